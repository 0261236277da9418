/*
 * Holds app-wide constants and one helper. The helper plays a video whose address travels
 * Base64-encoded in a link's url query parameter.
 */
package net.fenrezo.xueleed.common.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import net.fenrezo.android.media.video.XLVideoActivity;

public class ConstantHelper {

    public static final String service_protocol = "http://help.example/protocol/manage_platform_service_protocol.html";
    public static final String privacy_protocol = "http://help.example/protocol/privacy_protocol.html";

    public static final String STATUS_LEAVE = "0";// 离校
    public static final String STATUS_SUCCESS = "1";// 在校
    public static final String STATUS_UN_INIT = "2";// 初始状态

    public static final String upload_head = "http://avatar.example/";  //上传图片

    public static final String FENREZO_TS_PACKAGE_NAME = "net.fenrezo.xuelets";

    /**
     * Both flags always return false, so a branch guarded by them never runs.
     */
    public static boolean isDebug() {
        return false;
    }

    public static boolean isTesting() {
        return false;
    }

    public static final int LOGIN_PWD_VALIDATE = 1;// 登陆密码校验

    public static void videoPreview(Context context, String link) {
        Uri uri = Uri.parse(link);
        String url = uri.getQueryParameter("url");
        // The url parameter is URL-safe Base64 without padding. The decoded bytes become the text
        // handed to the player that configPlayer(context, true) sets up.
        byte[] data = Base64.decode(url, Base64.NO_PADDING | Base64.URL_SAFE);
        String text = new String(data);
        XLVideoActivity.configPlayer(context, true)
                .play(text);
    }

}
