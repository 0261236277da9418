/*
 * Stores the WX and QQ app ids, secret and key, plus an app icon drawable resource, in public
 * static fields. These stay null or 0 until the matching setter runs.
 */
package net.fenrezo.android.common.config;

import android.support.annotation.DrawableRes;

public class ThirdConfigManager {
    public static String WX_APP_ID;
    public static String WX_APP_SECRET;
    public static String QQ_APP_ID;
    public static String QQ_APP_KEY;

    public static int APP_ICON_RES;

    public static void setWXConfig(String appId, String appSecret) {
        WX_APP_ID = appId;
        WX_APP_SECRET = appSecret;
    }

    public static void setQQConfig(String appId, String appKey) {
        QQ_APP_ID = appId;
        QQ_APP_KEY = appKey;
    }

    public static void setAppIconRes(@DrawableRes int res) {
        APP_ICON_RES = res;
    }
}
