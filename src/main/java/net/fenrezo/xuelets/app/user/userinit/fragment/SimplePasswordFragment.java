/*
 * Shows the password-setting step of the user init flow and submits the new password. initParams
 * reads the mode from the arguments and builds one callback that both requests share. doAction's
 * next-page case calls onConfirm, which shows a loading dialog and sends the stored password
 * together with the repeated new one. On success the callback saves the new password to settings,
 * updates the cached login info and the local login record, then posts a next-page event; on
 * failure it shows a toast. The back arrow opens a quit dialog whose confirm button logs out,
 * routes away and finishes the activity.
 */
package net.fenrezo.xuelets.app.user.userinit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLSqlLiteUtils;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.SimplePasswordResetLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitMainActivity;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitPageChangeEvent;
import net.fenrezo.xuelets.app.user.util.Api;

public class SimplePasswordFragment extends XLBaseFragment {
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public final static int LOGIN_PASSWORD_QUALIFIED = 1;

    XLActionbarLayout mActionBarSimplePassword;
    SimplePasswordResetLayout mPasswordResetLayout;

    private ReqCallBack<RE_Result> mPwdCallBack;
    private int mType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_password;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // 2为初始化密码，其他为修改密码，默认1
        mType = getArguments().getInt(PARAM_TYPE, UserInitMainActivity.TYPE_CHANGE_PWD);
        // Built once and shared by the init and change requests, so both end the same way: the
        // loading dialog shown by onConfirm is dismissed on either outcome.
        mPwdCallBack = new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // Reads the repeated password from the layout again when the reply arrives and
                // saves it to settings, so the next onConfirm sends it as the old password.
                String repeatPwd = mPasswordResetLayout.getRepeatPwd();
                dismissLoadingDlg();
                SettingUtil.setUserPwd(repeatPwd);
                updateUserInfo(repeatPwd);
                // Posted only after the password is stored and the login info updated, so whatever
                // reacts to the page change sees the new state.
                RxBusManager.getInstance().post(new UserInitPageChangeEvent("DO_ACTION_NEXT_PAGE"));
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // The server's message is shown when present; a null or empty message falls back
                // to a fixed failure text.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(getActivity(), errorMsg);
                } else {
                    ToastUtil.shortShow(getActivity(), "修改失败");
                }
            }
        };
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.ll_simplePwd_container);
        mActionBarSimplePassword = (XLActionbarLayout) bindView(R.id.actionBar_simple_password);
        mActionBarSimplePassword.getTitleLeftImageView().setOnClickListener(this);
        mPasswordResetLayout = (SimplePasswordResetLayout) bindView(R.id.ll_simplePwd);
        // Only when the host is UserInitMainActivity does the layout get the host's next view and
        // run its initial validation; in any other host neither happens.
        if (getActivity() instanceof UserInitMainActivity) {
            mPasswordResetLayout.setHookView(((UserInitMainActivity) getActivity()).getNextView());
            mPasswordResetLayout.triggerMuteValidate();
        }
    }

    @Override
    public void bindDatas() {
        // do nothing
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Next-page starts the submission and returns false; the event that moves on is posted
        // from mPwdCallBack on success. Previous-page returns true, and any other action returns
        // false.
        switch (action) {
            case "DO_ACTION_NEXT_PAGE":
                onConfirm();
                return false;
            case "DO_ACTION_PREVIOUS_PAGE":
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            showQuitPopWindow();
        } else if (view.getId() == R.id.ll_simplePwd_container) {
            // Tapping the page background hides the keyboard and re-runs validation.
            mPasswordResetLayout.hideKeyboardAndValidate();
        }
    }

    private void showQuitPopWindow() {
        new XLAlertPopup.Builder(getActivity(), rootView)
                .setTitle("退出")
                .setContent("是否确认退出初始化？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPosBtnClick) {
                        // Only the confirm button acts here: it logs out first, then routes and
                        // finishes this activity.
                        if (isPosBtnClick) {
                            LoginManager.getInstance().logout();
                            XLRouteHelper.want(XLRouteConfig.getPath("12")).by(getActivity()).go();
                            getActivity().finish();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Pass UserInitMainActivity.TYPE_INIT_PWD to have onConfirm send the init request; any other
     * value sends the change request.
     */
    public static SimplePasswordFragment start(int type) {
        SimplePasswordFragment simplePasswordFragment = new SimplePasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_TYPE, type);
        simplePasswordFragment.setArguments(bundle);
        return simplePasswordFragment;
    }

    /**
     * Marks the cached login as having a qualified password type and sets the user's status. It
     * writes the login back through LoginManager, then stores pwd against the current user id in
     * the local login database.
     */
    private void updateUserInfo(String pwd) {
        RE_Login loginInfo = LoginManager.getInstance().getLoginInfo();
        loginInfo.setPasswordType(LOGIN_PASSWORD_QUALIFIED);
        loginInfo.getUser().setStatus("1");
        LoginManager.getInstance().setLoginInfo(loginInfo);
        XLSqlLiteUtils.getInstance(getActivity()).updateLogin(SettingUtil.getUserId(), pwd);
    }

    public void onConfirm() {
        // oldPassword holds the password currently stored in settings, and it is sent along with
        // the new one.
        String oldPassword = SettingUtil.getUserPwd();
        final String repeatPwd = mPasswordResetLayout.getRepeatPwd();

        displayLoadingDlg("修改中");

        // Only TYPE_INIT_PWD picks the init request; every other mode, including the default,
        // picks the change request.
        if (mType == UserInitMainActivity.TYPE_INIT_PWD) {
            Api.ready.initPassword(oldPassword, repeatPwd).request(mPwdCallBack);
        } else {
            Api.ready.changePassword(oldPassword, repeatPwd).request(mPwdCallBack);
        }
    }
}
