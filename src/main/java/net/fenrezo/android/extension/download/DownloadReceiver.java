/*
 * Handles DownloadManager broadcasts for finished downloads and for notification clicks. onReceive
 * picks a download id from the intent and, for those two actions, passes it to queryFileUri.
 * queryFileUri looks up that id and shows a download-complete notice for its local file only when
 * the status is successful; every other status is ignored.
 */
package net.fenrezo.android.extension.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import net.fenrezo.android.extension.notify.XLNotifyHelper;

/**
 * 文件下载结束广播
 */
public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Whenever the cursor is non-null it is closed. An id with no matching row leaves moveToFirst
     * false, so nothing is shown.
     */
    private void queryFileUri(Context context, long downloadId) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = dm.query(query);
        if (c != null) {
            if (c.moveToFirst()) {
                // getColumnIndexOrThrow throws if the status column is absent, instead of
                // returning -1.
                int columnStatus = c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnStatus);
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        String localFile = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        XLNotifyHelper.showDownloadComplete(context, localFile);
                        break;
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                    case DownloadManager.STATUS_FAILED:
                    default:
                        break;
                }
            }
            c.close();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An id of 0 is used when the key is missing; a click carries its ids in an array.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        long[] clickedIds = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
        if (clickedIds != null && clickedIds.length > 0) {
            // When several ids are clicked, only the first is used.
            downloadId = clickedIds[0];
        }
        // The ids are read for every intent, but only these two actions lead to a query.
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE) ||
                intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

            queryFileUri(context, downloadId);
        }
    }
}
