/*
 * Asks for the current pay password and checks it with the server. If it is right, the screen
 * opens SetPayPasswordActivity in change mode with that password as the old one and finishes
 * itself. A wrong password shakes and clears the grid, while a network failure only shows a toast
 * and keeps the input.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.GridPasswordView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.model.RE_VerifyPayPassword;

/**
 * 功能描述：验证支付密码界面
 */

public class VerifyPayPasswordActivity extends XLBaseActivity implements GridPasswordView.InputCallback {

    GridPasswordView mPasswordEditText;

    private ObjectAnimator mShakeAnimator;

    public static void show(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VerifyPayPasswordActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Takes no intent extras.
     */
    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mPasswordEditText = (GridPasswordView) bindView(R.id.et_pickMoney_verifyPWD);
        mPasswordEditText.setInputCallback(this);
        mPasswordEditText.requestFocus();
        mShakeAnimator =
                AnimUtil.generateTranslationXAnim(mPasswordEditText);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            // Finishing without setResult gives the requester RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pay_password);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    public void onFinish(final String password) {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.verifyPayPassword(password).request(new ReqCallBack<RE_VerifyPayPassword>() {
            @Override
            public void onReqSuccess(RE_VerifyPayPassword result) {
                dismissLoadingDlg();
                // isRight decides between opening the change screen and the retry path.
                if (result.isRight) {
                    verifySuccess(password);
                } else {
                    verifyFail(result.getMessage());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMsg);
            }
        });
    }

    private void verifySuccess(String oldPwd) {
        // The change screen is started before finish(). Because startChangePassword sets
        // FLAG_ACTIVITY_FORWARD_RESULT, the result for show's requestCode comes back from that
        // screen.
        SetPayPasswordActivity.startChangePassword(VerifyPayPasswordActivity.this, oldPwd);
        finish();
    }

    private void verifyFail(String errorMsg) {
        ToastUtil.toastBottom(VerifyPayPasswordActivity.this, TextUtils.isEmpty(errorMsg) ? "密码错误" : errorMsg);
        mShakeAnimator.start();
        // Clearing the grid lets the next complete entry call onFinish again.
        mPasswordEditText.setText("");
    }

}
