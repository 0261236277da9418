/*
 * Shows the newer share sheet, whose circle option and window title come from the caller instead
 * of from the user's role. Callers build the request with want(activity) and ShareCreator, whose
 * go calls the static show, which packs everything into intent extras. initParams reads the extras
 * back into fields and initViews applies visibility and title. onClick either hands the share to
 * UMengShareHelper with the app icon as fallback image or routes to the class circle screen. It
 * closes on an outside tap, on back, when the circle screen returns, or when the helper's listener
 * reports an outcome.
 */
package net.fenrezo.android.common.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ToastUtil;

/**
 * 新分享界面
 */
public class XLShareActivity extends XLBaseActivity {

    /**
     * Always sent as shareType to the circle route, whatever mShareType holds.
     */
    public static final String CIRCLE_POST_TYPE_SHARE = "5";
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_WINDOW_TITLE = "PARAM_WINDOW_TITLE";
    public static final String PARAM_CONTENT = "PARAM_CONTENT";
    public static final String PARAM_TARGET_URL = "PARAM_TARGET_URL";
    public static final String PARAM_IMAGE_URL = "PARAM_IMAGE_URL";
    public static final String PARAM_SHARE_TYPE = "PARAM_SHARE_TYPE";
    public static final String PARAM_SOURCE = "PARAM_SOURCE";
    public static final String PARAM_PID = "PARAM_PID";
    public static final String PARAM_SHOW_CIRCLE = "PARAM_SHOW_CIRCLE";

    private static final int REQUEST_TYPE_SHARE_CIRCLE = 101;

    /**
     * Here hot news is 2 and homework is 3, the reverse of ShareActivity. Hot news's 2 is also the
     * postShareType value shareToCircle sends.
     */
    private static final int SHARE_TYPE_DEFAULT = 0;
    private static final int SHARE_TYPE_RED_ENVELOPE = 1;
    private static final int SHARE_TYPE_HOTNEWS = 2;
    private static final int SHARE_TYPE_HOMEWORK = 3;

    private String mPid;// 帖子id
    private String mTitle;
    private String mWindowTitle;
    private String mContent;//分享内容
    private String mTargetUrl;// 点击跳转的目标地址
    private String mImageUrl;//分享的图标
    private int mShareType;//分享类型
    private String mSource;//源加载地址
    private boolean mIsShowCircle;//是否显示分享到班级圈选项

    private View mContainerShare;

    /**
     * 封装跳转至{@link XLShareActivity}的方法
     *
     * @param from           上下文
     * @param requestCode    请求码
     * @param title          分享标题
     * @param content        分享内容
     * @param targetUrl      跳转目标地址
     * @param imageUrl       图标url
     * @param windowTitle    窗口栏标题
     * @param isShowCircle   是否显示分享到班级圈选项
     * @param sourceLoad     分享源加载地址
     * @param shareType      分享类型
     */
    public static void show(Activity from, int requestCode,
                            String title, String content, String targetUrl,
                            String imageUrl, String windowTitle,
                            boolean isShowCircle, String sourceLoad, int shareType) {

        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, targetUrl);
        intent.putExtra(PARAM_IMAGE_URL, imageUrl);
        intent.putExtra(PARAM_WINDOW_TITLE, windowTitle);
        intent.putExtra(PARAM_SHOW_CIRCLE, isShowCircle);
        intent.putExtra(PARAM_SHARE_TYPE, shareType);
        intent.putExtra(PARAM_SOURCE, sourceLoad);
        // The post id extra is filled from the target URL, so pidEncoded in the circle route is
        // the encoded link.
        intent.putExtra(PARAM_PID, targetUrl);

