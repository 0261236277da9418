/*
 * Launch splash that decides where the user goes next. If LoginManager reports no login,
 * startLogin is scheduled after 800 ms. Otherwise a SplashHelper animation plays on the splash
 * image, and startLogin is scheduled 1000 ms after it ends. startLogin reuses the saved session
 * only when user id, password and the login flag are all present, passing the saved login result
 * to BusinessHelper; otherwise it opens LoginActivity. The pending runnable is removed in
 * onDestroy, and in testing builds a saved API base URL can replace the default.
 */
package net.fenrezo.xueleed.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.extension.helper.SplashHelper;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.constant.RequestCodes;
import net.fenrezo.xueleed.common.util.BusinessHelper;
import net.fenrezo.xueleed.common.util.ConstantHelper;

public class SplashEdActivity extends XLBaseActivity {

    protected Intent intent;
    /**
     * Wait in milliseconds between the end of the splash animation and startLogin.
     */
    private final int DELAY_TIME = 1000;
    private Runnable mRunnable;

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), SplashEdActivity.class);
    }

    public static void show(Activity activity, int requestCode, boolean isClick) {
        Intent intent = new Intent();
        intent.putExtra("isClick", isClick);
        show(activity, requestCode, intent, SplashEdActivity.class);
    }

    public static void show(Activity activity, String push, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("fromPush", push);
        show(activity, requestCode, intent, SplashEdActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.init(this);
        DisplayUtil.forceImmersiveWindow(this);

        setContentView(R.layout.ac_splash);

        // The base URL changes only in testing builds and only when a non-empty URL has been
        // saved; otherwise XLApiManager keeps its default.
        if (ConstantHelper.isTesting()) {
            String liveUrl = SettingUtil.getOpenApiUrl("");
            if (!TextUtils.isEmpty(liveUrl)) {
                XLApiManager.ready().baseUrl(liveUrl);
            }
        }
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        // A single runnable instance, so onDestroy can remove the exact callback that was posted.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                startLogin();
            }
        };
    }


    @Override
    protected void initViews() {
        // With no login, the animation is skipped and startLogin runs after 800 ms.
        if (!LoginManager.getInstance().isLogin()) {
            XLExecutor.runOnUiThread(mRunnable, 800L);
        } else {
            ImageView imageView = (ImageView) bindViewWithClick(R.id.iv_ed_splash);
            SplashHelper splashHelper = new SplashHelper();
            splashHelper.setIdResId(R.mipmap.ic_bg_for_splash_jiaowu);
            splashHelper.bindAnimView(imageView);
            // The animation-end callback is what schedules the next step on this path.
            splashHelper.setSplashAnimListener(new SplashHelper.SplashAnimListener() {
                @Override
                public void onAnimationEnd() {
                    XLExecutor.runOnUiThread(mRunnable, DELAY_TIME);
                }
            });
            // Starts SplashHelper on the bound image; navigation waits for its onAnimationEnd.
            splashHelper.getSplashImage();
        }
    }

    private void startLogin() {
        String userId = SettingUtil.getUserId();
        String userPassword = SettingUtil.getUserPwd();
        boolean isLogin = SettingUtil.isLogin();
        // All three must hold; for example, a stored id with an empty password goes to the login
        // screen.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userPassword) && isLogin) {
            tryLogin();
        } else {
            turn2LoginActivity();
        }
    }

    private void turn2LoginActivity() {
        LoginActivity.show(this, RequestCodes.OPEN_LOGIN);
        // Finishing here keeps the splash off the back stack, so pressing back on the login screen
        // does not return to it.
        finish();
    }

    @Override
    public void onPause() {
        // JPush is told of the pause before the base class runs, and of the resume after it.
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending startLogin keeps a splash that is already closed from opening login
        // or the next screen.
        XLExecutor.removeCallback(mRunnable);
        super.onDestroy();
    }

    protected void tryLogin() {
        RE_Login loginInfo = LoginManager.getInstance().getLoginInfo();
        M_User user = loginInfo.getUser();
        // A saved login without user data falls back to the login screen.
        if (user == null) {
            turn2LoginActivity();
        } else {
            // Passes the user's status as an int, the duty id, the password type, a fixed false,
            // and whether the user's have-valid-child value is zero; the splash then finishes.
            BusinessHelper.processLoginResult(this, ConvertUtil.toInt(user.getStatus())
                    , user.getDutyId()
                    , loginInfo.getPasswordType()
                    , false
                    , CommonUtil.isZero(user.getIsHaveValidChild()));

            finish();
        }
    }


}
