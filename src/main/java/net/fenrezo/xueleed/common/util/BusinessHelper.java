package net.fenrezo.xueleed.common.util;

import android.app.Activity;
import android.content.Intent;

import io.rong.imkit.RongIM;

import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.activity.LoginActivity;
import net.fenrezo.xueleed.common.activity.SplashEdActivity;

/**
 * App-wide steps that several screens share: third-party config, the route table, what follows a
 * login, and logout.
 */
public class BusinessHelper {

    public static void initThirdConfig() {
        ThirdConfigManager.setWXConfig("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        ThirdConfigManager.setQQConfig("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        ThirdConfigManager.setAppIconRes(R.mipmap.ic_launcher);
    }

    public static void initRoute() {
        XLRouteManager manager = XLRouteManager.getInstance();
        manager.addRoute(XLRouteConfig.ROUTE_MAIN_SPLASH_PAGE, SplashEdActivity.class);
        manager.addRoute(XLRouteConfig.ROUTE_MAIN_LOGIN_PAGE, LoginActivity.class);
    }

    /**
     * Runs after a login, fresh or cached: registers this device for push under the user and opens
     * the main screen.
     */
    public static void processLoginResult(Activity activity, int userStatus, String dutyId, int passwordType, boolean isSwitch, boolean noValidChild) {
        XLJPushHelper.init(activity.getApplicationContext(), R.mipmap.ic_launcher);
        XLRouteHelper.want(XLRouteConfig.ROUTE_MAIN_INDEX_PAGE).by(activity).go();
    }

    /**
     * Ends the session here and on the server, then leaves the login screen as the only one open.
     */
    public static void logOut() {
        LoginManager.getInstance().logout();
        XLJPushHelper.unregister();
        RongIM.getInstance().logout();
        ActivityCollector.finishAll();
        Intent intent = new Intent(XLApp.get(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        XLApp.get().startActivity(intent);
    }

    public static void logOut(Activity activity) {
        logOut();
    }
}
