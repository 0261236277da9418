/*
 * Wraps JPush setup for the app: init stores the status-bar icon, starts the SDK, reports the
 * device to the server and builds the notification style. A temporary global flag records that the
 * registration ID was sent for the current login, and forceRegJPushId and unregister clear it so
 * the next regJPushId reports again. Notification sound and vibration follow the user's settings
 * each time resetNotification runs.
 */
package net.fenrezo.xueleed.common.util;

import android.app.Notification;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;

public class XLJPushHelper {

    /**
     * Key of the flag in XLGlobalManager; its presence, not its value, is what regJPushId checks.
     */
    public static final String PARAM_IS_REG_JPUSH = "PARAM_IS_REG_JPUSH";

    /**
     * Icon for push notifications; it stays 0 until init runs, so resetNotification should follow
     * init.
     */
    private static int statusBarIcon;

    public static void forceRegJPushId() {
        XLGlobalManager.getInstance().removeVariable(PARAM_IS_REG_JPUSH);
        regJPushId();
    }

    public static String getRegistrationID() {
        return JPushInterface.getRegistrationID(XLApp.get().getApplicationContext());
    }

    public static void init(Context context, @DrawableRes int iconID) {
        statusBarIcon = iconID;
        JPushInterface.init(context);
        // The icon is stored first so that resetNotification below picks it up.
        regJPushId();
        resetNotification();
    }

    public static void regJPushId() {
        String userId = LoginManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            // The alias is set on every call with a known user, even when the server report below
            // is skipped because the flag is present.
            JPushInterface.setAlias(XLApp.get(), userId, null);
        }

        if (XLGlobalManager.getInstance().containsKey(PARAM_IS_REG_JPUSH)) {
            return;
        }

        if (!LoginManager.getInstance().isLogin()) {
            return;
        }

        String token = LoginManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // The SDK may not have a registration ID yet; in that case the call returns without
        // setting the flag, and a later call tries again.
        String JPushId = JPushInterface.getRegistrationID(XLApp.get().getApplicationContext());
        if (TextUtils.isEmpty(JPushId)) {
            return;
        }

        CommonApi.ready.dealPushToken(token, JPushId, "1").request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result data) {
                // Only success sets the flag; a failed request leaves it absent, so the next
                // regJPushId sends the report again.
                XLGlobalManager.getInstance().putTempVariable(PARAM_IS_REG_JPUSH, true);
            }

            @Override
            public void onReqFailed(String errorMessage) {

            }
        });
    }

    public static void resetNotification() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(XLApp.get().getApplicationContext());
        // Both settings default to true, so a user who never changed them gets lights, sound and
        // vibration.
        final boolean soundEnable = SettingUtil.getSpAsBoolean("setting_alert_voice", true);
        final boolean vibrateEnable = SettingUtil.getSpAsBoolean("setting_alert_shock", true);
        builder.statusBarDrawable = statusBarIcon;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;

        // Lights are always on, and sound and vibration are added per setting; for example, sound
        // on and vibration off gives DEFAULT_LIGHTS | DEFAULT_SOUND.
        if (soundEnable && vibrateEnable) {
            builder.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        } else if (soundEnable) {
            builder.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
        } else if (vibrateEnable) {
            builder.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        } else {
            builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
        }
        try {
            // Errors from the SDK are only printed, so a failure here does not stop init.
            JPushInterface.setPushNotificationBuilder(1, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregister() {
        // Passes an empty alias and drops the flag, so after the next login regJPushId reports the
        // device again.
        JPushInterface.setAlias(XLApp.get(), "", null);
        XLGlobalManager.getInstance().removeVariable(XLJPushHelper.PARAM_IS_REG_JPUSH);
    }
}
