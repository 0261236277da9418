/*
 * Wraps the UMeng social SDK for both share screens. init registers the WeChat and QQ keys, keeps
 * the app context and API instance in static fields, and builds one listener that shows a toast
 * with the outcome and closes any open share screen. share attaches that listener, so it has to
 * run after init, and both activities pass unrelated activity results back through
 * handleActivityResult.
 */
package net.fenrezo.android.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.webkit.URLUtil;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;

public class UMengShareHelper {
    /**
     * Static state set once by init and read by every later share call and result.
     */
    private static Context mAppContext;
    private static UMShareAPI mShareApi;
    private static UMShareListener mListener;

    /**
     * Does nothing until init has set the API. After that the SDK receives the result, so it can
     * finish a share that came back through an activity result.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShareApi != null) {
            mShareApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void init(final Context context) {
        mAppContext = context;

        PlatformConfig.setWeixin(ThirdConfigManager.WX_APP_ID, ThirdConfigManager.WX_APP_SECRET);
        PlatformConfig.setQQZone(ThirdConfigManager.QQ_APP_ID, ThirdConfigManager.QQ_APP_KEY);
        mShareApi = UMShareAPI.get(context);


        // Success, failure and cancel all end the same way: a toast, then any open ShareActivity
        // or XLShareActivity is closed.
        mListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA plafform) {
                ToastUtil.shortShow(mAppContext, "分享成功");
                finishShareActivity();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtil.shortShow(mAppContext, "分享失败");
                finishShareActivity();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtil.shortShow(mAppContext, "分享取消");
                finishShareActivity();

            }
        };
    }

    private static void finishShareActivity() {
        // The screens are looked up by class through ActivityCollector. When no share screen is
        // open, nothing is closed.
        ShareActivity activity = (ShareActivity) ActivityCollector.getActivity(ShareActivity.class);
        if (activity != null) {
            activity.finishActivity();
        }
        XLShareActivity xlShareActivity = (XLShareActivity) ActivityCollector.getActivity(XLShareActivity.class);
        if (xlShareActivity != null) {
            xlShareActivity.finishActivity();
        }
    }

    /**
     * Builds one ShareAction per call with the shared listener and the platform's SHARE_MEDIA
     * value, then attaches the image chosen by getUMImage before sending.
     */
    public static void share(Activity activity, Platform platform, String title, String content, String targetUrl, @DrawableRes int resId, String imageUrl) {
        ShareAction action = new ShareAction(activity)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(targetUrl)
                .setCallback(mListener)
                .setPlatform(platform.value);

        UMImage umImage = getUMImage(XLApp.get(), resId, imageUrl);
        if (umImage != null) {
            action.withMedia(umImage);
        }
        action.share();
    }

    /**
     * Picks the image in order: a valid URL is loaded remotely, otherwise the drawable is decoded
     * unless resId is -1, and otherwise a fixed remote image is used. An imageUrl of null or "abc"
     * fails the URL check, so resId decides.
     */
    private static UMImage getUMImage(Context context, @DrawableRes int resId, String imageUrl) {
        UMImage umImage;
        if (URLUtil.isValidUrl(imageUrl)) {
            umImage = new UMImage(context, imageUrl);
        } else if (resId != -1) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
            umImage = new UMImage(context, bmp);
        } else {
            umImage = new UMImage(context, "http://avatar.example/images/96x96_99999999999999999999999999999999.jpg");
        }

        return umImage;
    }

    /**
     * Limits share targets to the four platforms the share screens offer, each tied to its SDK
     * constant.
     */
    public enum Platform {
        WeiXin(SHARE_MEDIA.WEIXIN),
        WeiXin_Circle(SHARE_MEDIA.WEIXIN_CIRCLE),
        QQ(SHARE_MEDIA.QQ),
        Qzone(SHARE_MEDIA.QZONE);

        private SHARE_MEDIA value;

        Platform(SHARE_MEDIA value) {
            this.value = value;
        }
    }
}
