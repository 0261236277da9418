/*
 * Shows one web page in a WebView under a title bar and lets the page's script drive the app
 * through a bridge object. Callers start it through the builder or the start overloads, which pack
 * url, title, flags and arguments into intent extras. initParams reads those extras, and initViews
 * builds the view, wires both clients, adds the bridge and loads the url. Page titles from the
 * chrome client and the bridge go onto a stack, and back navigation pops it to restore the
 * previous title. The web view client keeps link navigation inside this view and records the
 * current page url, which the bridge checks before it returns the login token.
 */
package net.fenrezo.android.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.ActivityStarterCreator;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeConstant;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.share.ShareActivity;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.JsonUtil;

/**
 * 使用此组件必须传递PARAM_URL字段、即需要打开网页的url
 */
public class CommonWebViewActivity extends XLBaseActivity {

    /**
     * Intent extra keys. The builder and the start overloads write them, and initParams reads them
     * back with defaults for any that are absent.
     */
    protected static final String PARAM_TITLE = "PARAM_TITLE";
    protected static final String PARAM_HIDE = "PARAM_HIDE";
    protected static final String PARAM_ARGS = "PARAM_ARGS";
    protected static final String PARAM_BACKGROUND = "PARAM_BACKGROUND";
    protected static final String PARAM_IS_OPEN_CACHE = "PARAM_IS_OPEN_CACHE";
    protected static final String PARAM_IS_LEFT_BTN_CLOSE = "PARAM_IS_LEFT_BTN_CLOSE";
    public static final String PARAM_URL = "PARAM_URL";
    /**
     * Request code for the homework share screen. onActivityResult matches on it to request a
     * homework-praise red envelope after a successful share.
     */
    private static final int REQUEST_SHARE_HOMEWORK_PRAISE = 101;
    /**
     * Name under which the bridge object is exposed to page script, so a page calls its methods as
     * xueleapp.methodName(...).
     */
    protected static final String JavascriptInterfaceName = "xueleapp";
    protected WebView mWebView;

    private boolean mIsHide = false;
    private boolean mIsOpenCache;
    private boolean mIsLeftBtnClose;
    private String mURL;
    /**
     * The page the web view shows, set on the UI thread as each page starts and read by the bridge.
     */
    private volatile String mPageUrl;
    private String mTitle;
    private int mBackgroundColor;
    private TextView mTitleTextView;
    private View mTitleBarView;
    private View mTitleBarOtherView;
    private ProgressBar mProgressBar;
    private FrameLayout mWebViewContainer;
    private HashMap<String, String> mArgs;

    /**
     * One title per page reached, with the current page's title on top. onReceivedTitle pushes,
     * getWebTittle replaces the top entry, and onBackPressed pops.
     */
    private Stack<String> mTitleStack = new Stack<>();

    public static WebViewActivityCreator from(Activity activity) {
        return new WebViewActivityCreator(activity);
    }

    public static WebViewActivityCreator from(Fragment fragment) {
        return new WebViewActivityCreator(fragment);
    }

    /**
     * Fluent builder for starting this activity. Fields left unset still go into the intent as
     * their defaults: null url and args, false flags and a background of -1, which initViews reads
     * as "keep the web view's own colour". It never sets PARAM_TITLE, so pages started this way
     * show an empty title until the page supplies one.
     */
    public static class WebViewActivityCreator extends ActivityStarterCreator {
        String mUrl;
        boolean mIsHideTitle;
        HashMap<String, String> mArgs;
        @ColorRes
        int mBackgroundColor = -1;
        boolean mIsOpenCache;
        boolean mIsLeftBtnClose;

        public WebViewActivityCreator(Activity activity) {
            super(activity);
        }

