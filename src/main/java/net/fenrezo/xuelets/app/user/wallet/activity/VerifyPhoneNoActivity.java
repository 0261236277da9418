/*
 * Confirms the user's bound phone before pay password recovery. initViews loads the user info,
 * shows the mobile number and enables the captcha button only when that load succeeds. Tapping the
 * captcha requests an SMS and starts its countdown when the server reports success. The next-step
 * button sends the typed code to checkCode, and a nonzero isCheck opens SetPayPasswordActivity in
 * forget mode with that code, then finishes this screen. The next-step button is enabled only
 * while the code field is non-empty.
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

import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.CaptchaView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.model.RE_CheckCode;
import net.fenrezo.xuelets.app.user.wallet.model.RE_GetUserInfo;
import net.fenrezo.xuelets.app.user.wallet.model.RE_SendMessage;

public class VerifyPhoneNoActivity extends XLBaseActivity {
    TextView tvForgetpasswordPhone;
    EditText etForgetpasswordEmail;
    CaptchaView cvForgetpasswordCode;
    TextView btnForgetpasswordNextstep;

    /**
     * Because the follow-up set screen is opened with FLAG_ACTIVITY_FORWARD_RESULT, the final
     * result for this requestCode comes from that screen.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VerifyPhoneNoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    TextView tvForgetpasswordError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_word);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
        ButterKnife.bind(VerifyPhoneNoActivity.this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        tvForgetpasswordPhone = (TextView) bindView(R.id.tv_forgetpassword_phone);
        etForgetpasswordEmail = (EditText) bindView(R.id.et_forgetpassword_email);
        cvForgetpasswordCode = (CaptchaView) bindViewWithClick(R.id.cv_forgetpassword_code);
        btnForgetpasswordNextstep = (TextView) bindViewWithClick(R.id.btn_forgetpassword_nextstep);
        tvForgetpasswordError = (TextView) bindView(R.id.tv_forgetpassword_error);
        // The user info request is started after the views are bound, because its callback writes
        // to the phone label and the captcha view.
        getUserMessage();
        etForgetpasswordEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field disables next-step, and any text enables it. This is checked
                // only after the first edit.
                if (etForgetpasswordEmail.getText().toString().length() == 0) {
                    btnForgetpasswordNextstep.setEnabled(false);
                } else {
                    btnForgetpasswordNextstep.setEnabled(true);
                }
            }
        });
    }

    private void getUserMessage() {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.getUserInfo().request(new ReqCallBack<RE_GetUserInfo>() {
            @Override
            public void onReqSuccess(RE_GetUserInfo response) {
                dismissLoadingDlg();
                tvForgetpasswordPhone.setText(response.getUser().getMobile());
                // The captcha button is enabled only after the user info has loaded.
                cvForgetpasswordCode.setEnabled(true);

            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("网络请求错误");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cv_forgetpassword_code) {
            sendMobileNumberSetPassword();
        } else if (v.getId() == R.id.btn_forgetpassword_nextstep) {
            verificationCodeSetPassword(etForgetpasswordEmail.getText().toString());
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }


    private void sendMobileNumberSetPassword() {
        displayLoadingDlg("发送中");
        Api.ready.sendMessage().request(new ReqCallBack<RE_SendMessage>() {
            @Override
            public void onReqSuccess(RE_SendMessage response) {
                dismissLoadingDlg();
                // ConvertUtil.toIntForServer turns isSend into an int. A 1 starts the countdown
                // and toasts success, a 2 toasts failure, and 0 or any other value changes nothing
                // but the dismissed dialog.
                switch (ConvertUtil.toIntForServer(response.getIsSend())) {
                    case 0:
                        break;
                    case 1:
                        cvForgetpasswordCode.startCountDown();
                        showToast("发送绑定手机验证码成功");
                        break;
                    case 2:
                        showToast("发送绑定手机验证码失败");
                        break;
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // A null or empty error falls back to a generic "failed to get code" toast.
                if (!TextUtils.isEmpty(errorMsg))
                    showToast(errorMsg);
                else
                    showToast("获取验证码失败");

            }
        });
    }

    private void verificationCodeSetPassword(final String code) {
        displayLoadingDlg("验证中......");
        Api.ready.checkCode(code).request(new ReqCallBack<RE_CheckCode>() {
            @Override
            public void onReqSuccess(RE_CheckCode response) {
                // On success the dialog is dismissed here; the other branch and onReqFailed
                // dismiss it through showError.
                if (CommonUtil.isNotZero(response.getIsCheck())) {
                    dismissLoadingDlg();
                    // The checked code becomes ARG_CODE and reaches changePayPassword as mCode.
                    SetPayPasswordActivity.startForgetPassword(VerifyPhoneNoActivity.this, code);
                    finish();
                } else {
                    showError(response.getMessage());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showError(errorMsg);
            }
        });
    }

    /**
     * Error messages containing 验证码 show the inline error label, and any other non-empty message
     * is toasted and hides the label. A null or empty message leaves the label unchanged and shows
     * no toast.
     */
    private void showError(String errMsg) {
        dismissLoadingDlg();
        if (!TextUtils.isEmpty(errMsg))
            if (errMsg.contains("验证码")) {
                tvForgetpasswordError.setVisibility(View.VISIBLE);
            } else {
                showToast(errMsg);
                tvForgetpasswordError.setVisibility(View.GONE);
            }
        // The red underline is applied for every error, including an empty message.
        etForgetpasswordEmail.setBackgroundResource(R.drawable.bottom_red_selector);
    }


}
