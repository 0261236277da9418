// Stand-in for the JPush Android SDK (cn.jpush.android.api). Maven Central serves a JPush SDK
// (io.github.jpush:jiguang-sdk 5.1.17), but its calls differ from the ones the app makes (it has
// setAlias(Context, int, String) where the app calls setAlias(Context, String, TagAliasCallback))
// and it needs its vendor's push servers.
// It keeps what the app gives it in memory: init makes a registration id, setAlias stores the
// alias and answers the callback. The push service itself is not rebuilt: a test drives the app's
// receiver by broadcasting the intent actions below with their extras, as the service would.
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static String registrationId = "";
    private static String alias = "";
    private static BasicPushNotificationBuilder notificationBuilder;

    public static synchronized void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
    }

    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            alias = newAlias == null ? "" : newAlias;
        }
        if (callback != null) {
            callback.gotResult(0, newAlias, null);
        }
    }

    /** The alias last set; what the push service would address this device by. */
    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    public static synchronized BasicPushNotificationBuilder getPushNotificationBuilder() {
        return notificationBuilder;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
