package net.fenrezo.xueleed.common.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;

import io.rong.imkit.RongIM;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.im.database.ContactDataBaseManager;
import net.fenrezo.im.util.helper.XLRongYunHelper;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.activity.LoginActivity;
import net.fenrezo.xueleed.common.activity.UpdateKDActivity;
import net.fenrezo.xueleed.common.model.M_UpDetail;
import net.fenrezo.xueleed.common.model.re.RE_Update;
import net.fenrezo.xueleed.user.activity.MainActivity;

/**
 * App-wide steps that several screens share: third-party config, the route table, what follows a
 * login, the update check, and logout.
 */
public class BusinessHelper {

    /** Request codes of UpdateKDActivity: a normal update, and a forced one (leaving quits). */
    private static final int REQUEST_UPDATE = 45;
    private static final int REQUEST_UPDATE_FORCE = 48;

    public static void initThirdConfig() {
        ThirdConfigManager.setWXConfig("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        ThirdConfigManager.setQQConfig("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        ThirdConfigManager.setAppIconRes(R.mipmap.ic_launcher);
    }

    /** Every route the app sends, to its screen. */
    public static void initRoute() {
        XLRouteManager routes = XLRouteManager.getInstance();
        routes.addRoute(XLRouteConfig.ROUTE_MAIN_SPLASH_PAGE, net.fenrezo.xueleed.common.activity.SplashEdActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_MAIN_LOGIN_PAGE, LoginActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_MAIN_INDEX_PAGE, MainActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_MAIN_DELIVER_PAGE, RouteDeliverActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_FAMILY_INVITE, net.fenrezo.xueleed.common.activity.InviteDetailActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_MSG_CONTACT, net.fenrezo.im.activity.ContactListActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_MSG_SEND_NOTIFY, net.fenrezo.im.activity.SendNotifyNewActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_CIRCLE_DETAIL, net.fenrezo.space.activity.CircleNewDetailActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_ACTIVITY_DETAIL, net.fenrezo.space.activity.CircleActActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_ACTIVITY_CHECK, net.fenrezo.space.activity.CircleActAuditActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_CIRCLE_SHARE_HOMEWORK, net.fenrezo.space.activity.ShareHomeworkToCircleActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_SPACE_USER_DETAIL, net.fenrezo.space.activity.SpaceMemberDetailActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_SPACE_MANAGE_MAIN, net.fenrezo.space.activity.SpaceManageActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_SPACE_PUBLISH_DYNAMIC, net.fenrezo.space.activity.CirclePostActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_ACHIEVE_LIST, net.fenrezo.xuelets.app.user.achieve.activity.AchieveListActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_MONEY_OPEN_RED, net.fenrezo.xuelets.app.user.wallet.activity.BriberyMoneyActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_MONEY_MY_WALLET, net.fenrezo.xuelets.app.user.wallet.activity.MyWalletActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_MAIN_USER_INIT_SUBJECT, net.fenrezo.xuelets.app.user.userinit.activity.UserInitSetSubjectActivity.class);
        routes.addRoute(XLRouteConfig.ROUTE_USER_INIT_CLASS, net.fenrezo.xuelets.app.user.userinit.activity.UserInitSetClassActivity.class);
    }

    /**
     * Connects the logged-in user to RongIM.
     */
    public static void initRongYun() {
        XLRongYunHelper.connect();
    }

    /**
     * Runs after a login, fresh or cached, of a user the login screen admitted: registers this
     * device for push under the user, opens the main screen and closes the calling one.
     */
    public static void processLoginResult(Activity activity, int userStatus, String dutyId, int passwordType, boolean isSwitch, boolean noValidChild) {
        XLJPushHelper.init(activity.getApplicationContext(), R.mipmap.ic_launcher);
        XLRouteHelper.want(XLRouteConfig.ROUTE_MAIN_INDEX_PAGE).by(activity).go();
        activity.finish();
    }

    /**
     * The route parameters that opened the main screen: tab=myInfo shows 我, tab=mySpaceNewPost
     * shows 空间 (where the new post is).
     */
    public static void processMainJump(MainActivity activity, Map<String, String> routeParams) {
        String tab = routeParams.get(XLRouteConfig.PARAM_TAB);
        if (XLRouteConfig.MAIN_PAGE_PARAM_MY_INFO.equals(tab)) {
            activity.changeTabById(MainTabHelper.PAGE_LABEL_PERSON);
        } else if (XLRouteConfig.MAIN_PAGE_PARAM_MY_SPACE_NEW_POST.equals(tab)) {
            activity.changeTabById(MainTabHelper.PAGE_LABEL_SPACE);
        }
    }

    /**
     * Asks the server for a newer version. With one, it is flagged for the settings badge and the
     * update dialog opens (forced: leaving it quits). auto: the check at start, which tells nothing
     * when there is no update or the check fails. Closes the caller's loading dialog.
     */
    public static void updateVersion(final Activity activity, final boolean auto) {
        Api.ready.checkUpdate(SettingUtil.getAppVersion()).request(new ReqCallBack<RE_Update>() {
            @Override
            public void onReqSuccess(RE_Update result) {
                dismissLoading(activity);
                M_UpDetail detail = result.getUpDetail();
                boolean hasNewVersion = detail != null && "1".equals(detail.getUpgrade());
                SettingUtil.setHasNewVersion(hasNewVersion);
                if (!hasNewVersion) {
                    if (!auto) {
                        ToastUtil.toastBottom(activity, "已是最新版本");
                    }
                    return;
                }
                boolean force = "1".equals(detail.getForce());
                UpdateKDActivity.show(activity, force ? REQUEST_UPDATE_FORCE : REQUEST_UPDATE,
                        "发现新版本 " + detail.getVer(),
                        TextUtils.isEmpty(detail.getUpexplain()) ? "" : detail.getUpexplain(),
                        force ? "退出" : "以后再说", -1, "立即更新", -1, detail.getUpgradeurl());
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoading(activity);
                if (!auto) {
                    ToastUtil.toastBottom(activity, TextUtils.isEmpty(errorMessage) ? "检查更新失败" : errorMessage);
                }
            }
        });
    }

    private static void dismissLoading(Activity activity) {
        if (activity instanceof XLBaseActivity) {
            ((XLBaseActivity) activity).dismissLoadingDlg();
        }
    }

    /**
     * Ends the session here and on the server, then leaves the login screen as the only one open.
     */
    public static void logOut() {
        LoginManager.getInstance().logout();
        XLJPushHelper.unregister();
        RongIM.getInstance().logout();
        ContactManger.getInstance().clear();
        ContactDataBaseManager.getInstance().clear();
        ActivityCollector.finishAll();
        Intent intent = new Intent(XLApp.get(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        XLApp.get().startActivity(intent);
    }

    public static void logOut(Activity activity) {
        logOut();
    }
}