        // Passes the packed intent and the caller's request code to the base class's show.
        show(from, requestCode, intent, XLShareActivity.class);
    }

    /**
     * Entry point for the builder; the activity given here is the one that starts the sheet.
     */
    public static XLShareActivity.ShareCreator want(Activity activity) {
        return new ShareCreator().from(activity);
    }

    /**
     * Collects share settings and launches through show. Unset text fields stay null, so calling
     * go without content opens a sheet that finishes at once in initParams.
     */
    public static class ShareCreator {

        private Activity mActivity;
        private String mTitle;
        private String mWindowTitle;
        private String mUrl;
        private String mContent;
        private String mImageUrl;

        /**
         * Defaults are request code 3300, circle option hidden and the default share type;
         * showCircle is the only setter for the last two.
         */
        private int mRequestCode = REQUEST_CODE;
        private boolean mIsShowCircle = false;
        private String mFromSource;
        private int mShareType = SHARE_TYPE_DEFAULT;

        public static final int REQUEST_CODE = 3300;

        public ShareCreator from(Activity activity) {
            this.mActivity = activity;
            return this;
        }

        public ShareCreator title(String title) {
            this.mTitle = title;
            return this;
        }

        public ShareCreator url(String url) {
            this.mUrl = url;
            return this;
        }

        public ShareCreator content(String content) {
            this.mContent = content;
            return this;
        }

        /**
         * 显示分享到班级圈选项
         *
         * @param fromSource 源加载路径
         * @param shareType  分享类型
         * @return 类本身
         */
        public ShareCreator showCircle(String fromSource, int shareType) {
            // Turning the circle option on also sets the source and share type that shareToCircle
            // sends; no setter turns it back off.
            this.mIsShowCircle = true;
            this.mFromSource = fromSource;
            this.mShareType = shareType;
            return this;
        }

        public ShareCreator imageUrl(String url) {
            this.mImageUrl = url;
            return this;
        }

        public ShareCreator requestCode(int requestCode) {
            this.mRequestCode = requestCode;
            return this;
        }

        public ShareCreator windowTitle(String windowTitle) {
            this.mWindowTitle = windowTitle;
            return this;
        }

        /**
         * Each call starts a new sheet with the current settings, so the builder can be reused.
         */
        public void go() {
            XLShareActivity.show(mActivity, mRequestCode, mTitle, mContent, mUrl, mImageUrl, mWindowTitle,
                    mIsShowCircle, mFromSource, mShareType);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mPid = intent.getStringExtra(PARAM_PID);
            mTitle = intent.getStringExtra(PARAM_TITLE);
            mContent = intent.getStringExtra(PARAM_CONTENT);
            mTargetUrl = intent.getStringExtra(PARAM_TARGET_URL);
            mImageUrl = intent.getStringExtra(PARAM_IMAGE_URL);
            mShareType = intent.getIntExtra(PARAM_SHARE_TYPE, SHARE_TYPE_DEFAULT);
            mSource = intent.getStringExtra(PARAM_SOURCE);
            // Defaults to true when the extra is absent, but show always writes it, so the default
            // applies only to intents built some other way.
            mIsShowCircle = intent.getBooleanExtra(PARAM_SHOW_CIRCLE, true);
            mWindowTitle = getIntent().getStringExtra(PARAM_WINDOW_TITLE);
        }

        // Empty or missing content shows a toast and finishes the activity.
        if (TextUtils.isEmpty(mContent)) {
            ToastUtil.shortShow(getApplicationContext(), "分享的内容不能为空！");
            finish();
        }
    }

    @Override
    protected void initViews() {

        mContainerShare = bindViewWithClick(R.id.ll_container_share);
        bindViewWithClick(R.id.ll_wx_friend_share);
        bindViewWithClick(R.id.ll_wx_circle_share);
        bindViewWithClick(R.id.ll_qq_friend_share);
        bindViewWithClick(R.id.ll_qzone_share);
        View circleShareView = bindViewWithClick(R.id.ll_circle_share);
        // Visibility follows the caller's flag alone; no login role is checked here.
        circleShareView.setVisibility(mIsShowCircle ? View.VISIBLE : View.GONE);

        // Without a window title, the layout's own title text stays.
        if (!TextUtils.isEmpty(mWindowTitle)) {
            TextView titleView = bindView(R.id.tv_title_share);
            titleView.setText(mWindowTitle);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The app icon is always passed as the drawable, so UMengShareHelper falls back to it
        // whenever mImageUrl is not a valid URL.
        int resId = ThirdConfigManager.APP_ICON_RES;
        if (id == R.id.ll_wx_friend_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.WeiXin, mTitle, mContent, getTargetUrl(), resId,
                    mImageUrl);

        } else if (id == R.id.ll_wx_circle_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.WeiXin_Circle, mTitle, mContent, getTargetUrl(),
                    resId, mImageUrl);

        } else if (id == R.id.ll_qq_friend_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.QQ, mTitle, mContent, getTargetUrl(), resId,
                    mImageUrl);

        } else if (id == R.id.ll_qzone_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.Qzone, mTitle, mContent, getTargetUrl(), resId,
                    mImageUrl);

        } else if (id == R.id.ll_circle_share) {
            // Hidden before routing; the sheet stays hidden because the circle screen's result
            // finishes this activity.
            mContainerShare.setVisibility(View.GONE);
            shareToCircle();

        } else if (id == R.id.ll_container_share) {
            finishActivity();
        }

    }

    /**
     * Same route map as ShareActivity without class ids. For hot news, postShareType becomes "2"
     * from mShareType + "", and other types send no postShareType.
     */
    private void shareToCircle() {
        Map<String, String> params = new HashMap<>();
        params.put("pidEncoded", encodeValue(mPid));
        params.put("title", encodeValue(mTitle));
        params.put("content", encodeValue(mContent));
        params.put("shareType", CIRCLE_POST_TYPE_SHARE);
        params.put("sourceLoad", mSource);
        params.put("imageUrl", encodeValue(mImageUrl));
        if (mShareType == SHARE_TYPE_HOTNEWS) {
            params.put("postShareType", mShareType + "");
        }
        XLRouteHelper.want("circle/shareHomework", params).by(this).requestCode(REQUEST_TYPE_SHARE_CIRCLE).go();
    }

    private String encodeValue(String value) {
        // Null and empty values pass through; others are form-encoded, for example "a b" becomes
        // "a+b".
        return !TextUtils.isEmpty(value) ? URLEncoder.encode(value) : value;
    }

    private String getTargetUrl() {
        String targetUrl = mTargetUrl;
        if (mShareType == SHARE_TYPE_HOMEWORK) {
            targetUrl += "&os=1";
        }
        return targetUrl;
    }

    /**
     * Called by UMengShareHelper's listener after a share ends, as well as on an outside tap or a
     * circle result.
     */
    public void finishActivity() {
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 from the circle route is passed back to the caller before closing; all
        // other codes go to the UMeng SDK.
        switch (requestCode) {
            case REQUEST_TYPE_SHARE_CIRCLE:
                setResult(resultCode);
                finishActivity();
                break;
            default:
                UMengShareHelper.handleActivityResult(requestCode, resultCode, data);
                break;
        }

    }
}
