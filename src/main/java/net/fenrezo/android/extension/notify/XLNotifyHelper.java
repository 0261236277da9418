/*
 * Posts tap-to-open notifications. showDownloadComplete returns silently for an empty path or a
 * missing file; otherwise it builds a download-complete notification whose intent comes from
 * DoAction.getIntent for the file. showNotifyWidthBtn raises an auto-cancelling notification
 * tagged with the package name plus notifyTag.
 */
package net.fenrezo.android.extension.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import java.io.File;

import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.DoAction;

public class XLNotifyHelper {
    /**
     * Shared static counter, incremented before each post, so every notification gets a new id and
     * none replaces an earlier one; the first id used is 1.
     */
    public static int NOTIFY_ID = 0;


    public static void showDownloadComplete(Context context, String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        showNotifyWidthBtn(context, ThirdConfigManager.APP_ICON_RES, "download", "下载完成", String.format("点击打开文件%s", file.getName()), DoAction.getIntent(new File(filePath)));
    }

    public static void showNotifyWidthBtn(Context context, @DrawableRes int smallIconResId,
                                          String notifyTag, String title,
                                          String content, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        NOTIFY_ID++;

        //以下两个是系统显示通知时就会显示的内容。
        //intent 是点击通知后启动的新Activity
        builder.setContentTitle(title).setContentText(content).setSmallIcon(smallIconResId)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // The PendingIntent above uses request code 0 with FLAG_UPDATE_CURRENT, so intents that
        // compare equal share one PendingIntent whose extras the latest call overwrites.
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.notify(SettingUtil.getPackageName() + notifyTag, NOTIFY_ID, builder.build());
    }
}
