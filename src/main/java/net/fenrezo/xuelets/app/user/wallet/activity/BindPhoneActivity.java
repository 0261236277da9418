/*
 * Lets the user bind a phone number using a verification code, through two requests. One
 * TextWatcher on both fields enables the code button only for a valid mobile number, unless its
 * countdown is running, and enables the next button only when a code has also been entered.
 * Tapping the code button requests a code and, on success, remembers the number in mVerifyPhoneNO.
 * Tapping next checks that the current number still matches it, then submits number and code. On
 * success the code is saved through SettingUtil and the activity finishes with RESULT_OK for the
 * caller of start.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.CaptchaView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 * 绑定手机号码
 *
 */
public class BindPhoneActivity extends XLBaseActivity {
    EditText mEditTextPhone;
    EditText mEditTextCode;
    TextView mTextViewError;
    CaptchaView mCaptchaView;
    View mNextBtn;

    /**
     * Empty until a code request succeeds, then holds the number that code was requested for.
     * Editing the phone field does not clear it, which lets verifyUserInput detect a changed
     * number.
     */
    private String mVerifyPhoneNO;

    private void sendMobileNumberBindPhone(final String phoneNumber) {
        // Both callback paths below dismiss this dialog, so each outcome must keep its dismiss
        // call or the dialog stays up.
        displayLoadingDlg("发送中");
        Api.ready.getBindMobileCode(phoneNumber).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                //记录获取验证码成功时的手机号，提交时与输入框中的号码比对
                mVerifyPhoneNO = phoneNumber;
                dismissLoadingDlg();
                showToast("发送绑定手机验证码成功");
                // The countdown starts only after a successful request, so a failed request leaves
                // no countdown running.
                mCaptchaView.startCountDown();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                // A null or empty server message falls back to a generic failure text.
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                } else {
                    showToast("获取验证码失败");
                }
            }
        });
    }

    /**
     * Started for a result, so the caller gets RESULT_OK with requestId only after a successful
     * bind. Leaving any other way sets no result here.
     */
    public static void start(Activity activity, int requestId) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivityForResult(intent, requestId);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mEditTextPhone = bindView(R.id.tv_bindphone_phone);
        mEditTextCode = bindView(R.id.et_bindphone_email);
        mTextViewError = bindView(R.id.tv_bindphone_error);
        mCaptchaView = bindViewWithClick(R.id.cv_bindphone_code);
        mNextBtn = bindViewWithClick(R.id.tv_bindphone_nextstep);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumber = mEditTextPhone.getText().toString();
                String phoneCode = mEditTextCode.getText().toString();
                boolean phoneReal = PhoneUtil.isMobileNum(phoneNumber);
                // The code button's enabled state is not touched while its countdown runs, so
                // editing the number does not change it mid-countdown.
                if (!mCaptchaView.isCountDown()) {
                    mCaptchaView.setEnabled(phoneReal);
                }
                // For example, a valid number with an empty code field enables the code button but
                // keeps the next button disabled.
                boolean nextEnable = phoneReal && !TextUtils.isEmpty(phoneCode);
                mNextBtn.setEnabled(nextEnable);
            }
        };
        // Both fields share one watcher, so a change in either re-evaluates both buttons from the
        // current text of both fields.
        mEditTextCode.addTextChangedListener(textWatcher);
        mEditTextPhone.addTextChangedListener(textWatcher);

    }

    /**
     * 校验是否已获取验证码，且手机号与获取验证码时一致
     */
    private boolean verifyUserInput() {
        // Only the first failing check is reported: no code requested yet comes before a number
        // edited since the request. Both failures move focus to the code button so the user can
        // request again.
        boolean result = false;
        String phoneNo = mEditTextPhone.getText().toString();
        boolean phoneHasGot = !TextUtils.isEmpty(mVerifyPhoneNO);
        if (!phoneHasGot) {
            toastAndFocus(mCaptchaView, "请点击获取验证码");
        } else if (!TextUtils.equals(mVerifyPhoneNO, phoneNo)) {
            toastAndFocus(mCaptchaView, "手机号已变更，请重新获取验证码");
        } else {
            result = true;
        }
        return result;
    }

    private void verificationCodeBindPhone(String phoneNo, final String phoneCode) {
        displayLoadingDlg("验证中......");
        final ReqCallBack<RE_Result> callback = new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (errorMessage.contains("验证码")) {
                        mTextViewError.setVisibility(View.VISIBLE);
                    } else {
                        showToast(errorMessage);
                        mTextViewError.setVisibility(View.GONE);
                    }
                }
                mEditTextCode.setBackgroundResource(R.drawable.bottom_red_selector);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                SettingUtil.setPhoneVerifyCode(phoneCode);
                showToast("绑定手机成功");
                // The result must be set before finish so the caller of start receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        };

        Api.ready.bindMobileSuccessByVerification(phoneNo, phoneCode).request(callback);
    }

    /**
     * 弹出吐司并且焦点定位
     */
    private void toastAndFocus(View v, String msgError) {
        ToastUtil.toastBottom(BindPhoneActivity.this, msgError);
        v.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_bindphone_nextstep) {
            if (verifyUserInput()) {
                // Number and code are read from the fields at tap time. verifyUserInput has just
                // confirmed that the number equals mVerifyPhoneNO.
                verificationCodeBindPhone(mEditTextPhone.getText().toString(), mEditTextCode.getText().toString());
            }
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.cv_bindphone_code) {
            // The code is requested for whatever number is in the field now. The watcher only
            // enables this button for a valid mobile number.
            sendMobileNumberBindPhone(mEditTextPhone.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void onDestroy() {
        // Stops the captcha countdown started after a successful code request before the base
        // teardown, so it does not outlive the activity.
        mCaptchaView.stop();
        super.onDestroy();
    }
}
