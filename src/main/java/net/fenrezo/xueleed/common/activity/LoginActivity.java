/*
 * Drives the login screen: it fills the account and password fields from saved settings and a
 * local database of earlier logins, validates input, and sends the credentials to the server.
 * Keystrokes in the account field look up the stored password and avatar. A popup built from the
 * stored logins lets the user pick or delete an account. Focus changes shrink or restore an image
 * header through two height animations. A login result only proceeds when the user holds one of
 * three management roles and has finished setup; otherwise the session is logged out. After
 * repeated failures a verification-code panel is shown.
 */
package net.fenrezo.xueleed.common.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLSqlLiteUtils;
import net.fenrezo.android.common.login.model.M_Login;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.security.Code;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.constant.RequestCodes;
import net.fenrezo.xueleed.common.util.Api;
import net.fenrezo.xueleed.common.util.BusinessHelper;
import net.fenrezo.xueleed.common.util.ConstantHelper;
import net.fenrezo.xueleed.common.view.AdvancedSettingForTestView;
import net.fenrezo.xueleed.common.view.LoginInfoView;

/**
 * Acts as its own text watcher for the account field, its own focus listener for all three inputs,
 * and its own listener for clear buttons and login-list rows.
 */
public class LoginActivity extends XLBaseActivity implements TextWatcher
        , View.OnFocusChangeListener
        , ClearEditText.ClearEditTextListener
        , LoginInfoView.LoginInfoViewListener {

    private static final String VERIFICATION_CHARS = null;

    /**
     * Forwards reqCode unchanged to the base class helper with a fresh Intent, so no extras reach
     * this screen.
     */
    public static void show(Activity activity, int reqCode) {
        show(activity, reqCode, new Intent(), LoginActivity.class);
    }

    protected android.os.AsyncTask<Object, String, List<M_Login>> task_loadLogins;

    protected TextView tv_forgot_password;
    protected ClearEditText mUserNameEditText, mPasswordEditText, mCodeEditText;
    protected ImageView head, select, img_verificationCode;
    protected LinearLayout mContainerViewGroup;

    /**
     * This field and v_verificationPan are bound to the same view id. submitLogin reads this one;
     * the editor action and the failure handler read the other.
     */
    private View login_verification_code_pan;
    protected View v_verificationPan;
    protected View v_logins;
    /**
     * Records whether mHeightChangeAnim last ran forward, so that focus moving between fields does
     * not restart the shrink, and a restore is only played after a shrink.
     */
    private boolean mIsInShortMode;

    private ObjectAnimator mHeightChangeAnim;
    private AnimUtil.ViewWrapper mImageContainerWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login_style3);
        StatusBarUtil.setTransparent(this);
        createVerificationCode(VERIFICATION_CHARS, img_verificationCode);
        XLPermissionHelper.requestStoragePermission(mContainerViewGroup, null);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        login_verification_code_pan = bindView(R.id.login_verification_code_pan);
        img_verificationCode = (ImageView) bindViewWithClick(R.id.login_reset_verification_code);
        bindViewWithClick(R.id.login_submit);
        tv_forgot_password = (TextView) bindViewWithClick(R.id.login_forgot_password);

        v_verificationPan = bindView(R.id.login_verification_code_pan);
        mUserNameEditText = (ClearEditText) bindView(R.id.login_id);
        mUserNameEditText.setClearEditTextListener(this);
        mUserNameEditText.addTextChangedListener(this);
        mPasswordEditText = (ClearEditText) bindView(R.id.login_password);
        mPasswordEditText.setClearEditTextListener(this);
        mCodeEditText = (ClearEditText) bindView(R.id.login_verification_code);
        head = (ImageView) bindViewWithClick(R.id.head);
        select = (ImageView) bindViewWithClick(R.id.select);
        mContainerViewGroup = (LinearLayout) bindView(R.id.ll_login_container);
        // Wraps the header container so ObjectAnimator can drive its "height" property in both
        // animations below.
        mImageContainerWrapper = new AnimUtil.ViewWrapper(findViewById(R.id.rl_login_imageContainer));
        // A tap on the background reaches onClick, which hides the keyboard.
        findViewById(R.id.ll_login_parent).setOnClickListener(this);

        //需要检测是否之前登录过
        String userId = SettingUtil.getUserId();
        String userPwd = SettingUtil.getUserPwd();
        // Both values must be non-empty to prefill. Setting the account text fires
        // afterTextChanged, which may replace or clear the password from the database. Because the
        // saved password is set afterwards, it wins.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userPwd)) {
            mUserNameEditText.setText(userId);
            mPasswordEditText.setText(userPwd);
            //除非被清除缓存,第一次启动程序是没有用户存在的
        }

        // The account picker only exists in layouts that contain the select icon, so the
        // stored-login list is only built for those layouts.
        if (select != null) {
            loadLogins();
        }

        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, focus moves to the code field when the code panel is visible. Otherwise
                // the keyboard is hidden and a login is submitted only when both fields have text.
                // An empty field is skipped silently, with no toast, and true is still returned to
                // consume the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v_verificationPan.getVisibility() == View.VISIBLE) {
                        mCodeEditText.requestFocus();
                    } else {
                        boolean accountEmpty = TextUtils.isEmpty(mUserNameEditText.getText().toString());
                        boolean pwdEmpty = TextUtils.isEmpty(mPasswordEditText.getText().toString());
                        hideKeyboard();
                        if (accountEmpty || pwdEmpty) {
                            return true;
                        }
                        submitLogin();
                    }
                    return true;
                }

                return false;
            }
        });

        // Test builds append a settings panel to the container with 4dp margins on every side.
        if (ConstantHelper.isTesting()) {
            AdvancedSettingForTestView view = new AdvancedSettingForTestView(this);
            int margin = DisplayUtil.dip2px(4f);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(margin, margin, margin, margin);
            mContainerViewGroup.addView(view, lp);
        }

        //根布局高度动画
        int shortDis = (int) (DisplayUtil.getScreenHeight() * 0.45f);
        final ObjectAnimator openAnim = ObjectAnimator.ofInt(mImageContainerWrapper, "height", DisplayUtil.getScreenHeight(), shortDis);
        openAnim.setStartDelay(800);
        openAnim.setDuration(300);
        // Posting defers the start until the current initialization has returned to the message
        // loop.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                openAnim.start();
            }
        });

        // Run forward, this shrinks the header from shortDis to 70% of it (900 to 630 in the
        // example above). startTallAnimation reverses it back to shortDis.
        mHeightChangeAnim = ObjectAnimator.ofInt(mImageContainerWrapper, "height", shortDis, (int) (shortDis * .7f));
        mHeightChangeAnim.setRepeatMode(ObjectAnimator.REVERSE);
        mHeightChangeAnim.setDuration(200);
        mUserNameEditText.setOnFocusChangeListener(this);
        mPasswordEditText.setOnFocusChangeListener(this);
        mCodeEditText.setOnFocusChangeListener(this);
    }

    protected void loadHead(String url) {
        if (head != null) {
            head.setImageResource(R.mipmap.user_head_icon);
            ImageManager.bindImage(head, url);
        }
    }

    /**
     * Rebuilds the popup content from the local database. It only cancels task_loadLogins, and the
     * new XLTask is not stored in that field.
     */
    protected void loadLogins() {
        if (task_loadLogins != null && !task_loadLogins.isCancelled()) {
            task_loadLogins.cancel(true);
        }

        new XLTask<List<M_Login>>() {

            @Override
            protected List<M_Login> doInBackground() throws Throwable {
                // Runs off the main thread, so the database read does not block the UI. The
                // results are applied in onSuccess.
                return XLSqlLiteUtils.getInstance(LoginActivity.this).getLoginInfos();
            }

            @Override
            protected void onSuccess(List<M_Login> result) {
                // With no stored logins, v_logins is left as it was, so showSelect returns early
                // while it is still null.
                if (!CommonUtil.isEmpty(result)) {
                    v_logins = LayoutInflater.from(LoginActivity.this).inflate(R.layout.pop_logins, null);
                    LinearLayout logins = (LinearLayout) v_logins.findViewById(R.id.login_items);
                    String id = SettingUtil.getLastLoginUserId();
                    for (M_Login lg : result) {
                        LoginInfoView view = LoginInfoView.create(LoginActivity.this);
                        view.setData(lg);
                        view.setListener(LoginActivity.this);
                        logins.addView(view);

                        // The entry whose id matches the last login id is copied into the fields.
                        // This also fires afterTextChanged for the account field.
                        if (lg.getUserId()
                                .equals(id)) {
                            //上次用户
                            mUserNameEditText.setText(lg.getUserId());
                            mPasswordEditText.setText(lg.getPassword());
                        }
                    }
                    // One entry gives a 44dp list. Two or more cap the scroll view at 88dp, so
                    // further rows are reached by scrolling.
                    int height = DisplayUtil.dip2px(44);
                    if (result.size() > 1) {
                        height = DisplayUtil.dip2px(44) * 2;
                    }
                    ViewGroup.LayoutParams params = v_logins.findViewById(R.id.scroll_view).getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    } else {
                        params.height = height;
                    }
                    v_logins.findViewById(R.id.scroll_view).setLayoutParams(params);

                }
            }
        }.execute();

    }

    /**
     * Holds the instance used to draw the latest image. submitLogin compares input against
     * Code.getInstance(), so the shared instance's current code is what must be typed.
     */
    protected Code code;

    /**
     * Builds the verification bitmap in the background and shows it in the given view. A null
     * bitmap leaves the previous image in place.
     */
    protected void createVerificationCode(final String data, final ImageView imageView) {
        new XLTask<Bitmap>() {

            @Override
            protected Bitmap doInBackground() throws Throwable {
                code = Code.getInstance();
                return code.createBitmap(data);
            }

            @Override
            protected void onSuccess(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only the account field registers this watcher. Every change, including programmatic setText
     * calls, runs a database lookup on the main thread. A match loads that account's avatar and
     * password; no match resets the avatar and clears the password.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (head != null) {
            String id = mUserNameEditText.getText()
                    .toString();
            M_Login login = XLSqlLiteUtils.getInstance(this)
                    .getLoginInfo(id);
            if (login != null) {
                loadHead(login.getHead());
                mPasswordEditText.setText(login.getPassword());
            } else {
                head.setImageResource(R.mipmap.user_head_icon);
                mPasswordEditText.setText("");

            }
        }
    }

    @Override
    public void onClear(ClearEditText editText) {
        // Clearing the account also clears the password, because the password belongs to the
        // cleared account.
        if (editText == mUserNameEditText) {
            mPasswordEditText.setText("");
            if (select == null) {
                // 非记住密码模式下,点击用户名清空按钮，清除自动登录缓存和密码
                SettingUtil.setIsLogin(false);
                SettingUtil.setUserId("");
                SettingUtil.setUserPwd("");
            }
        } else if (editText == mPasswordEditText) {
            // 点击密码清空按钮，清除密码缓存和自动登录缓存
            SettingUtil.setIsLogin(false);
            SettingUtil.setUserPwd("");
        }

    }

    @Override
    public void onClick(View v) {
        // A reset tap draws a new verification image, which replaces the code that submitLogin
        // checks against.
        switch (v.getId()) {
            case R.id.select:
                showSelect();
                break;
            case R.id.login_reset_verification_code:
                createVerificationCode(VERIFICATION_CHARS, img_verificationCode);
                break;
            case R.id.login_submit:
                submitLogin();
                break;
            case R.id.ll_login_parent:
                hideKeyboard();
                break;
            case R.id.login_forgot_password:
                // Opens the password-recovery flow with the request code for the
                // forgotten-password result.
                MobileActivity.show(this, RequestCodes.OPEN_FORGOT_MOBILE);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Setting the account text already fills the password through afterTextChanged when the id is
     * stored. The explicit setText then applies the row's own password.
     */
    @Override
    public void onClick(LoginInfoView view) {
        M_Login login = view.getLogin();
        mUserNameEditText.setText(login.getUserId());
        mPasswordEditText.setText(login.getPassword());
        loadHead(view.getLogin()
                .getHead());

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Removes the row from the popup and the record from the database. If the id is the one in the
     * fields or in the auto-login settings, those are cleared as well.
     */
    @Override
    public void onDeleteClick(LoginInfoView view) {
        M_Login login = view.getLogin();
        String id = login.getUserId();
        LinearLayout logins = (LinearLayout) v_logins.findViewById(R.id.login_items);
        logins.removeView(view);
        XLSqlLiteUtils.getInstance(this)
                .delete(id);
        if (id.equals(mUserNameEditText.getText()
                .toString())) {
            mUserNameEditText.setText("");
            mPasswordEditText.setText("");
        }
        if (id.equals(SettingUtil.getUserId())) {
            //历史记录登录状态清除
            SettingUtil.setIsLogin(false);
            SettingUtil.setUserId("");
            SettingUtil.setUserPwd("");
        }
        // With no rows left, the popup is dismissed and both references are nulled, so showSelect
        // does nothing until a later loadLogins rebuilds them. This only happens while the popup
        // is showing.
        if (logins.getChildCount() == 0) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                v_logins = null;
                popupWindow = null;
            }
        } else if (logins.getChildCount() == 1) {

            ViewGroup.LayoutParams params = v_logins.findViewById(R.id.scroll_view).getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44));
            } else {
                params.height = DisplayUtil.dip2px(44);
            }
            v_logins.findViewById(R.id.scroll_view).setLayoutParams(params);
        }

    }

    void hideKeyboard() {
        // Moving focus to the container takes it from the inputs, which fires onFocusChange and
        // restores the tall header.
        mContainerViewGroup.requestFocus();
        SoftKeyboardUtil.hideSoftKeyboard(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Reads the real focus state of all three fields instead of hasFocus, so the result
        // depends only on whether any input holds focus. The non-short-circuit | still evaluates
        // every check.
        if (mUserNameEditText.isFocused() |
                mPasswordEditText.isFocused() |
                mCodeEditText.isFocused()) {
            startShortAnimation();
        } else {
            startTallAnimation();
        }
    }

    protected PopupWindow popupWindow;

    /**
     * The popup is created once and reused. Being focusable, it closes on an outside touch. It
     * drops 20dp below the account field.
     */
    protected void showSelect() {
        if (v_logins == null) {
            return;
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(v_logins, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_users_select));
        }
        popupWindow.showAsDropDown(mUserNameEditText, 0, DisplayUtil.dip2px(20));
    }

    /**
     * 记录输入的用户名
     * 验证用户名和密码
     */
    protected void startLogin(final String userId, final String password) {

        // The dialog is closed in both callbacks before any other handling.
        displayLoadingDlg(R.string.login_loginning);

        // Saved before the request, so even a failed attempt becomes the preselected account the
        // next time loadLogins runs.
        SettingUtil.setLastLoginUserId(userId);
        // Example: with release "11", brand "Acme", model "X1" and device "x1", this gives
        // "[Android]11[Model]Acme X1x1". No separator is placed between model and device.
        String deviceModel = "[Android]" + Build.VERSION.RELEASE + "[Model]" + Build.BRAND + " " + Build.MODEL + Build.DEVICE;
        Api.ready.startLogin(userId, password, "2", deviceModel)
                .request(new ReqCallBack<RE_Login>() {

                    @Override
                    public void onReqSuccess(RE_Login result) {
                        dismissLoadingDlg();
                        M_User user = result.getUser();
                        // A successful response without a user is reported as a wrong account or
                        // password.
                        if (user == null) {
                            showToast("用户名或密码错误");
                        } else {
                            // Stored first because the role checks and logout calls below all read
                            // from LoginManager.
                            LoginManager.getInstance().setLoginInfo(result);

                            //用户身份验证
                            if (!LoginManager.getInstance().isEducationManager()
                                    && !LoginManager.getInstance().isEducationStaff()
                                    && !LoginManager.getInstance().isSchoolManager()) {
                                // Users without any of the three roles are sent to another app: it
                                // is opened if installed, otherwise its store page is offered. The
                                // session is then logged out, so nothing below runs.
                                if (DeviceUtil.isAppInstalled(LoginActivity.this, "net.fenrezo.xuelets")) {
                                    new XLAlertPopup.Builder(LoginActivity.this, mUserNameEditText)
                                            .setTitle("提示")
                                            .setContent("您不是教育局用户，请登录星辰课堂app")
                                            .setNegativeText("取消")
                                            .setPositiveText("前往")
                                            .setDialogClickListener(mJumpToTS)
                                            .build()
                                            .show();
                                } else {
                                    //没有安装教学app
                                    new XLAlertPopup.Builder(LoginActivity.this, mUserNameEditText)
                                            .setTitle("提示")
                                            .setContent("您不是教育局用户，请下载星辰课堂app")
                                            .setNegativeText("取消")
                                            .setPositiveText("下载")
                                            .setDialogClickListener(mJumpToMarket)
                                            .build()
                                            .show();
                                }
                                LoginManager.getInstance().logout();
                                return;
                            }

                            // Status 2 counts as unfinished setup for every allowed role. Managers
                            // are pointed to the desktop client, staff to an SMS, and both are
                            // logged out. Any other status saves the password, resets the gesture
                            // flag, updates the stored login with the avatar, and hands routing to
                            // BusinessHelper.
                            int userStatus = ConvertUtil.toInt(user.getStatus());
                            boolean isEmStauts = (LoginManager.getInstance().isEducationManager() || LoginManager.getInstance().isSchoolManager()) && 2 == userStatus;
                            boolean isEmp = LoginManager.getInstance().isEducationStaff() && 2 == userStatus;
                            if (isEmStauts) {
                                ToastUtil.toastBottom(LoginActivity.this, "请到PC端完成初始化流程");
                                LoginManager.getInstance().logout();
                                return;
                            } else if (isEmp) {
                                ToastUtil.toastBottom(LoginActivity.this, "请留意短信,完成初始化流程");
                                LoginManager.getInstance().logout();
                                return;
                            }

                            //当前用户密码
                            SettingUtil.setUserPwd(password);

                            //重置手势
                            SettingUtil.setIsReadSwipeGesture(false);

                            //保存数据到本地,自动登录数据
                            XLSqlLiteUtils.getInstance(LoginActivity.this)
                                    .updateLogin(userId, password, user.getUserhead(), "1");
                            //逻辑处理
                            BusinessHelper.processLoginResult(LoginActivity.this, userStatus, user.getDutyId(), result.getPasswordType(), false, CommonUtil.isZero(user.getIsHaveValidChild()));
                        }

                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        } else {
                            showToast("登录失败,请检查网络之后重试");
                        }

                        // The counter only grows. On the fifth failure the code panel appears and
                        // stays visible, so every later submit must pass the code check.
                        if (++try_time >= 5) {
                            v_verificationPan.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    protected int try_time = 0;

    /**
     * Both animation methods check and flip mIsInShortMode first, so each direction only plays
     * when the header is in the opposite state.
     */
    void startShortAnimation() {
        if (!mIsInShortMode) {
            mIsInShortMode = true;
            mHeightChangeAnim.start();
        }
    }

    void startTallAnimation() {
        if (mIsInShortMode) {
            mIsInShortMode = false;
            mHeightChangeAnim.reverse();
        }
    }

    /**
     * Checks run in order: account, then password, then code presence and match. The first failure
     * shows its toast and stops.
     */
    protected void submitLogin() {
        String userId = mUserNameEditText.getText()
                .toString();
        String password = mPasswordEditText.getText()
                .toString();
        if (UIUtils.isTextViewEmpty(mUserNameEditText)) {
            ToastUtil.toastBottom(this, "请输入账号");
            return;
        }
        if (UIUtils.isTextViewEmpty(mPasswordEditText)) {
            ToastUtil.toastBottom(this, "请输入密码");
            return;
        }
        if (login_verification_code_pan.getVisibility() == View.VISIBLE && UIUtils.isTextViewEmpty(mCodeEditText)) {
            ToastUtil.toastBottom(this, "请输入验证码");
            return;
        }
        // The comparison ignores case, so "aB3d" typed against a code of "ab3D" is accepted.
        if (login_verification_code_pan.getVisibility() == View.VISIBLE) {
            if (!mCodeEditText.getText()
                    .toString()
                    .toLowerCase()
                    .equals(Code.getInstance()
                            .getCode()
                            .toLowerCase())) {
                ToastUtil.toastBottom(this, "验证码错误");
                return;
            }
        }
        startLogin(userId, password);
    }

    /**
     * Only the right-hand (positive) button opens the other app, with a failure message if it
     * cannot be launched.
     */
    private XLAlertPopup.IDialogClickListener mJumpToTS = new XLAlertPopup.IDialogClickListener() {

        @Override
        public void onClick(View v, boolean isRight) {
            if (isRight) {
                DoAction.goApp(LoginActivity.this, "net.fenrezo.xuelets", "跳转失败");
            }
        }
    };

    /**
     * Only the right-hand button opens the market page for the other app; the left one just closes
     * the popup.
     */
    private XLAlertPopup.IDialogClickListener mJumpToMarket = new XLAlertPopup.IDialogClickListener() {

        @Override
        public void onClick(View v, boolean isRight) {

            if (isRight) {
                DoAction.goMarket(LoginActivity.this, "net.fenrezo.xuelets");
            }
        }
    };

}
