/*
 * Shows a share sheet that takes a title, content, link and image from its launch intent. It hands
 * them to UMengShareHelper for WeChat, WeChat Moments, QQ or Qzone, or routes them to the in-app
 * class circle screen. Callers start it through one of the static share methods, each of which
 * fills the same extras with a different share type. initParams copies the extras into fields,
 * initViews uses the share type and the logged-in role to decide whether the circle option shows,
 * and onClick dispatches on the tapped view. The activity closes on an outside tap, on back, when
 * the circle screen returns, or when the helper's listener reports a share outcome.
 */
package net.fenrezo.android.common.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.JsonUtil;

/**
 * 分享界面
 */
public class ShareActivity extends XLBaseActivity {

    /**
     * Sent as postShareType to the circle route only for hot-news shares, while shareType in that
     * route always gets CIRCLE_POST_TYPE_SHARE.
     */
    public static final String POSTSHARE_TYPE_HOTNEWS = "2";
    public static final String CIRCLE_POST_TYPE_SHARE = "5";
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_CONTENT = "PARAM_CONTENT";
    public static final String PARAM_TARGET_URL = "PARAM_TARGET_URL";
    public static final String PARAM_DRAWABLE_RES_ID = "PARAM_DRAWABLE_RES_ID";
    public static final String PARAM_IMAGE_URL = "PARAM_IMAGE_URL";
    public static final String PARAM_SHARE_TYPE = "PARAM_SHARE_TYPE";
    public static final String PARAM_SOURCE = "PARAM_SOURCE";
    public static final String PARAM_PID = "PARAM_PID";
    public static final String PARAM_CLASS_IDS = "PARAM_CLASS_IDS";

    /**
     * Request code for the circle route; onActivityResult matches on it to tell that screen's
     * result apart from third-party SDK results.
     */
    private static final int REQUEST_TYPE_SHARE_CIRCLE = 101;

    /**
     * Share types carried in PARAM_SHARE_TYPE. They differ from XLShareActivity's numbering, where
     * homework is 3 and hot news is 2, so the two screens' share-type extras are not
     * interchangeable.
     */
    private static final int SHARE_TYPE_DEFAULT = 0;
    private static final int SHARE_TYPE_RED_ENVELOPE = 1;
    private static final int SHARE_TYPE_HOMEWORK = 2;
    private static final int SHARE_TYPE_HOTNEWS = 3;

    private String mPid;
    private String mTitle;
    private String mContent;
    private String mTargetUrl;
    private int mDrawableResId;
    private String mImageUrl;
    private int mShareType;
    private String mSource;

    private View mContainerShare;
    private ArrayList<String> mClassIdList;

