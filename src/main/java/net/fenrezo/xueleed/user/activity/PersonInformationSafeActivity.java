/*
 * Shows the account security page: the user's id, the masked bound mobile number, and entries for
 * changing the password and binding a mobile. initViews hides the binding row for users who are
 * not school managers and loads the profile through getUserInfo. onActivityResult reloads the
 * profile after the binding screen returns a positive result, so the mobile label shows the new
 * number.
 */
package net.fenrezo.xueleed.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.constant.RequestCodes;
import net.fenrezo.xueleed.common.model.re.RE_GetUserInfo;
import net.fenrezo.xueleed.common.util.Api;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindMobileActivity;

public class PersonInformationSafeActivity extends XLBaseActivity {
    @BindView(R.id.ll_login_password)
    LinearLayout mLlPassword;
    @BindView(R.id.xuelecode)
    TextView mXuelecode;
    @BindView(R.id.safe_xuelecode)
    TextView mSafeXuelecode;
    @BindView(R.id.mobile_context)
    TextView mobileContext;
    @BindView(R.id.bindmobile)
    LinearLayout bindmobile;


    private void getUserInfo() {
        // The loading dialog is dismissed in both callbacks. A failure with an empty message
        // closes it without any toast.
        displayLoadingDlg("加载中...");
        Api.ready.getUserInfo()
                .request(new ReqCallBack<RE_GetUserInfo>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_GetUserInfo result) {
                        dismissLoadingDlg();
                        // The server's user id replaces the locally known one set in onCreate.
                        mSafeXuelecode.setText(result.getUser().getUserid());
                        // An empty mobile shows 未绑定 instead of a masked number.
                        if (TextUtils.isEmpty(result.getUser().getMobile())) {
                            mobileContext.setText("未绑定");
                        } else {
                            mobileContext.setText(hidePhone(result.getUser().getMobile()));
                        }

                    }
                });
    }

    /**
     * Keeps the first three characters and everything from index 7, replacing the four in between
     * with ****, so "13812345678" becomes "138****5678". Null or fewer than 7 characters gives an
     * empty string, and exactly 7 characters leaves nothing after the stars.
     */
    private String hidePhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return "";
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // Only school managers see the mobile-binding row.
        if (!LoginManager.getInstance().isSchoolManager()) {
            bindmobile.setVisibility(View.GONE);
        }
        getUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_personinfor_account_safe);
        setStatusBarColor();
        // Shows the locally stored user id right away; getUserInfo later overwrites it with the
        // server value.
        mSafeXuelecode.setText(LoginManager.getInstance().getUserId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCodes.OPEN_BINDMOBILE:
                // The request code bindMobile uses. Any positive result reloads the info.
                if (resultCode > 0) {
                    getUserInfo();
                }
                break;
        }
    }

    public static void show(Activity activity, int requestCode) {
        Intent intent = new Intent();
        show(activity, requestCode, intent, PersonInformationSafeActivity.class);
    }

    @OnClick
    void goChangePassword() {
        // Opened with request code 0, which onActivityResult does not handle, so returning from
        // the password screen reloads nothing.
        InformationSafeChangePasswordActivity.show(this, 0);
    }

    @OnClick
    void bindMobile() {
        BindMobileActivity.show(this, RequestCodes.OPEN_BINDMOBILE);

    }

    @OnClick
    void finishActivity() {
        finish();
    }
}
