// Stand-in for RongCloud's io.rong.push.notification.PushMessageReceiver (RongPush, not served by any
// public registry): the app's receiver of pushes, declared in its manifest for the push service's two
// actions. A push that arrives is shown as a notification unless the app says it has handled it; a
// tapped notification opens its conversation unless the app says it has handled it.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import io.rong.push.RongPushClient;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String EXTRA_MESSAGE = "message";
    private static final String CHANNEL = "rc_notification";

    /** Return true when the app has shown the push itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    /** Return true when the app has handled the tap itself. */
    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
        if (message == null) {
            return;
        }
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            if (!onNotificationMessageArrived(context, message)) {
                showNotification(context, message);
            }
        } else if (ACTION_MESSAGE_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, message)) {
                openConversation(context, message);
            }
        }
    }

    private void showNotification(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(ACTION_MESSAGE_CLICKED).setPackage(context.getPackageName())
                .putExtra(EXTRA_MESSAGE, message);
        int id = (message.getConversationType() + ":" + message.getTargetId()).hashCode();
        PendingIntent tap = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getConversationType() == RongPushClient.ConversationType.GROUP
                        ? message.getTargetUserName() : message.getSenderName())
                .setContentText(message.getPushContent())
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /** rong://<package>/conversation/<type>?targetId=..&title=.. : the group of a group push, else the sender. */
    private void openConversation(Context context, PushNotificationMessage message) {
        boolean group = message.getConversationType() == RongPushClient.ConversationType.GROUP;
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(group ? RongPushClient.ConversationType.GROUP.getName() : RongPushClient.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", group ? message.getTargetId() : message.getSenderId())
                .appendQueryParameter("title", group ? message.getTargetUserName() : message.getSenderName())
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