        public WebViewActivityCreator(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected Class<? extends Activity> getIntentClass() {
            return CommonWebViewActivity.class;
        }

        @Override
        protected void initIntent(Intent intent) {
            intent.putExtra(PARAM_URL, mUrl);
            intent.putExtra(PARAM_HIDE, mIsHideTitle);
            intent.putExtra(PARAM_ARGS, mArgs);
            intent.putExtra(PARAM_BACKGROUND, mBackgroundColor);
            intent.putExtra(PARAM_IS_LEFT_BTN_CLOSE, mIsLeftBtnClose);
            intent.putExtra(PARAM_IS_OPEN_CACHE, mIsOpenCache);
        }

        public WebViewActivityCreator url(String url) {
            mUrl = url;
            return this;
        }

        public WebViewActivityCreator hideTitle(boolean isHideTitle) {
            mIsHideTitle = isHideTitle;
            return this;
        }

        public WebViewActivityCreator args(HashMap<String, String> args) {
            mArgs = args;
            return this;
        }

        public WebViewActivityCreator backGroundColor(@ColorRes int backgroundColor) {
            mBackgroundColor = backgroundColor;
            return this;
        }

        public WebViewActivityCreator switchCache(boolean isOpenCache) {
            this.mIsOpenCache = isOpenCache;
            return this;
        }

        public WebViewActivityCreator leftBtnClosePage(boolean isLeftBtnClose) {
            this.mIsLeftBtnClose = isLeftBtnClose;
            return this;
        }
    }

    /**
     * Blanks a title that is empty or that FormatUtils.isWebUrl accepts, so a bare address is
     * never shown as a heading. For example, null gives "", while any other text is shown as
     * given.
     */
    private void showTitle(String text) {
        text = TextUtils.isEmpty(text) || FormatUtils.isWebUrl(text) ? "" : text;
        mTitleTextView.setText(text);
    }

    /**
     * Overloads that set the title start for a result, as this one does, or plainly. The overloads
     * with a hide flag pass no title, so the title starts empty.
     */
    public static void start(Activity activity, int requestCode, String title, String url) {
        Intent tIntentCommon = new Intent(activity, CommonWebViewActivity.class);
        tIntentCommon.putExtra(PARAM_TITLE, title);
        tIntentCommon.putExtra(PARAM_URL, url);
        activity.startActivityForResult(tIntentCommon, requestCode);
    }

    public static void start(Context context, String title, String url) {
        Intent tIntentCommon = new Intent(context, CommonWebViewActivity.class);
        tIntentCommon.putExtra(PARAM_TITLE, title);
        tIntentCommon.putExtra(PARAM_URL, url);
        context.startActivity(tIntentCommon);
    }

    public static void start(Context context, String title, String url, HashMap<String, String> args) {
        Intent tIntent = new Intent(context, CommonWebViewActivity.class);
        tIntent.putExtra(PARAM_TITLE, title);
        tIntent.putExtra(PARAM_URL, url);
        tIntent.putExtra(PARAM_ARGS, args);
        context.startActivity(tIntent);
    }

    public static void start(Context context, String url, boolean hideTitle) {
        Intent tIntentCommon = new Intent(context, CommonWebViewActivity.class);
        tIntentCommon.putExtra(PARAM_URL, url);
        tIntentCommon.putExtra(PARAM_HIDE, hideTitle);
        context.startActivity(tIntentCommon);
    }

    public static void start(Context context, String url, boolean hideTitle, HashMap<String, String> args) {
        Intent tIntentCommon = new Intent(context, CommonWebViewActivity.class);
        tIntentCommon.putExtra(PARAM_URL, url);
        tIntentCommon.putExtra(PARAM_HIDE, hideTitle);
        tIntentCommon.putExtra(PARAM_ARGS, args);
        context.startActivity(tIntentCommon);
    }

    public static void start(Fragment fragment, int requestCode, String title, String url) {
        Intent tIntentCommon = new Intent(fragment.getActivity(), CommonWebViewActivity.class);
        tIntentCommon.putExtra(PARAM_TITLE, title);
        tIntentCommon.putExtra(PARAM_URL, url);
        fragment.startActivityForResult(tIntentCommon, requestCode);
    }

    /**
     * Protected so a subclass can add a different bridge object. initViews calls it after the
     * settings enable JavaScript and before the first loadUrl, so the object is in place when the
     * first page runs.
     */
    protected void addJavascriptInterface() {
        mWebView.addJavascriptInterface(new JavaScriptInterface(), JavascriptInterfaceName);
    }

