/*
 * Collects a phone number and an SMS code for resetting a forgotten password. Sending the code
 * validates the number, disables the send button and calls the reset-message API, enabling the
 * button again whether the call succeeds or fails. Next checks only that both fields are filled
 * before passing them to the submit screen. When that screen reports success, this one returns the
 * same result to its caller and closes.
 */
package net.fenrezo.xueleed.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.util.Api;

/**
 * First step of a forgotten password: the bound mobile number and the SMS code sent to it. The
 * new password is set in MobileSubmitActivity, which checks the code on the server.
 */
public class MobileActivity extends XLBaseActivity {

    /**
     * Request code for the submit screen, matched in onActivityResult so that results from other
     * requests are ignored.
     */
    private static final int REQUEST_SUBMIT = 9;

    private ClearEditText mEtPhone;
    private ClearEditText mEtCode;
    private View mBtSendCode;

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), MobileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forgot_mobile);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mEtPhone = bindView(R.id.et_forgot_mobile_phone);
        mEtCode = bindView(R.id.et_forgot_mobile_code);
        mBtSendCode = bindViewWithClick(R.id.bt_forgot_mobile_send_code);
        bindViewWithClick(R.id.bt_forgot_mobile_next);
        bindViewWithClick(R.id.title_left_image);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_forgot_mobile_send_code:
                sendCode();
                break;
            case R.id.bt_forgot_mobile_next:
                next();
                break;
            case R.id.title_left_image:
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private String getPhone() {
        return mEtPhone.getText().toString().trim();
    }

    private void sendCode() {
        String phone = getPhone();
        // Validated before any request, so an invalid number never reaches the server and the
        // button stays enabled.
        if (!PhoneUtil.isMobileNum(phone)) {
            showToast("请输入正确的手机号");
            return;
        }
        // Disabled while the request runs so repeated taps cannot send several messages; both
        // callbacks enable it again.
        mBtSendCode.setEnabled(false);
        displayLoadingDlg("发送中......");
        Api.ready.sendResetPasswordMessage(phone).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                mBtSendCode.setEnabled(true);
                showToast("验证码已发送");
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                mBtSendCode.setEnabled(true);
                // Shows the server's message when one is given, otherwise a generic failure text.
                showToast(TextUtils.isEmpty(errorMsg) ? "验证码发送失败" : errorMsg);
            }
        });
    }

    private void next() {
        String phone = getPhone();
        String code = mEtCode.getText().toString().trim();
        // The number is checked again because it may have been edited after the code was sent; the
        // code itself is only checked for being non-empty here.
        if (!PhoneUtil.isMobileNum(phone)) {
            showToast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else {
            MobileSubmitActivity.show(this, REQUEST_SUBMIT, phone, code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MobileSubmitActivity answers 1 once the password is reset.
        if (requestCode == REQUEST_SUBMIT && resultCode == 1) {
            setResult(1);
            finish();
        }
    }
}
