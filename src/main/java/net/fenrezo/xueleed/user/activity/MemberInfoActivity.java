/*
 * Shows one member's avatar, name, duty, account and last login, taken from a serialized M_Member
 * in the starting intent, and lets the user edit the member, mark them as having left, or restore
 * them. The isOnJob flag read in initParams decides the title-bar controls: an on-job member gets
 * a menu icon, and a departed member gets a text button that opens the restore confirmation. A
 * confirmed change is sent to the server, and on success the activity finishes with a result code
 * and the member. Edits made in EditMemberActivity come back through onActivityResult, are posted
 * on the Rx bus and then redrawn.
 */
package net.fenrezo.xueleed.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.util.Api;
import net.fenrezo.xueleed.user.event.UpdateMemBerInfoEvent;
import net.fenrezo.xueleed.user.model.M_Member;

import rx.Observable;

public class MemberInfoActivity extends XLBaseActivity implements View.OnClickListener, XLMenuPopup.IMenuOptionListener {

    /**
     * The two menu keys are the KeyValuePair keys built in showMenu and matched in onMenuClick;
     * MEMBER_INFO and IS_ON_JOB are the extra names that show writes and initParams reads.
     */
    public static final String UPDATE_INFO = "UPDATE_INFO";
    public static final String MEMBER_LEAVE = "MEMBER_LEAVE";
    public static final String MEMBER_INFO = "M_Member";
    public static final String IS_ON_JOB = "isOnJob";