    @Override
    protected void initParams() {
        mURL = getIntent().getStringExtra(PARAM_URL);
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        mIsHide = getIntent().getBooleanExtra(PARAM_HIDE, false);
        // Unchecked cast of the serialized map. It is null when the caller passed no args, and in
        // that case the bridge's share call does nothing.
        mArgs = (HashMap<String, String>) getIntent().getSerializableExtra(PARAM_ARGS);
        // Missing extra gives -1, the same sentinel the builder uses for "no background colour".
        mBackgroundColor = getIntent().getIntExtra(PARAM_BACKGROUND, -1);
        mIsOpenCache = getIntent().getBooleanExtra(PARAM_IS_OPEN_CACHE, false);
        mIsLeftBtnClose = getIntent().getBooleanExtra(PARAM_IS_LEFT_BTN_CLOSE, false);
    }

    @Override
    protected void initViews() {

        mTitleTextView = (TextView) bindView(R.id.title_text);
        mTitleTextView.setVisibility(View.VISIBLE);
        showTitle(mTitle);
        mTitleBarView = bindView(R.id.frameLayout_webView_title);
        mTitleBarOtherView = bindView(R.id.fl_webView_other);
        // With the hide flag set, both title bar views are hidden. onCreate also makes the status
        // bar transparent for this case.
        if (mIsHide) {
            mTitleBarOtherView.setVisibility(View.GONE);
            mTitleBarView.setVisibility(View.GONE);
        }

        mProgressBar = (ProgressBar) bindView(R.id.frameLayout_webView_progressBar);
        mWebViewContainer = (FrameLayout) bindView(R.id.frameLayout_webView_content);
        // The WebView is created in code and added to the container, so onDestroy can detach it
        // from the layout before destroying it.
        mWebView = new WebView(this);
        mWebViewContainer.addView(mWebView);
        // The value is a colour resource id, resolved here, so -1 skips the call entirely.
        if (mBackgroundColor != -1) {
            mWebView.setBackgroundColor(ContextCompat.getColor(this, mBackgroundColor));
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, progress 40 shows the bar, which stays visible on later updates,
                // and sets it to 40. Progress 100 hides it until a later load reports less than
                // 100.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                showTitle(title);
                // Each received title is pushed, even one that showTitle blanks, so the stack
                // depth follows the pages visited.
                mTitleStack.push(title);
                mTitle = title;
            }
        });


