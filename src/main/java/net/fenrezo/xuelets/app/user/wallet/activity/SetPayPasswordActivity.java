/*
 * Collects a new pay password twice in two GridPasswordView grids and sends it to the server,
 * together with the old password and phone code taken from the launching intent. onFinish fires
 * each time a grid is complete. The first call stores the entry in mPreviousPWD and slides in the
 * repeat grid. The second call compares the two entries: a match calls changePwdRequest, while a
 * mismatch or a server failure clears mPreviousPWD and slides the first grid back. mActionType
 * picks the title and prompts, and a successful server reply finishes with RESULT_OK.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.GridPasswordView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ChangePayPassword;

/**
 * 功能描述： 设置支付密码
 */

public class SetPayPasswordActivity extends XLBaseActivity implements GridPasswordView.InputCallback {

    private static final String ARG_CODE = "ARG_CODE";
    private static final String ARG_OLD_PWD = "ARG_OLD_PWD";
    private static final String ARG_TYPE = "ARG_TYPE";

    /**
     * Screen modes read from ARG_TYPE. Only 0 counts as setting a password. Modes 1 and 2 share
     * the "new password" prompts, and mode 2 gets its own title.
     */
    private static final int ARG_SET_PWD = 0;
    private static final int ARG_CHANGE_PWD = 1;
    private static final int ARG_FORGET_PWD = 2;
    private int mActionType = ARG_SET_PWD;

    GridPasswordView mPasswordEditText;
    GridPasswordView mRepeatPasswordEditText;
    TextView mNotifyTextView;
    TextView mTitleTextView;
    /**
     * Null while the first entry is awaited; otherwise holds the first entry until the repeat
     * entry is compared against it.
     */
    private String mPreviousPWD;
    private Animation mLeftOutAnimation;
    private Animation mRightInAnimation;
    private ObjectAnimator mShakeAnimator;
    private boolean isSetPwd;
    private String mOldPwd;
    private String mCode;

    public static void start(Context context, int type, String oldPwd, String phoneCode) {
        Intent intent = new Intent(context, SetPayPasswordActivity.class);
        // With FLAG_ACTIVITY_FORWARD_RESULT, a caller that was itself started for result hands its
        // result target to this screen, so the setResult here reaches the caller's original
        // requester.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra(ARG_TYPE, type);
        intent.putExtra(ARG_OLD_PWD, oldPwd);
        intent.putExtra(ARG_CODE, phoneCode);
        context.startActivity(intent);
    }