    @BindView(R.id.action_bar_user_info)
    XLActionbarLayout mActionBarUserInfo;
    @BindView(R.id.tv_is_on_job)
    TextView mTvIsOnJob;
    @BindView(R.id.iv_head_image)
    ImageView mIvHeadImage;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_job)
    TextView mTvJob;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.tv_last_login)
    TextView mTvLastLogin;

    private M_Member mMemberInfo;
    private boolean isOnJob;

    private Observable<UpdateMemBerInfoEvent> mObservable;

    @Override
    protected void initParams() {
        mMemberInfo = (M_Member) getIntent().getSerializableExtra(MEMBER_INFO);
        // A missing extra defaults to true, so a caller that omits it gets the on-job controls.
        isOnJob = getIntent().getBooleanExtra(IS_ON_JOB, true);
    }

    @Override
    protected void initViews() {
        ImageManager.bindImage(mIvHeadImage, mMemberInfo.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvJob.setText(mMemberInfo.dutyName);
        mTvName.setText(mMemberInfo.realName);
        mTvAccount.setText(mMemberInfo.userId);
        // A null or empty lastLoginTime shows the never-logged-in label; any other value is
        // formatted as yyyy-MM-dd HH:mm.
        if (TextUtils.isEmpty(mMemberInfo.lastLoginTime)) {
            mTvLastLogin.setText("未登录");
        } else {
            mTvLastLogin.setText(DateTimeUtil.longToDateStr(mMemberInfo.lastLoginTime, "yyyy-MM-dd HH:mm"));
        }
        if (isOnJob) {
            mActionBarUserInfo.getTitleRightImageView().setVisibility(View.VISIBLE);
            // Clearing the right text leaves only the menu icon for an on-job member.
            mActionBarUserInfo.setRightText("");
            mTvIsOnJob.setVisibility(View.INVISIBLE);
        } else {
            mActionBarUserInfo.getTitleRightImageView().setVisibility(View.GONE);
            // For a departed member the icon is hidden and the text button takes its place, with a
            // right margin of 10 dp converted to pixels by DisplayUtil.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mActionBarUserInfo.getTitleRightTextView().getLayoutParams();
            params.rightMargin = DisplayUtil.dip2px(10.0F);
            mActionBarUserInfo.getTitleRightTextView().setLayoutParams(params);
            mActionBarUserInfo.setRightText("恢复");
            mTvIsOnJob.setVisibility(View.VISIBLE);
        }
        // This check runs after the on-job branch so it overrides it: a member whose dutyId is
        // EDUCATION_MANAGER gets neither the menu nor the restore button, whatever their state.
        if ("EDUCATION_MANAGER".equals(mMemberInfo.dutyId)) {
            mActionBarUserInfo.getTitleRightImageView().setVisibility(View.GONE);
            mActionBarUserInfo.getTitleRightTextView().setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.title_left_image)
    void finishActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a CODE_UPDATE result that carries a member in the data extra is handled. The new
        // member replaces the shown one and is posted as a TYPE_UPDATE event for other
        // subscribers. initViews then redraws the fields and title bar.
        if (resultCode == MemberListActivity.CODE_UPDATE && data.getSerializableExtra("data") != null) {
            mMemberInfo = (M_Member) data.getSerializableExtra("data");
            RxBusManager.getInstance().post(new UpdateMemBerInfoEvent(mMemberInfo, UpdateMemBerInfoEvent.TYPE_UPDATE));
            initViews();
            showTips(data.getStringExtra("tip_string"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);
        // This runs after setContentView because the action bar it adjusts comes from that layout.
        StatusBarUtil.setTransparent(this, mActionBarUserInfo);
    }

    @Override
    public void onMenuClick(String key, String value) {
        // Any key other than the two constants matches no case and does nothing.
        switch (key) {
            case UPDATE_INFO:
                EditMemberActivity.show(this, mMemberInfo);
                break;
            case MEMBER_LEAVE:
                memberActionTip();
                break;
        }
    }

    @OnClick(R.id.title_right_image)
    void showMenu() {
        List<KeyValuePair> options = new ArrayList<>(2);
        options.add(new KeyValuePair(UPDATE_INFO, "更新资料"));
        options.add(new KeyValuePair(MEMBER_LEAVE, "成员离职"));
        new XLMenuPopup
                .Builder(this, mActionBarUserInfo.getTitleRightImageView())
                .setOptionList(options)
                .setMenuOptionListener(this)
                .build()
                .show();
    }

    @OnClick(R.id.title_right_text)
    void showAlert() {
        memberActionTip();

    }

    private void memberActionTip() {
        // Both the title and the message depend on isOnJob, so one popup serves both leave and
        // restore; memberAction runs only when the user confirms.
        String title = isOnJob ? "成员离职" : "成员恢复";
        String content = isOnJob ? "成员离职后该成员将不能再登录使用平台，是否确认离职" : "恢复后需要重新分配该成员所属的组织，是否确认恢复";
        new XLAlertPopup
                .Builder(this, getRootView())
                .setTitle(title)
                .setContent(content)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isConfirm) {
                        if (isConfirm) {
                            memberAction();
                        }
                    }
                })
                .build()
                .show();
    }

    private void memberAction() {
        displayLoadingDlg("操作中...");
        // The status sent is the inverse of the current state: an on-job member sends "0" and a
        // departed one sends "1".
        Api.ready.changeMemberLeaveStatus(mMemberInfo.userId, !isOnJob ? "1" : "0").request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // The loading dialog is dismissed in both callbacks; an empty error message is
                // replaced by a generic failure toast.
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.toastBottom(MemberInfoActivity.this, "操作失败");
                } else {
                    ToastUtil.toastBottom(MemberInfoActivity.this, errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // isOnJob still holds the state from before the request, so an on-job member
                // finishes with CODE_LEAVE and a departed one with CODE_RESTORE.
                if (isOnJob) {
                    finishActivity("成员离职成功", MemberListActivity.CODE_LEAVE);
                } else {
                    finishActivity("成员恢复成功", MemberListActivity.CODE_RESTORE);
                    isOnJob = !isOnJob;
                }
            }
        });
    }

    /**
     * The result stores the tip and the current member under the same extra names that
     * onActivityResult reads, so a caller can show the tip and update its own copy.
     */
    private void finishActivity(String str, int code) {
        Intent intent = new Intent();
        intent.putExtra("tip_string", str);
        intent.putExtra("data", mMemberInfo);
        setResult(code, intent);
        finish();
    }

    public static void show(Activity beginActivity, M_Member memberInfo, boolean isOnJob) {
        Intent intent = new Intent();
        intent.setClass(beginActivity, MemberInfoActivity.class);
        intent.putExtra(MEMBER_INFO, memberInfo);
        intent.putExtra(IS_ON_JOB, isOnJob);
        // Started for a result with request code 0, so the caller receives the CODE_RESTORE or
        // CODE_LEAVE result set in finishActivity.
        beginActivity.startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A null or empty tip is skipped, so a result without a tip_string shows no toast.
     */
    private void showTips(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            ToastUtil.toastBottom(this, tips);
        }
    }
}
