/*
 * Last step of a password reset by phone. It takes the phone number and verification code passed
 * in the launching Intent and checks that the new password was typed identically twice. It then
 * sends all three through Api.ready.resetPasswordByMobile. show packs the extras that initParams
 * reads back. On success it sets result code 1 and closes; on failure it shows the server message
 * or a fallback toast and stays open for another try.
 */
package net.fenrezo.xueleed.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.util.Api;

public class MobileSubmitActivity extends XLBaseActivity {

    @BindView(R.id.et_forget_password)
    ClearEditText mEtNewPassword;
    @BindView(R.id.et_forgot_repeat_password)
    ClearEditText mEtRePassword;
    @BindView(R.id.bt_forgot_mobile_submit)
    Button mBtSubmit;


    private String mPhoneNumber;
    private String mCode;
    private Intent intent;

    /**
     * Checks run in order: empty new password, empty repeat, then mismatch; the first that fails
     * shows its toast and nothing is sent. For example, "abc" and "abd" pass both empty checks and
     * stop at the mismatch.
     */
    @OnClick(R.id.bt_forgot_mobile_submit)
    void ResetPassword() {
        String inputNewPassword = mEtNewPassword.getText().toString();
        String inputRePassword = mEtRePassword.getText().toString();
        if (TextUtils.isEmpty(inputNewPassword)) {
            showToast("请输入新密码");
        } else if (TextUtils.isEmpty(inputRePassword)) {
            showToast("请再次输入新密码");
        } else if (!inputNewPassword.equals(inputRePassword)) {
            showToast("两次输入密码要保持一致");
        } else {
            displayLoadingDlg("重置中......");
            // The loading dialog opened just above is dismissed in both the success and the
            // failure callback.
            Api.ready.resetPasswordByMobile(mPhoneNumber, mCode, inputNewPassword).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    showToast("重置密码成功");
                    // Result code 1 tells the screen that started this one that the reset went
                    // through.
                    setResult(1);
                    finish();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    dismissLoadingDlg();
                    // An empty or null server message falls back to the generic failure toast.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showToast(errorMsg);
                    } else {
                        showToast("重置密码失败");
                    }
                }
            });
        }
    }

    @OnClick(R.id.title_left_image)
    void finishActivity() {
        finish();
    }

    public static void show(Activity activity, int requestCode, String phoneNumber, String code) {
        Intent intent = new Intent();
        intent.putExtra("forgot_mobile_phone_number", phoneNumber);
        intent.putExtra("forgot_mobile_code", code);
        // With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, the activities
        // above it are cleared rather than a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        show(activity, requestCode, intent, MobileSubmitActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forgot_mobile_submit);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        // These extras are null when the activity is started without show; they are sent to the
        // request unchanged.
        mPhoneNumber = intent.getStringExtra("forgot_mobile_phone_number");
        mCode = intent.getStringExtra("forgot_mobile_code");
    }

    @Override
    protected void initViews() {

    }
}
