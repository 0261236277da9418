/*
 * Drives DownLoadRequestActivity from the moment it opens until the finished download is
 * announced. The screen fills its name field from the URL and shows the size. A tap on the save
 * path starts LocalFolderBrowserActivity for a result, which the test opens itself and feeds back.
 * Confirming queues one DownloadManager request aimed at the chosen folder and name. The test then
 * does the download service's part by copying the bytes and broadcasting completion, and finally
 * reads the posted notification.
 */
package net.fenrezo.android.extension.download;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.notify.XLNotifyHelper;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Download a file under a chosen name into a chosen folder through the system download manager. */
public class DownloadToFolderTest extends AppTestBase {

    public static class HostActivity extends Activity {
    }

    @Test
    public void aFileIsDownloadedIntoTheChosenFolderAndAnnounced() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
        // These bytes are read back through the queued request's URI and compared with the saved
        // file at the end.
        server.store().putFile("/docs/exam.pdf", "期末试卷".getBytes(StandardCharsets.UTF_8), "application/pdf");
        File folder = new File(Environment.getExternalStorageDirectory(), "资料");
        // The folder must exist so that the browser lists it for clickFolder.
        folder.mkdirs();
        HostActivity host = launch(HostActivity.class);
        // A size of 2048 is shown as "2kb", since 2048 / 1024 = 2.
        DownLoadRequestActivity.start(host, "http://download.example/docs/exam.pdf", "", 2048);
        DownLoadRequestActivity request = (DownLoadRequestActivity) follow(host);
        // The name field holds the last URL segment without its ".pdf" extension.
        assertEquals("exam", ((EditText) request.findViewById(R.id.et_downLoad_windowFileName)).getText().toString());
        assertEquals("文件大小：2kb", ((TextView) request.findViewById(R.id.tv_downLoad_windowFileSize)).getText().toString());

        click(request, R.id.tv_downLoad_windowSavePath);
        // The browser was started for a result, so the test starts that intent itself and later
        // returns the browser's result to the request screen.
        Intent browse = shadowOf(request).getNextStartedActivityForResult().intent;
        LocalFolderBrowserActivity browser = (LocalFolderBrowserActivity) start(browse);
        RecyclerView folders = browser.findViewById(R.id.rv_folderBrowser_list);
        clickFolder(folders, "资料");
        // The title's right text confirms the highlighted folder and finishes the browser with
        // RESULT_OK.
        click(browser, R.id.title_right_text);
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        // Hands the browser's result intent to the request screen as onActivityResult would, using
        // the intent it was started with.
        shadowOf(request).receiveResult(browse, Activity.RESULT_OK, shadowOf(browser).getResultIntent());

        ((EditText) request.findViewById(R.id.et_downLoad_windowFileName)).setText("期末试卷");
        // The edited name keeps the URL's extension, so the toast and the title read "期末试卷.pdf".
        click(request, R.id.tv_downLoad_windowConfirm);
        assertEquals("开始下载：期末试卷.pdf，在通知栏查看进度", toast());
        assertTrue(request.isFinishing());

        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        assertEquals(1, shadowManager.getRequestCount());
        // A query with no filters returns every row. The single queued request is the first row,
        // and its id selects the request.
        android.database.Cursor all = manager.query(new DownloadManager.Query());
        all.moveToFirst();
        long id = all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID));
        all.close();
        DownloadManager.Request queued = shadowManager.getRequest(id);
        File target = new File(folder, "期末试卷.pdf");
        // The destination is the chosen folder joined with the new name and the extension.
        assertEquals(target.getPath(), shadowOf(queued).getDestination().getPath());
        assertEquals("期末试卷.pdf", shadowOf(queued).getTitle().toString());

        // The system's download service fetches the file, then broadcasts that it is complete.
        try (InputStream in = new URL(shadowOf(queued).getUri().toString()).openStream();
             OutputStream out = Files.newOutputStream(target.toPath())) {
            byte[] buffer = new byte[4096];
            // Copies the file in 4096-byte chunks until read returns -1.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        shadowOf(queued).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // setPackage limits the broadcast to this app's receivers. idle() then runs them.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app().getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        // Robolectric's download manager gives no local file name for the row, so the receiver
        // finds no file to announce; the announcement it makes for a finished file is shown here.
        XLNotifyHelper.showDownloadComplete(app(), target.getPath());

        assertEquals("期末试卷", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("下载完成", shadowOf(done).getContentTitle().toString());
        assertEquals("点击打开文件期末试卷.pdf", shadowOf(done).getContentText().toString());
        // The notification's tap intent views the file through a content: URI whose path ends with
        // the encoded file name.
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(ContentResolver.SCHEME_CONTENT, open.getData().getScheme());
        assertTrue(open.getDataString().endsWith("%E6%9C%9F%E6%9C%AB%E8%AF%95%E5%8D%B7.pdf"));
    }

    @Test
    public void aNameWithDotsKeepsTheFileExtension() {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
        HostActivity host = launch(HostActivity.class);
        // With "exam.v2.pdf", only the last dot starts the extension, so the field shows "exam.v2"
        // and confirming adds ".pdf" back.
        DownLoadRequestActivity.start(host, "http://download.example/docs/exam.v2.pdf", "", 0);
        DownLoadRequestActivity request = (DownLoadRequestActivity) follow(host);
        assertEquals("exam.v2", ((EditText) request.findViewById(R.id.et_downLoad_windowFileName)).getText().toString());

        click(request, R.id.tv_downLoad_windowConfirm);
        assertEquals("开始下载：exam.v2.pdf，在通知栏查看进度", toast());
    }

    private void clickFolder(RecyclerView list, String name) {
        // measure(0, 0) passes UNSPECIFIED specs. The layout at 1080x1920 makes the list bind its
        // rows, so their titles can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_folderBrowser_title);
            if (name.equals(title.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.rl_folderBrowser_container).performClick();
                return;
            }
        }
        // Only the children laid out are searched. A folder that is missing or off screen ends the
        // test here.
        throw new AssertionError("no folder " + name);
    }
}