        // Replaces the default client so that links load in this view, mPageUrl follows page
        // starts, and SSL errors and page completion are handled below.
        mWebView.setWebViewClient(new HrefWebChromeClient());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Only callers that switch the cache on (openNewPage always does) use normal caching.
        // Every other page loads with LOAD_NO_CACHE.
        webSettings.setCacheMode(mIsOpenCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        addJavascriptInterface();
        // Seeding mPageUrl before loading means getLoginToken already has the opened host to
        // compare with, even before onPageStarted fires for the first page.
        mPageUrl = mURL;
        mWebView.loadUrl(mURL);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the homework share result is handled. A red envelope is requested just when the
        // share screen returns RESULT_OK.
        switch (requestCode) {
            case REQUEST_SHARE_HOMEWORK_PRAISE:
                if (resultCode == RESULT_OK) {
                    RedEnvelopeUtils.requestRedEnvelope(this, RedEnvelopeConstant.ACTION_TYPE_HOMEWORK_PRAISE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With left-button-close set, back closes the page outright instead of walking the web
        // history.
        if (mIsLeftBtnClose) {
            finish();
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                String tTitle;
                // Locked because the bridge's getWebTittle changes the same stack from the
                // JavaScript thread.
                synchronized (mTitleStack) {
                    if (!mTitleStack.isEmpty()) {
                        mTitleStack.pop();
                    }
                    // After popping, the new top is shown. For example, visiting A then B gives
                    // the stack [A, B], and back pops B and shows A. An empty stack shows "".
                    tTitle = !mTitleStack.isEmpty() ? mTitleStack.peek() : "";
                }
                showTitle(tTitle);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar's left image acts like back: it closes the page when left-button-close is
        // set or there is no history, and otherwise goes back one page.
        if (v.getId() == R.id.title_left_image) {
            if (mIsLeftBtnClose) {
                finish();
            } else {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        if (mIsHide) {
            StatusBarUtil.setTransparent(this);
        } else {
            setStatusBarColor();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its container first and then destroyed to release its
        // resources, before the activity's own teardown runs.
        mWebViewContainer.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * The activity's WebViewClient. It keeps navigation in this view and feeds mPageUrl, the field
     * the token check reads.
     */
    public class HrefWebChromeClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the host handled the url. Loading it here keeps
            // links inside this view instead of handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recording each page start lets getLoginToken compare the host of the page now shown,
            // not just the one first opened.
            mPageUrl = url;
        }

        /**
         * 接收 https 提交时证书错误
         *
         * @param view
         * @param handler
         * @param error
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            new XLAlertPopup.Builder(CommonWebViewActivity.this, view)
                    .setTitle("证书认证错误")
                    .setContent("证书认证错误，是否继续？")
                    .setNegativeText("取消")
                    .setPositiveText("继续")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View dialogView, boolean isPositive) {
                            // 证书无效，不继续执行 https
                            handler.cancel();
                        }
                    }).build().show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // When a page finishes, this javascript: url calls getPageTitle on the page's xueleweb
            // object, if the page defines one. The bridge's getWebTittle is the entry through
            // which a page can pass a title back.
            String javascriptCommand = "javascript:xueleweb.getPageTitle()";
            view.loadUrl(javascriptCommand);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public class JavaScriptInterface {
        public static final String LIMIT_SHARE_TIP = "分享功能暂不可用";

        @JavascriptInterface
        public void getWebTittle(String webTitle) {
            // An empty title keeps the previous mTitle but still redraws it.
            if (!TextUtils.isEmpty(webTitle)) {
                mTitle = webTitle;
                // Replacing the top entry, rather than pushing, means the page's own title
                // overrides the one onReceivedTitle stored for the same page, so the stack depth
                // stays one per page.
                synchronized (mTitleStack) {
                    if (!mTitleStack.isEmpty()) {
                        mTitleStack.pop();
                    }
                    mTitleStack.push(mTitle);
                }
            }
            // The title view may only be changed on the UI thread, so the update is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTitle(mTitle);
                }
            });
        }

        private void userLimitTip(String tip) {
            ToastUtil.shortShow(CommonWebViewActivity.this, tip);
        }

        @Deprecated
        private void jumpMainPage(int index) {
            // Removes and finishes this page, also finishes the next page in the collector if it
            // is another web page, then posts a MainJumpEvent carrying the tab index for whatever
            // listens on the bus. Not exposed to script; jumpCircle and jumpHomeWorkTab call it.
            ActivityCollector.removeActivity(CommonWebViewActivity.this);
            finish();

            Activity topActivity = ActivityCollector.getTopActivity();
            if (topActivity != null && topActivity instanceof CommonWebViewActivity) {
                topActivity.finish();
            }

            RxBusManager.getInstance().post(new MainJumpEvent(index));
        }

        /**
         * 跳转到发送通知给班级群
         */
        @JavascriptInterface
        public void jumpNotifyGroupChat() {
            // Education managers and school managers get no action. Everyone else is routed to the
            // contact list with CONTACT_TYPE set to the chat-group kind, sent as a decimal string.
            if (LoginManager.getInstance().isEducationManager() || LoginManager.getInstance().isSchoolManager()) {
                return;
            }
            HashMap<String, String> tMap = new HashMap<>(1);
            tMap.put(CommonWebConstant.CONTACT_TYPE, String.valueOf(CommonWebConstant.TYPE_CONTACT_CHAT_GROUP));
            XLRouteHelper.want("im/contactList", tMap).by(CommonWebViewActivity.this).go();
        }

        /**
         * 跳转到发送通知给学生和家长
         */
        @JavascriptInterface
        public void jumpNotifyStudentAndParent() {
            // Allowed for teachers and for anyone who is not education staff. It opens the notify
            // screen with the student recipient kind.
            if (LoginManager.getInstance().isTeacher() || !LoginManager.getInstance().isEducationStaff()) {
                HashMap<String, String> tMap = new HashMap<>(1);
                tMap.put(CommonWebConstant.PARAM_TYPE, String.valueOf(CommonWebConstant.TYPE_STUDENT));
                XLRouteHelper.want("im/sendNotify", tMap).by(CommonWebViewActivity.this).go();
            }
        }

        /**
         * 跳转到发送通知给同事
         */
        @JavascriptInterface
        public void jumpNotifySendToColleague() {
            // Same role gate as the student-and-parent notice, but it sends the colleague
            // recipient kind.
            if (LoginManager.getInstance().isTeacher() || !LoginManager.getInstance().isEducationStaff()) {
                HashMap<String, String> tMap = new HashMap<>(1);
                tMap.put(CommonWebConstant.PARAM_TYPE, String.valueOf(CommonWebConstant.TYPE_COLLEAGUE));
                XLRouteHelper.want("im/sendNotify", tMap).by(CommonWebViewActivity.this).go();
            }
        }

        /**
         * 跳转到发送通知给学校
         */
        @JavascriptInterface
        public void jumpNotifySendToSchool() {
            // Only education managers may notify schools. Any other user's call does nothing.
            if (LoginManager.getInstance().isEducationManager()) {
                HashMap<String, String> tMap = new HashMap<>(1);
                tMap.put(CommonWebConstant.PARAM_TYPE, String.valueOf(CommonWebConstant.TYPE_SCHOOL));
                XLRouteHelper.want("im/sendNotify", tMap).by(CommonWebViewActivity.this).go();
            }
        }

        /**
         * 跳转到发送通知给全校教师
         */
        @JavascriptInterface
        public void jumpNotifyAllChat() {
            // Same exclusion as the group-chat notice, but it opens the contact list kind instead
            // of the chat-group kind.
            if (LoginManager.getInstance().isEducationManager() || LoginManager.getInstance().isSchoolManager()) {
                return;
            }
            HashMap<String, String> tMap = new HashMap<>(1);
            tMap.put(CommonWebConstant.CONTACT_TYPE, String.valueOf(CommonWebConstant.TYPE_CONTACT_LIST));
            XLRouteHelper.want("im/contactList", tMap).by(CommonWebViewActivity.this).go();

        }

        /**
         * 在webView中跳转到作业布置页
         */
        @JavascriptInterface
        public void jumpHomeworkPublish() {
            // Homework publishing opens only for teachers.
            if (LoginManager.getInstance().isTeacher()) {
                XLRouteHelper.want("homeWork/teacherHomeWorkPublish")
                        .by(CommonWebViewActivity.this).go();
            }
        }

        /**
         * 跳转到挑战榜
         */
        @JavascriptInterface
        public void jumpChallenge() {
            // Students get the student ranking route, and every other role gets the teacher
            // ranking route.
            XLRouteHelper.want(LoginManager.getInstance().isStudent() ? "challenge/studentRank" :
                    "challenge/teacherRank")
                    .by(CommonWebViewActivity.this).go();
        }

        @JavascriptInterface
        public void activityDetail(String notifyId, String schoolId) {
            // Both ids are passed through to the route unchanged as string parameters. The same
            // pattern is used by circleInfoDetail below.
            HashMap<String, String> tParams = new HashMap<>(2);
            tParams.put("notifyId", notifyId);
            tParams.put("schoolId", schoolId);

            XLRouteHelper.want("circle/activityDetail", tParams)
                    .by(CommonWebViewActivity.this).go();

        }

        @JavascriptInterface
        public void headLinesShare(String pageUrl, String title, String content, String picUrl, String shareTitle) {
            // Users flagged as limited see a short toast instead of the share screen. The same
            // check guards share, shareOut and shareOutWithCircle.
            if (LoginManager.getInstance().isUserLimit()) {
                userLimitTip(LIMIT_SHARE_TIP);
                return;
            }
            ShareActivity.shareHeadLines(CommonWebViewActivity.this, -1, title, content, pageUrl, -1, picUrl, shareTitle);
        }


        @JavascriptInterface
        public String getLoginToken() {
            // Only a page on the host of the page the app opened gets the token, not one that a
            // link or a redirect led to elsewhere.
            String pageHost = mPageUrl == null ? null : Uri.parse(mPageUrl).getHost();
            // For example, if the app opened a page on host A and the page now shown is also on
            // host A, the token is returned. After navigation to host B, or when the current page
            // has no host, the result is null. The comparison is exact string equality.
            return pageHost != null && pageHost.equals(Uri.parse(mURL).getHost()) ? LoginManager.getInstance().getToken() : null;
        }

        @JavascriptInterface
        public void hideTitle() {
            // Hiding is posted to the UI thread because this runs on the bridge thread. If the bar
            // is already hidden, nothing is posted.
            if (mTitleBarView.getVisibility() == View.VISIBLE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //关闭标题栏
                        mTitleBarOtherView.setVisibility(View.GONE);
                        mTitleBarView.setVisibility(View.GONE);
                    }
                });
            }
        }


        /**
         * 跳转到圈子
         */
        @JavascriptInterface
        public void jumpCircle() {
            if (LoginManager.getInstance().isUserLimit()) {
                return;
            }
            // Limited users get no action. Others close this page and ask for the main circle tab,
            // index 3.
            jumpMainPage(CommonWebConstant.MAIN_TAB_CIRCLE);
        }

        @JavascriptInterface
        public void openNewPage(String url, boolean switchCloseOnLeftBtn) {
            // Opens the url as a new instance of this activity with caching on, and lets the page
            // choose whether the left button and back close it directly.
            CommonWebViewActivity.from(CommonWebViewActivity.this)
                    .url(url)
                    .switchCache(true)
                    .leftBtnClosePage(switchCloseOnLeftBtn)
                    .go();
        }

        @JavascriptInterface
        public void share(String url, String title, String content, String thumUrl) {
            if (LoginManager.getInstance().isUserLimit()) {
                userLimitTip(LIMIT_SHARE_TIP);
                return;
            }
            // The share needs the args the page was started with. Without them, the call does
            // nothing.
            if (mArgs != null) {
                // classIdsJson holds a JSON array that JsonUtil turns into a list of class ids.
                // source and pid are passed through as given, and a missing key yields null.
                ArrayList<String> tClassIdList = (ArrayList<String>) JsonUtil.jsonToObject(mArgs.get("classIdsJson"), ArrayList.class);
                String tSource = mArgs.get("source");
                String tPid = mArgs.get("pid");

                ShareActivity.shareHomework(CommonWebViewActivity.this, REQUEST_SHARE_HOMEWORK_PRAISE, title, content, url, -1, thumUrl, tClassIdList, tSource, tPid);
            }
        }

        // 关闭页面
        @JavascriptInterface
        public void closePage() {
            finish();
        }

        @JavascriptInterface
        public void shareOut(String url, String title, String content, String thumUrl, String shareTitle) {
            if (LoginManager.getInstance().isUserLimit()) {
                userLimitTip(LIMIT_SHARE_TIP);
                return;
            }
            // General share screen built from the page's values. The variant below adds the circle
            // option for the given business id and type.
            XLShareActivity.want(CommonWebViewActivity.this)
                    .url(url)
                    .title(title)
                    .content(content)
                    .imageUrl(thumUrl)
                    .windowTitle(shareTitle)
                    .go();
        }

        @JavascriptInterface
        public void shareOutWithCircle(String url, String title, String content, String thumUrl, String shareTitle, String bizId, int bizType) {
            if (LoginManager.getInstance().isUserLimit()) {
                userLimitTip(LIMIT_SHARE_TIP);
                return;
            }
            XLShareActivity.want(CommonWebViewActivity.this)
                    .url(url)
                    .title(title)
                    .content(content)
                    .imageUrl(thumUrl)
                    .windowTitle(shareTitle)
                    .showCircle(bizId, bizType)
                    .go();
        }

        @JavascriptInterface
        public void jumpSpaceUserDetail(String userId) {
            // Education managers and school managers are excluded, as in the notify jumps. For
            // others, the user id goes to the space detail route under PARAM_SPACE_USER_ID.
            if (LoginManager.getInstance().isEducationManager() || LoginManager.getInstance().isSchoolManager()) {
                return;
            }
            HashMap<String, String> params = new HashMap<>(1);
            params.put(CommonWebConstant.PARAM_SPACE_USER_ID, userId);
            XLRouteHelper.want("space/userDetail", params)
                    .by(CommonWebViewActivity.this)
                    .go();
        }

        @JavascriptInterface
        public void jumpSpacePublish() {
            XLRouteHelper.want("space/publishCircle")
                    .by(CommonWebViewActivity.this)
                    .go();
        }

        @JavascriptInterface
        public void jumpEducationUpload() {
            // Teachers only. It opens the same photo route as jumpEducationBlackBroad, but with
            // upload kind 2 (SOURCE_MATERIAL) instead of 1 (BLACKBOARD_PHOTO).
            if (LoginManager.getInstance().isTeacher()) {
                HashMap<String, String> params = new HashMap<>(1);
                params.put(CommonWebConstant.PARAM_UPLOAD_TYPE, String.valueOf(CommonWebConstant.SOURCE_MATERIAL));
                XLRouteHelper.want("main/blackBoardPhoto", params)
                        .by(CommonWebViewActivity.this)
                        .go();
            }
        }

        @JavascriptInterface
        public void jumpEducationTeacherPlan() {
            if (LoginManager.getInstance().isTeacher()) {
                XLRouteHelper.want("main/handWritePlan")
                        .by(CommonWebViewActivity.this)
                        .go();
            }
        }

        @JavascriptInterface
        public void jumpEducationBlackBroad() {
            if (LoginManager.getInstance().isTeacher()) {
                HashMap<String, String> params = new HashMap<>(1);
                params.put(CommonWebConstant.PARAM_UPLOAD_TYPE, String.valueOf(CommonWebConstant.BLACKBOARD_PHOTO));
                XLRouteHelper.want("main/blackBoardPhoto", params)
                        .by(CommonWebViewActivity.this)
                        .go();
            }

        }

        @JavascriptInterface
        public void jumpFamilyTiles() {
            // Opens only for students.
            if (LoginManager.getInstance().isStudent()) {
                XLRouteHelper.want("family/ties")
                        .by(CommonWebViewActivity.this)
                        .go();
            }
        }

        @JavascriptInterface
        public void jumpParentPublishHomework() {
            // The three parent jumps each open their route only when the signed-in user is a
            // parent.
            if (LoginManager.getInstance().isParent()) {
                XLRouteHelper.want("learnRecord/smartQuestion")
                        .by(CommonWebViewActivity.this)
                        .go();
            }
        }

        @JavascriptInterface
        public void jumpParentPublishHealth() {
            if (LoginManager.getInstance().isParent()) {
                XLRouteHelper.want("growUp/healthRecord")
                        .by(CommonWebViewActivity.this)
                        .go();
            }
        }


        @JavascriptInterface
        public void jumpParentPublishDynamic() {
            if (LoginManager.getInstance().isParent()) {
                XLRouteHelper.want("growUp/dynamicPublish")
                        .by(CommonWebViewActivity.this)
                        .go();
            }
        }

        @JavascriptInterface
        public void jumpHomeWorkTab() {
            // Closes this page and asks for the main work tab, index 0, with no role or limit
            // check.
            jumpMainPage(CommonWebConstant.MAIN_TAB_WORK_INDEX);
        }

        @JavascriptInterface
        public void doTrainFinish() {
            finish();
        }

        @JavascriptInterface
        public void circleInfoDetail(String notifyId, String schoolId) {
            HashMap<String, String> tParams = new HashMap<>(2);
            tParams.put("notifyId", notifyId);
            tParams.put("schoolId", schoolId);
            XLRouteHelper.want("circle/circleDetail", tParams)
                    .by(CommonWebViewActivity.this)
                    .go();
        }

    }
}
