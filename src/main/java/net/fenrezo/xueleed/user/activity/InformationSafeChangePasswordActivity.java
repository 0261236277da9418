/*
 * Checks the three fields in order and stops at the first problem with a bottom toast. Only when
 * all pass does it show a loading dialog and send the old and new passwords through
 * Api.ready.changePassword. On success it writes the new password to SettingUtil and to the saved
 * login row of the current user id, then finishes. On failure it shows the server's message and
 * stays open, so the user can try again.
 */
package net.fenrezo.xueleed.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLSqlLiteUtils;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.util.Api;

/**
 * Changes the login password: the old one, then the new one twice. The stored password of the
 * saved login follows, so the next automatic login uses the new one. Result 1 on success.
 */
public class InformationSafeChangePasswordActivity extends XLBaseActivity {

    /**
     * The three fields are bound in initViews and read only in submit.
     */
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mRepeatPassword;

    /**
     * Passes a bare Intent, so the screen needs no extras; initParams likewise reads none.
     */
    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), InformationSafeChangePasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_information_safe_change_password);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mOldPassword = bindView(R.id.et_change_password_old);
        mNewPassword = bindView(R.id.et_change_password_new);
        mRepeatPassword = bindView(R.id.et_change_password_repeat);
        bindViewWithClick(R.id.bt_change_password_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title's back arrow closes the screen without setting a result.
            case R.id.title_left_image:
                finish();
                break;
            case R.id.bt_change_password_submit:
                submit();
                break;
        }
    }

    /**
     * Text is not trimmed, so a password of spaces passes the emptiness checks, and an empty
     * repeat field against a filled new field counts as a mismatch.
     */
    private void submit() {
        String oldPassword = mOldPassword.getText().toString();
        // Final because the success callback stores this value.
        final String newPassword = mNewPassword.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.toastBottom(this, "请输入原密码");
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.toastBottom(this, "请输入新密码");
        } else if (!newPassword.equals(mRepeatPassword.getText().toString())) {
            ToastUtil.toastBottom(this, "两次输入的新密码不一致");
        } else {
            displayLoadingDlg("修改中...");
            Api.ready.changePassword(oldPassword, newPassword).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    // Both stores are updated before the result is set, so whoever reads them
                    // after this screen closes sees the new password.
                    SettingUtil.setUserPwd(newPassword);
                    XLSqlLiteUtils.getInstance(InformationSafeChangePasswordActivity.this)
                            .updateLogin(LoginManager.getInstance().getUserId(), newPassword);
                    ToastUtil.toastBottom(InformationSafeChangePasswordActivity.this, "密码修改成功");
                    setResult(1);
                    finish();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    // No store is touched here, so the old password stays saved.
                    showOpenApiErrorToast(errorMsg);
                }
            });
        }
    }
}