    /**
     * Sends both a drawable and an image URL; UMengShareHelper prefers the URL when it is valid
     * and otherwise decodes the drawable.
     */
    public static void shareDefault(Activity activity, int requestCode, String title, String content, String targetUrl, @DrawableRes int resId, String imageUrl) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, targetUrl);
        intent.putExtra(PARAM_DRAWABLE_RES_ID, resId);
        intent.putExtra(PARAM_IMAGE_URL, imageUrl);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_DEFAULT);
        show(activity, requestCode, intent, ShareActivity.class);
    }

    /**
     * No image URL is put here, so the helper's image comes from the drawable unless resId is -1;
     * initViews also swaps the sheet title for this type.
     */
    public static void shareRedEnvelope(Activity activity, int requestCode, String title, String content, String targetUrl, @DrawableRes int resId) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, targetUrl);
        intent.putExtra(PARAM_DRAWABLE_RES_ID, resId);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_RED_ENVELOPE);
        show(activity, requestCode, intent, ShareActivity.class);
    }

    /**
     * Only this starter puts the class ids, so mClassIdList is null for every other share type;
     * getTargetUrl appends os=1 to this type's link.
     */
    public static void shareHomework(Activity activity, int requestCode, String title, String content, String targetUrl, @DrawableRes int resId, String imageUrl, ArrayList<String> classIdList, String sourceLoad, String pid) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, targetUrl);
        intent.putExtra(PARAM_DRAWABLE_RES_ID, resId);
        intent.putExtra(PARAM_IMAGE_URL, imageUrl);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_HOMEWORK);
        intent.putExtra(PARAM_CLASS_IDS, classIdList);
        intent.putExtra(PARAM_SOURCE, sourceLoad);
        intent.putExtra(PARAM_PID, pid);
        show(activity, requestCode, intent, ShareActivity.class);
    }

    public static void shareHeadLines(Activity activity, int requestCode, String title, String content, String targetUrl, @DrawableRes int resId, String imageUrl, String sourceLoad) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, targetUrl);
        intent.putExtra(PARAM_DRAWABLE_RES_ID, resId);
        intent.putExtra(PARAM_IMAGE_URL, imageUrl);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_HOTNEWS);
        intent.putExtra(PARAM_SOURCE, sourceLoad);
        // The post id extra is filled with the target URL, so pidEncoded in the circle route is
        // the encoded link.
        intent.putExtra(PARAM_PID, targetUrl);
        show(activity, requestCode, intent, ShareActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
    }

    @Override
    protected void initParams() {
        // A null intent leaves every field at its default, and the empty-content check below then
        // closes the screen.
        Intent intent = getIntent();
        if (intent != null) {
            mPid = intent.getStringExtra(PARAM_PID);
            mTitle = intent.getStringExtra(PARAM_TITLE);
            mContent = intent.getStringExtra(PARAM_CONTENT);
            mTargetUrl = intent.getStringExtra(PARAM_TARGET_URL);
            mDrawableResId = intent.getIntExtra(PARAM_DRAWABLE_RES_ID, 0);
            mImageUrl = intent.getStringExtra(PARAM_IMAGE_URL);
            mShareType = intent.getIntExtra(PARAM_SHARE_TYPE, SHARE_TYPE_DEFAULT);
            // A missing extra gives null here.
            mClassIdList = (ArrayList<String>) getIntent().getSerializableExtra(PARAM_CLASS_IDS);
            mSource = intent.getStringExtra(PARAM_SOURCE);
        }

        // Empty or missing content shows a toast and finishes the activity.
        if (TextUtils.isEmpty(mContent)) {
            ToastUtil.shortShow(getApplicationContext(), "分享的内容不能为空！");
            finish();
        }
    }

    @Override
    protected void initViews() {

        // Kept so the circle option can hide the sheet while the circle screen is open; tapping
        // this container itself dismisses the activity.
        mContainerShare = bindViewWithClick(R.id.ll_container_share);
        bindViewWithClick(R.id.ll_wx_friend_share);
        bindViewWithClick(R.id.ll_wx_circle_share);
        bindViewWithClick(R.id.ll_qq_friend_share);
        bindViewWithClick(R.id.ll_qzone_share);
        // The circle option starts with the layout's visibility; the branches below only ever make
        // it visible, never hide it.
        View circleShareView = bindViewWithClick(R.id.ll_circle_share);

        TextView titleView = bindView(R.id.tv_title_share);
        // Homework shows the circle option only to teachers and school managers, red envelope
        // changes the title, hot news shows the option to any of the four roles, and the default
        // type keeps the layout as is.
        if (mShareType == SHARE_TYPE_HOMEWORK
                && (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isSchoolManager())) {
            circleShareView.setVisibility(View.VISIBLE);
        } else if (mShareType == SHARE_TYPE_RED_ENVELOPE) {
            titleView.setText("分享得好运");
        } else if (mShareType == SHARE_TYPE_HOTNEWS
                && (LoginManager.getInstance().isStudent()
                || LoginManager.getInstance().isTeacher()
                || LoginManager.getInstance().isParent()
                || LoginManager.getInstance().isSchoolManager())) {
            circleShareView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_wx_friend_share) {
            // Every platform button passes the same fields; the outcome arrives through the
            // helper's listener, which closes this screen.
            UMengShareHelper.share(this, UMengShareHelper.Platform.WeiXin, mTitle, mContent, getTargetUrl(),
                    mDrawableResId, mImageUrl);

        } else if (id == R.id.ll_wx_circle_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.WeiXin_Circle, mTitle, mContent, getTargetUrl(),
                    mDrawableResId, mImageUrl);

        } else if (id == R.id.ll_qq_friend_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.QQ, mTitle, mContent, getTargetUrl(),
                    mDrawableResId, mImageUrl);

        } else if (id == R.id.ll_qzone_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.Qzone, mTitle, mContent, getTargetUrl(),
                    mDrawableResId, mImageUrl);

        } else if (id == R.id.ll_circle_share) {
            // Hidden before routing so the sheet is not seen while the circle screen is open; it
            // is never shown again, because that screen's result finishes this activity.
            mContainerShare.setVisibility(View.GONE);

            shareToCircle();

        } else if (id == R.id.ll_container_share) {
            finishActivity();
        }

    }

    /**
     * Builds the string map for the circle/shareHomework route. Title, content, post id and image
     * URL go through encodeValue; classIdsJson and sourceLoad are put as they are.
     */
    private void shareToCircle() {
        Map<String, String> params = new HashMap<>();
        params.put("pidEncoded", encodeValue(mPid));
        params.put("title", encodeValue(mTitle));
        params.put("content", encodeValue(mContent));
        params.put("shareType", CIRCLE_POST_TYPE_SHARE);
        params.put("classIdsJson", JsonUtil.objectToJson(mClassIdList));
        params.put("sourceLoad", mSource);
        params.put("imageUrl", encodeValue(mImageUrl));
        if (mShareType == SHARE_TYPE_HOTNEWS) {
            params.put("postShareType", POSTSHARE_TYPE_HOTNEWS);
        }
        XLRouteHelper.want("circle/shareHomework", params).by(this).requestCode(REQUEST_TYPE_SHARE_CIRCLE).go();
    }

    private String encodeValue(String value) {
        // Null and empty values come back unchanged; others are form-encoded, for example "a b&c"
        // becomes "a+b%26c".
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
     * Public so UMengShareHelper can close this screen from its share listener; it uses the same
     * fade as the back-press exit.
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
        // The circle route's result code is passed back to the starter of this screen before
        // closing, and every other code is forwarded to the UMeng SDK so its share callbacks can
        // fire.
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