    /**
     * Neither an old password nor a code is put in the intent, so initParams reads null for
     * mOldPwd and mCode.
     */
    public static void startSetPassword(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SetPayPasswordActivity.class);
        intent.putExtra(ARG_TYPE, ARG_SET_PWD);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startSetPassword(Activity activity, String phoneCode, int requestCode) {
        Intent intent = new Intent(activity, SetPayPasswordActivity.class);
        intent.putExtra(ARG_TYPE, ARG_SET_PWD);
        intent.putExtra(ARG_CODE, phoneCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startChangePassword(Context context, String oldPwd) {
        // Change mode sends an empty code, and forget mode (below) sends an empty old password.
        start(context, ARG_CHANGE_PWD, oldPwd, "");
    }

    public static void startForgetPassword(Context context, String phoneCode) {
        start(context, ARG_FORGET_PWD, "", phoneCode);
    }

    @Override
    protected void initParams() {
        mTitleTextView = (TextView) bindView(R.id.title_text);
        mPasswordEditText = (GridPasswordView) bindView(R.id.et_pickMoney_pwd);
        mRepeatPasswordEditText = (GridPasswordView) bindView(R.id.et_pickMoney_RepeatPWD);
        mNotifyTextView = (TextView) bindView(R.id.tv_pickMoney_pwdText);
        mLeftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        mRightInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        mOldPwd = getIntent().getStringExtra(ARG_OLD_PWD);
        mCode = getIntent().getStringExtra(ARG_CODE);
        // A missing type extra falls back to set mode.
        mActionType = getIntent().getIntExtra(ARG_TYPE, ARG_SET_PWD);
        isSetPwd = mActionType == ARG_SET_PWD;
    }

    @Override
    protected void initViews() {
        mPasswordEditText.setInputCallback(this);
        mPasswordEditText.requestFocus();
        mRepeatPasswordEditText.setInputCallback(this);
        // The shake animator is built on the repeat grid only.
        mShakeAnimator =
                AnimUtil.generateTranslationXAnim(mRepeatPasswordEditText);
        String title;
        if (mActionType == ARG_FORGET_PWD) {
            title = "找回支付密码";
        } else {
            title = isSetPwd ? "设置支付密码" : "修改支付密码";
        }
        mTitleTextView.setText(title);
        mNotifyTextView.setText(isSetPwd ? "请输入支付密码" : "请输入新密码");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            // Explicit cancel result for callers that used startActivityForResult.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_password);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    public void onFinish(String password) {
        // Example: the first completed entry "123456" is stored and the repeat grid appears. A
        // repeat of "123456" sends the request, while "654321" toasts, shakes, clears the stored
        // value and returns to the first grid.
        if (mPreviousPWD == null) {
            mPreviousPWD = password;
            showRepeatInput();
            return;
        }

        if (TextUtils.equals(password, mPreviousPWD)) {
            changePwdRequest(password);
        } else {
            ToastUtil.toastBottom(SetPayPasswordActivity.this, "两次密码输入不一致");
            mShakeAnimator.start();
            mPreviousPWD = null;
            showFirstInput();
        }

    }

    private void changePwdRequest(final String newPwd) {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.changePayPassword(mOldPwd, newPwd, mCode).request(new ReqCallBack<RE_ChangePayPassword>() {
            @Override
            public void onReqSuccess(RE_ChangePayPassword response) {
                dismissLoadingDlg();
                // The stored phone verify code is cleared on every reply that reaches
                // onReqSuccess, before isSetup is checked.
                SettingUtil.setPhoneVerifyCode("");
                // Only the string "1" in isSetup counts as success; any other value, including
                // null, goes to setFail with the server message.
                if ("1".equals(response.isSetup)) {
                    setSuccess();
                } else {
                    setFail(response.getMessage());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                setFail(errorMsg);
            }
        });
    }

    private void setFail(String errorMsg) {
        // A null or empty server message falls back to the built-in failure text.
        String message = TextUtils.isEmpty(errorMsg) ? "设置支付密码失败，请重试输入支付密码" : errorMsg;
        ToastUtil.shortShow(getApplicationContext(), message);
        // Resetting to null makes the next onFinish start a fresh first entry.
        mPreviousPWD = null;
        showFirstInput();
    }

    private void setSuccess() {
        ToastUtil.toastBottom(getApplicationContext(), "支付密码设置完成！");
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void showRepeatInput() {
        mNotifyTextView.setText(isSetPwd ? "请再次输入支付密码" : "请再次输入新密码");

        // Each grid is animated out or in before its visibility changes, so the slide plays while
        // the view is shown or hidden.
        mPasswordEditText.startAnimation(mLeftOutAnimation);
        mPasswordEditText.setVisibility(View.GONE);

        mRepeatPasswordEditText.startAnimation(mRightInAnimation);
        mRepeatPasswordEditText.setVisibility(View.VISIBLE);
        mRepeatPasswordEditText.requestFocus();

    }

    private void showFirstInput() {
        mNotifyTextView.setText(isSetPwd ? "请输入支付密码" : "请输入新密码");

        mRepeatPasswordEditText.startAnimation(mLeftOutAnimation);
        mRepeatPasswordEditText.setVisibility(View.GONE);
        // Both grids are emptied so neither keeps digits from the rejected attempt.
        mRepeatPasswordEditText.setText("");


        mPasswordEditText.startAnimation(mRightInAnimation);
        mPasswordEditText.setVisibility(View.VISIBLE);
        mPasswordEditText.setText("");
        mPasswordEditText.requestFocus();

    }
}
