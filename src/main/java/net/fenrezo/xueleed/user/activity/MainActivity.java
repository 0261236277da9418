/*
 * Runs the main screen: a TabFragmentHelper swaps tab fragments into fl_root_view, and tab clicks
 * update mCurrentPageId, the FAB and the status bar color. Jump requests arrive four ways: the
 * launch or new Intent through doJumpPage, MainJumpEvent bus events, and XLGlobalManager temp
 * variables that doJumpAction reads once initOthers' delayed task runs. onCreate starts the
 * persistent service, checks notification and storage permissions, registers bus observables and
 * opens the user database; onDestroy unregisters the same observables and closes the database. A
 * back press only finishes on what the double-click listener counts as a second press.
 */
package net.fenrezo.xueleed.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.redenvelope.RedEnvelopeEvent;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.webview.CommonWebConstant;
import net.fenrezo.android.common.webview.MainJumpEvent;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.extension.base.IMainFabStub;
import net.fenrezo.android.extension.base.IMainFragmentListener;
import net.fenrezo.android.extension.component.XLDoubleClickListener;
import net.fenrezo.android.ui.tools.FabTipHelper;
import net.fenrezo.android.ui.tools.TabFragmentHelper;
import net.fenrezo.android.ui.widget.custom.IconTextTableLayout;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.im.database.ContactDataBaseManager;
import net.fenrezo.im.util.helper.XLRongYunHelper;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.service.PersistentService;
import net.fenrezo.xueleed.common.util.AreaHelper;
import net.fenrezo.xueleed.common.util.BottomTabViewSnapHelper;
import net.fenrezo.xueleed.common.util.BusinessHelper;
import net.fenrezo.xueleed.common.util.IntroUtils;
import net.fenrezo.xueleed.common.util.MainFabHelper;
import net.fenrezo.xueleed.common.util.MainTabHelper;
import net.fenrezo.xueleed.user.fragment.SpaceCircleFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MainActivity extends XLBaseActivity implements IMainFragmentListener {

    /**
     * Action key sent to SpaceCircleFragment.doAction when the already selected space tab is
     * tapped again.
     */
    public static final String ACTION_REPEAT_CIRCLE = "11";

    /**
     * Status bar color used only for the "我" tab in onPageItemClick.
     */
    public static final int COLOR_PURPLE = Color.parseColor("#484fe0");

    private FloatingActionButton mFloatingActionButton;
    private MainFabHelper mMainFabHelper;

    /**
     * Id of the last clicked tab, set in onPageItemClick and returned by getCurrentPageId; empty
     * until a tab click is reported.
     */
    private String mCurrentPageId = "";

    @BindView(R.id.tab_icon_user_main)
    IconTextTableLayout mTabIconUserMain;

    private TabFragmentHelper mTabFragmentHelper;
    //显示地理位置信息的标识
    private boolean mIsShowSummary;
    /**
     * Created on the first single back press and reused by later ones; cancelled in onDoubleClick
     * before the screen finishes.
     */
    private Toast mExitToast;

    /**
     * onBackPressed hands every press here; the listener is given 2000 and decides which presses
     * are double clicks. A double click exits, and any other press shows the press-again toast.
     */
    private XLDoubleClickListener mKeyBackClickListener = new XLDoubleClickListener(2000) {
        @Override
        protected void onDoubleClick() {
            if (mExitToast != null) {
                mExitToast.cancel();
            }
            // Contact caches are cleared and the database closed before finish; onDestroy calls
            // XLDataBaseManager.close again afterwards.
            ContactManger.getInstance().clear();
            ContactDataBaseManager.getInstance().clear();
            XLDataBaseManager.getInstance().close();
            finish();
        }

        @Override
        protected void onSingleClick() {
            if (mExitToast == null) {
                mExitToast = ToastUtil.toastBottom(MainActivity.this, "再按一次退出程序");
            } else {
                mExitToast.show();
            }
        }
    };

    @Override
    protected void initParams() {

        // True when the user's country-user value passes CommonUtil.isZero. The flag chooses the
        // tab list and whether area data is fetched in initOthers.
        mIsShowSummary = CommonUtil.isZero(LoginManager.getInstance().getLoginInfo().getUser().getIsCountryUser());


        // Tabs and fragments come from TabFragmentCBImpl, and fragments are placed in
        // fl_root_view. mTabIconUserMain must already be bound when this runs.
        mTabFragmentHelper = new TabFragmentHelper(new TabFragmentCBImpl(), mTabIconUserMain, getSupportFragmentManager(), R.id.fl_root_view, 5);
        initOthers();

        //处理跳转
        doJumpPage(getIntent());
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BottomTabViewSnapHelper mSnapHelper;
    /**
     * The bus observables are kept so onDestroy can unregister the exact instances obtained in
     * onCreate.
     */
    private Observable<MainJumpEvent> mJumpObservable;
    private Observable<RedEnvelopeEvent> mRedEnvelopeObservable;

    /**
     * Builds the FAB helper and selects tab 0. mTabFragmentHelper is created in initParams, so
     * initParams must run before this.
     */
    @Override
    protected void initViews() {
        //fab
        mFloatingActionButton = (FloatingActionButton) bindViewWithClick(R.id.fab_main);
        mFloatingActionButton.setImageResource(R.mipmap.ic_fab_circle);
        mMainFabHelper = new MainFabHelper(this, mFloatingActionButton);

        //切换默认首页
        mTabFragmentHelper.changePageByPos(0);
    }

    /**
     * At most one route runs per call, in priority order: a pending RYSenderId chat, then
     * RYConversationList, then a stored ARG_ROUTE_URI.
     */
    private void doJumpAction() {
        if (XLGlobalManager.getInstance().getTempVariable("RYSenderId") != null) {
            doRYRoute();
        } else if (XLGlobalManager.getInstance().getTempVariable("RYConversationList") != null) {
            doRYConversationListRoute();
        } else {
            doMainURIRoute();
        }
    }

    /**
     * Does nothing on a null or empty URI. The URI is removed before routing, so a later
     * doJumpAction does not route it again.
     */
    private void doMainURIRoute() {
        String routeUri = (String) XLGlobalManager.getInstance().getTempVariable("ARG_ROUTE_URI");
        if (TextUtils.isEmpty(routeUri)) {
            return;
        }
        XLGlobalManager.getInstance().removeVariable("ARG_ROUTE_URI");

        XLRouteHelper.want(routeUri).by(this).noToast().go();


    }

    /**
     * Sends ACTION_FRAGMENT_SELECTED to the current fragment; nothing happens when no fragment is
     * current.
     */
    private void onFragmentPageSelected() {
        XLBaseFragment fragment = getCurrentFragment();

        if (fragment != null) {
            fragment.doAction("ACTION_FRAGMENT_SELECTED", this);
        }
    }

    /**
     * Supplies TabFragmentHelper with its tab list and fragments by id, and forwards first and
     * repeat tab clicks to the activity.
     */
    private class TabFragmentCBImpl implements TabFragmentHelper.TabFragmentCallback {
        @Override
        public List<IconTextTableLayout.TabItem> createTabList() {
            return MainTabHelper.createTabList(mIsShowSummary);
        }

        @Override
        public XLBaseFragment generateFragment(String id) {
            return MainTabHelper.createMainFragment(id);
        }

        @Override
        public void onClick(View page, int position, IconTextTableLayout.TabItem tabItem) {
            onPageItemClick(tabItem);
        }

        @Override
        public void onRepeatClick(View page, int position, IconTextTableLayout.TabItem tabItem) {
            onPageItemRepeatClick(tabItem);
        }
    }


    /**
     * Records the id, hides any FAB tip and refreshes the FAB before the per-tab step. Most tabs
     * reset the status bar to the default color and "我" uses COLOR_PURPLE. The space tab leaves
     * the color unchanged and notifies its fragment instead. An id matching no case only updates
     * the state above.
     */
    private void onPageItemClick(IconTextTableLayout.TabItem tabItem) {
        mCurrentPageId = tabItem.getId();
        FabTipHelper.dismissPopTip();
        mMainFabHelper.changeFab();

        switch (mCurrentPageId) {
            case "消息":
                setStatusBarColor();
                break;
            case "空间":
                onFragmentPageSelected();
                break;
            case "教务统计":
                setStatusBarColor();
                break;
            case "信息化动态":
                setStatusBarColor();
                break;
            case "我":
                setStatusBarColor(COLOR_PURPLE);
                break;
        }
    }

    /**
     * Only a repeat tap on the space tab acts, and only when that fragment is a
     * SpaceCircleFragment; other tabs ignore repeat taps.
     */
    private void onPageItemRepeatClick(IconTextTableLayout.TabItem tabItem) {
        String id = tabItem.getId();

        if (CommonUtil.equals(id, "空间")) {
            XLBaseFragment baseFragment = mTabFragmentHelper.getFragment(id);

            if (baseFragment instanceof SpaceCircleFragment) {
                ((SpaceCircleFragment) baseFragment).doAction(ACTION_REPEAT_CIRCLE, null);
            }
        }
    }

    /**
     * Does nothing while mTabFragmentHelper is still null, so a jump event arriving before
     * initParams is dropped.
     */
    public void changeTabById(String id) {
        if (mTabFragmentHelper != null) {
            mTabFragmentHelper.changePageById(id);
        }
    }


    //检测通知是否已打开，并且弹窗提醒
    private void checkNotificationPermission() {
        // When notifications are on, the counter is reset to 0, so the next launch with
        // notifications off shows the prompt again.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            SettingUtil.setSpAsInt("NOTIFICATION_TIP_COUNT", 0);
            return;
        }
        int notificationTip = SettingUtil.getSpAsInt("NOTIFICATION_TIP_COUNT", 0);
        Log.d("daemon", " notification count is======" + notificationTip);
        // The counter wraps to 0 after 15, and the prompt only shows when the value read was 0.
        // Reading 0 writes 1 and shows the prompt; reading 1 to 14 writes one more and returns;
        // reading 15 writes 0. So while notifications stay off, the prompt appears on the first
        // check and then on every 16th.
        SettingUtil.setSpAsInt("NOTIFICATION_TIP_COUNT", notificationTip + 1 <= 15 ? notificationTip + 1 : 0);
        if (notificationTip != 0) {
            return;
        }

        // The popup is posted to the UI thread with delay 500. Only the positive button acts, by
        // opening the app settings page.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new XLAlertPopup.Builder(MainActivity.this, getRootView())
                        .setTitle("消息通知")
                        .setContent("小云姐姐发现您关闭了通知，这样会错过各种通知和提醒，建议您打开！")
                        .setNegativeText("知道了")
                        .setPositiveText("去打开")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View v, boolean isPositive) {
                                if (isPositive) {
                                    DoAction.jumpToAppSettingView(MainActivity.this);
                                }
                            }
                        })
                        .build()
                        .show();
            }
        }, 500);
    }

    /**
     * The version update runs only when storage permission is granted; otherwise a toast asks for
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_main);
        setStatusBarColor();

        //start persistent service
        startDaemon();

        checkNotificationPermission();

        //检查版本更新
        XLPermissionHelper.requestStoragePermission(findViewById(R.id.fl_root_view), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGrantedPermission) {
                if (isGrantedPermission) {
                    BusinessHelper.updateVersion(MainActivity.this, true);
                } else {
                    ToastUtil.toastBottom(MainActivity.this, "无法升级,请开启存储空间权限");
                }
            }
        });
        mSnapHelper = new BottomTabViewSnapHelper(this);
        mSnapHelper.registerObservable();
        // A page or card asks for a tab by its index; an index with no tab here changes nothing.
        mJumpObservable = RxBusManager.getInstance().register(MainJumpEvent.class);
        mJumpObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(event -> changeTabById(
                event.tabIndex == CommonWebConstant.MAIN_TAB_CIRCLE ? MainTabHelper.PAGE_LABEL_SPACE
                        : event.tabIndex == CommonWebConstant.MAIN_TAB_MSG ? MainTabHelper.PAGE_LABEL_MSG : ""));
        mRedEnvelopeObservable = RedEnvelopeUtils.registerObservable(this);
        // The user database is opened here and again in initContact with the application context;
        // onDestroy and the exit double click close it.
        XLDataBaseManager.getInstance().open(LoginManager.getInstance().getUserId(), this);


        //注册子Fragment的activity回调
        IUpload.Fetcher.getInstance().registerFragment(getSupportFragmentManager());
    }

    /**
     * A new intent for the running activity goes through the same jump handling as the launch
     * intent in initParams.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doJumpPage(intent);
    }

    /**
     * Each observable registered in onCreate is released, then upload fragment callbacks and
     * stored uploads are cleared before the database closes and super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        mSnapHelper.unRegisterObservable();
        RxBusManager.getInstance().unregister(MainJumpEvent.class, mJumpObservable);
        RedEnvelopeUtils.unRegisterObservable(mRedEnvelopeObservable);

        //反注册子Fragment的activity回调，清空所有存储
        IUpload.Fetcher.getInstance().unRegisterFragment(getSupportFragmentManager());
        IUpload.Fetcher.getInstance().clear();
        XLDataBaseManager.getInstance().close();
        super.onDestroy();
    }

    /**
     * Back never finishes directly; mKeyBackClickListener decides between the exit toast and
     * finishing.
     */
    @Override
    public void onBackPressed() {
        mKeyBackClickListener.triggerClick();
    }

    @Override
    ///移除自定义actionbar布局
    public void setActionBarLayout(int actionBarLayout) {
    }

    /**
     * Audio held by XLAudioController is released every time the screen pauses, not only on exit.
     */
    @Override
    protected void onPause() {
        super.onPause();
        XLAudioController.getInstance().release();
    }

    /**
     * Returns quietly for a null intent or one with no route params; otherwise
     * BusinessHelper.processMainJump picks the target from the params.
     */
    private void doJumpPage(Intent intent) {
        if (intent == null) {
            return;
        }
        Map<String, String> params = XLRouteHelper.getParam(intent);
        if (CommonUtil.isEmpty(params)) {
            return;
        }
        BusinessHelper.processMainJump(this, params);

    }

    /**
     * Delegates to mMainFabHelper, which is created in initViews, so callers must come after that.
     */
    @NonNull
    @Override
    public IMainFabStub getFab(Object objUniqueKey) {
        return mMainFabHelper.getFab(objUniqueKey);
    }


    /**
     * Contact database setup, a database open with the user id, then contact manager init, in that
     * order.
     */
    private void initContact() {
        ContactDataBaseManager.getInstance().init(this);
        XLDataBaseManager.getInstance().open(LoginManager.getInstance().getUserId(), getApplicationContext());
        ContactManger.getInstance().init();
    }

    public XLBaseFragment getCurrentFragment() {
        return mTabFragmentHelper.getCurrentFragment();
    }

    public String getCurrentPageId() {
        return mCurrentPageId;
    }

    /**
     * This screen has no XLActionbarLayout, so callers get null.
     */
    @Override
    public XLActionbarLayout getXLActionbarLayout() {
        return null;
    }

    /**
     * No XLTabLayout is used here either; tabs live in mTabIconUserMain.
     */
    @Override
    public XLTabLayout getTabLayout() {
        return null;
    }

    /**
     * Returns null before initParams has built the helper.
     */
    public XLBaseFragment getFragment(String fragmentId) {
        return mTabFragmentHelper == null ? null : mTabFragmentHelper.getFragment(fragmentId);
    }

    /**
     * Only "消息" is handled: the messages tab is selected and the now-current fragment gets
     * ACTION_REFRESH. Any other id is ignored.
     */
    public void jumpToPage(String pageId) {
        switch (pageId) {
            case "消息":
                mTabFragmentHelper.changePageById("消息");
                getCurrentFragment().doAction("ACTION_REFRESH", null);
                break;
        }
    }

    private void startDaemon() {
        // A failure to start PersistentService is caught and printed so onCreate carries on.
        try {
            startService(new Intent(this, PersistentService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts this activity with an explicit intent carrying no extras or flags.
     */
    public static void show(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * After delay 200 on the UI thread, area data is fetched when mIsShowSummary is set and an
     * area code exists, then BusinessHelper.initRongYun runs. Jump routing follows after delay
     * 1000. The intro and contact setup run at once.
     */
    private void initOthers() {

        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIsShowSummary) {
                    String areaCode = LoginManager.getInstance().getLoginInfo().getUser().getAreaCode();
                    if (!TextUtils.isEmpty(areaCode)) {
                        AreaHelper.getAreaList(MainActivity.this, AreaHelper.getProvinceCode(areaCode), null);
                    }
                }
                BusinessHelper.initRongYun();
            }
        }, 200);
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doJumpAction();
            }
        }, 1000);
        IntroUtils.startIntro(this);
        //初始化通讯录数据库
        initContact();
    }

    private void doRYConversationListRoute() {
        // The flag is removed first so the conversation list is opened only once; the messages tab
        // switch runs after delay 1000.
        XLGlobalManager.getInstance().removeVariable("RYConversationList");
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jumpToPage("消息");
            }
        }, 1000);

    }

    /**
     * A group flag of "1" opens the group chat, else the private chat. The sender (or group) id, name
     * and flag are removed once the chat starts so the chat is not opened twice. The messages tab is
     * then selected after 1000 ms.
     */
    private void doRYRoute() {
        String senderId = (String) XLGlobalManager.getInstance().getTempVariable("RYSenderId");
        // Without a sender id, no chat opens and no tab switch happens, and RYSenderName and
        // RYIsGroupChat stay stored.
        if (TextUtils.isEmpty(senderId)) {
            return;
        }
        String senderName = (String) XLGlobalManager.getInstance().getTempVariable("RYSenderName");
        if ("1".equals(XLGlobalManager.getInstance().getTempVariable("RYIsGroupChat"))) {
            XLRongYunHelper.startGroupChat(this, senderId, senderName);
        } else {
            XLRongYunHelper.startPrivateChat(this, senderId, senderName);
        }
        XLGlobalManager.getInstance().removeVariable("RYSenderId");
        XLGlobalManager.getInstance().removeVariable("RYSenderName");
        XLGlobalManager.getInstance().removeVariable("RYIsGroupChat");
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jumpToPage("消息");
            }
        }, 1000);
    }

}
