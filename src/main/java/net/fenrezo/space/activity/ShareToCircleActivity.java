/*
 * Composes a share post for external content, adds the user's own text and publishes it to the
 * circles the user picks. Callers launch it through start, which passes content, source, icon and
 * pid as extras; initParams reads them, and initViews fills the preview and preselects the
 * personal space. The range label opens a ShareRangePopWindow whose select callback replaces
 * mSelectedMap. The title-bar action builds the post from that map and publishes it.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_PostShare;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.ShareRangePopWindow;

public class ShareToCircleActivity extends XLBaseActivity implements ShareRangePopWindow.OnSelectListen {

    private static final String CONTENT = "content";
    private static final String SOURCE_LOAD = "sourceLoad";
    private static final String ICON = "icon";
    private static final String PID = "pid";
    private static final String IS_NEED_TURN_TO_SHARE_CIRCLE = "isNeedTurnToShareCircle";

    /**
     * Sent as the share object's type.
     */
    public static final String SHARE_TO_CIRCLE = "1";
    /**
     * Sent as the post type.
     */
    public static final String SHARE = "5";

    private static final String SPACE_ID = "spaceId";
    private static final String SPACE_NAME = "spaceName";


    private String mContent;
    private String mSourceLoad;
    private String mIcon;
    private String mPid;
    /**
     * Set only by start. Launches that omit the extra read false, so a successful share then just
     * closes the screen.
     */
    private boolean isNeedTurnToShareCircle;

    /**
     * Selected circles keyed by class id. After a popup selection this holds the popup adapter's
     * own map, not a copy.
     */
    private HashMap<String, M_Class> mSelectedMap = new HashMap<>();

    TextView mTvShareRange;
    LinearLayout mLlShareRange;
    EditText mEtCirclePostText;
    ImageView mIvShareIcon;
    TextView mTvHotNewsTitle;
    TextView mTvHotNewsContent;
    LinearLayout mRlCirclePostContent;
    TextView mTvShare;

    private M_PostInfo generatePost() {
        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setTextContent(mEtCirclePostText.getText().toString());
        postInfo.setPostType(SHARE);
        postInfo.setAllowEvaluation("1");

        M_PostShare postShare = new M_PostShare();
        // Empty or null content falls back to a placeholder text, so the share content is never
        // empty.
        postShare.setContent(TextUtils.isEmpty(mContent) ? "暂无内容" : mContent);
        postShare.setIcon(CommonUtil.getShortIcon(mIcon));
        postShare.setPId(mPid);
        postShare.setShareSchoolId(LoginManager.getInstance().getSchoolId());
        postShare.setSourceLoad(mSourceLoad);
        postShare.setType(SHARE_TO_CIRCLE);
        postInfo.setPostShare(postShare);

        // The target circles come only from mSelectedMap; the two empty strings are passed to
        // CircleUtils as they are.
        postInfo.setSpace(CircleUtils.getShareCircles("", "", mSelectedMap));
        return postInfo;
    }

    /**
     * The post is built when the action is pressed, so it uses the text typed and the range chosen
     * at that moment.
     */
    private void share() {

        displayLoadingDlg(R.string.notify_Loading);
        String studentId = null;
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getIdByRole();
        }
        final M_PostInfo mPostInfo = generatePost();
        Api.ready.publishPost(mPostInfo, studentId).request(new ReqCallBack<M_SuccessPostInfo>() {

            @Override
            public void onReqFailed(String errorMsg) {
                // An empty error message shows no toast. The dialog is dismissed either way and
                // the screen stays open.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(M_SuccessPostInfo result) {
                ToastUtil.toastBottom(ShareToCircleActivity.this, "分享成功");
                // Goes to the new-post tab of the space page only when the post had target circles
                // and the caller asked for it through start.
                if (!CommonUtil.isEmpty(mPostInfo.getSpace()) && isNeedTurnToShareCircle) {
                    XLRouteHelper.want("main/indexPage?tab=mySpaceNewPost").by(ShareToCircleActivity.this).go();
                }
                finish();
            }
        });
    }


    /**
     * Always sets the flag that sends the user to their space after a successful share.
     */
    public static void start(Activity from, String content, String sourceLoad, String icon, String pid) {
        Intent intent = new Intent(from, ShareToCircleActivity.class);
        intent.putExtra(CONTENT, content);
        intent.putExtra(SOURCE_LOAD, sourceLoad);
        intent.putExtra(ICON, icon);
        intent.putExtra(PID, pid);
        intent.putExtra(IS_NEED_TURN_TO_SHARE_CIRCLE, true);
        from.startActivity(intent);
    }

    private void updateUI() {
        ImageManager.bindImage(this, mIvShareIcon, mIcon);
        mTvHotNewsTitle.setText(mSourceLoad);
        mTvHotNewsContent.setText(mContent);
    }

    @Override
    protected void initParams() {
        mContent = getIntent().getStringExtra(CONTENT);
        mSourceLoad = getIntent().getStringExtra(SOURCE_LOAD);
        mIcon = getIntent().getStringExtra(ICON);
        mPid = getIntent().getStringExtra(PID);
        isNeedTurnToShareCircle = getIntent().getBooleanExtra(IS_NEED_TURN_TO_SHARE_CIRCLE, false);
    }

    @Override
    protected void initViews() {
        mTvShareRange = (TextView) bindViewWithClick(R.id.tv_share_range);
        mLlShareRange = (LinearLayout) bindView(R.id.ll_share_range);
        mEtCirclePostText = (EditText) bindView(R.id.et_circle_post_text);
        mIvShareIcon = (ImageView) bindView(R.id.iv_share_icon);
        mTvHotNewsTitle = (TextView) bindView(R.id.tv_hot_news_title);
        mTvHotNewsContent = (TextView) bindView(R.id.tv_hot_news_content);
        mRlCirclePostContent = (LinearLayout) bindView(R.id.rl_circle_post_content);
        mTvShare = (TextView) bindViewWithClick(R.id.title_right_text);

        // The default range is the user's personal space, with id "8:" followed by the user id. It
        // is stored so that a share made without opening the popup still has a target.
        M_Class mClass = CircleUtils.getSelectSpace("8:" + LoginManager.getInstance().getUserId(), "个人空间", mTvShareRange);
        mSelectedMap.put(mClass.getClassid(), mClass);

        // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is used.
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_circle_share_range_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvShareRange.setCompoundDrawables(null, null, drawable, null);
        CircleUtils.circlePostActionBarStyle(mTvShare, this);
        updateUI();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, before the view checks below.
        super.onClick(v);
        if (v == mTvShareRange) {
            showShareRangeDropDown();
        } else if (v.getId() == R.id.title_right_text) {
            // The keyboard is hidden after the request has been started.
            share();
            SoftKeyboardUtil.hideSoftKeyboard(this);
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvitiy_share_to_circle);

        int whiteColor = getResources().getColor(R.color.md_gray);
        setStatusBarColor(whiteColor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the popup builder obtained for this activity when the screen is destroyed.
        ShareRangePopWindow.PopupWindowBuilder.getInstance(this).destroy();
    }

    @Override
    public void select() {
        // Takes over the adapter's selection map by reference, then refreshes the range label.
        mSelectedMap = ShareRangePopWindow.PopupWindowBuilder.getInstance(this).getPopupWindow().mCircleShareRangeAdapter.mSelectedMap;
        showRangeText();
    }

    void showRangeText() {
        CircleUtils.setShareRange(mSelectedMap, mTvShareRange);
    }

    /**
     * Hands the current selection to the popup, loads class data and shows it anchored to the
     * range label.
     */
    void showShareRangeDropDown() {
        ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                .setOnSelectListen(this)
                .setSelectMap(mSelectedMap)
                .getPopupWindow()
                .getClassData().show(mTvShareRange);
    }
}
