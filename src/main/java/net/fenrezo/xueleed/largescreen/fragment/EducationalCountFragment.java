/*
 * Shows the web page named by the ARG_URL argument inside a pull-to-refresh container that sits
 * under an app bar owned by the activity. onCreate reads the URL. initViews registers for app bar
 * offset changes, wires up refresh, progress and a video-link interceptor, configures the WebView,
 * and loads the page. A pull is allowed only while pulling is enabled, the page is at its top and
 * the app bar is fully expanded. disablePull and enablePull are exposed through the
 * PullRefreshJSInterface registered as "xuelejw". Each app bar offset change is posted to the Rx
 * bus as a ViewScrollChangeEvent.
 */
package net.fenrezo.xueleed.largescreen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ViewScrollChangeEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.security.Encoding;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.util.ConstantHelper;
import net.fenrezo.xueleed.common.view.NestedWebView;
import net.fenrezo.xueleed.largescreen.util.IPullRefreshProvider;
import net.fenrezo.xueleed.largescreen.util.PullRefreshJSInterface;

public class EducationalCountFragment extends XLBaseFragment implements AppBarLayout.OnOffsetChangedListener, IPullRefreshProvider {

    public static final String ARG_URL = "ARG_URL";

    @BindView(R.id.pb_education_progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.fl_education_webContainer)
    PtrFrameLayout mWebViewContainer;

    @BindView(R.id.wv_education_web)
    NestedWebView mWebView;

    private String mUrl;
    //是否能够下拉刷新
    private boolean mIsEnableScroll;
    /**
     * Latest app bar offset: 0 means fully expanded, and it goes negative as the bar collapses.
     */
    private int mAppbarOffset;
    /**
     * Previous offset, used to compute the change between successive callbacks.
     */
    private int mOldVerticalOffset = 0;
    private AppBarLayout mAppBarLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fm_education_count;
    }

    @Override
    protected void initViews() {
        // Precondition: the hosting activity's layout must contain this app bar, because its
        // result is used straight away.
        mAppBarLayout = (AppBarLayout) getActivity().findViewById(R.id.al_largeScreen_appbar);
        mAppBarLayout.addOnOffsetChangedListener(this);

        mWebViewContainer.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // All three conditions must hold. For example, with the page at scrollY 0 but the
                // app bar at -40, the pull is refused.
                return mIsEnableScroll && mWebView.getScrollY() == 0 && mAppbarOffset == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads the URL from the arguments, not the page currently shown.
                mWebView.loadUrl(mUrl);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can still arrive after unbind has nulled these views.
                if (mProgressBar == null || mWebViewContainer == null) {
                    return;
                }

                // At 100 the bar hides and any running pull refresh is ended. Any lower value
                // shows the bar again if it was hidden.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                    mWebViewContainer.refreshComplete();
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this scheme open the native video preview. Returning true stops the
                // WebView from loading them.
                if (url.startsWith("xuelejw://file/video")) {
                    //是否是一个视频文件格式
                    ConstantHelper.videoPreview(getActivity(), url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        //web 设置
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The user agent becomes a JSON object holding the encoded user policy and the original
        // user agent string.
        webSettings.setUserAgentString(String.format("{\"userdata\":\"%s\",\"useragent\":\"%s\"}", generatePolicy(), webSettings.getUserAgentString()));
        webSettings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new PullRefreshJSInterface(this), "xuelejw");


        mWebView.loadUrl(mUrl);
    }

    private String generatePolicy() {
        // Requires a logged-in user. The user id, area code and duty id are formatted into JSON
        // and then encoded by Encoding.postJsonEncode.
        M_User userInfo = LoginManager.getInstance().getLoginInfo().getUser();
        String jsonString = String.format(
                "{ \"userId\": \"%s\", \"area\":\"%s\", \"identityId\": \"%s\" }",
                userInfo.getUserid(),
                userInfo.getAreaCode(),
                userInfo.getDutyId());
        return Encoding.getInstance().postJsonEncode(jsonString);
    }

    @Override
    public void bindDatas() {
    }

    @Override
    public boolean doAction(String userAction, Object obj) {
        return false;
    }

    public static EducationalCountFragment newInstance(String url) {

        Bundle args = new Bundle();
        // The URL travels in the arguments so onCreate can read it back when the fragment is
        // recreated.
        args.putString(ARG_URL, url);
        EducationalCountFragment fragment = new EducationalCountFragment();
        fragment.setAutoRefresh(true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pulling starts enabled until disablePull is called.
        mIsEnableScroll = true;

        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public void onDestroy() {
        // initViews registers only on the first view creation (a reused view skips it), so the
        // listener is removed with the fragment, not with its view. The app bar is the parent
        // fragment's, whose view is gone from the activity by now.
        mAppBarLayout.removeOnOffsetChangedListener(this);
        mWebView.destroy();
        mWebViewContainer.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The change is scaled to 40%. For example, going from 0 to -50 gives (0 - (-50)) · 0.4 =
        // 20.
        int scrollY = (int) ((mOldVerticalOffset - verticalOffset) * 0.4f);
        int topAnimatorState;
        int absOffset = Math.abs(verticalOffset);
        // State 2 when the offset's magnitude equals the bar's height, 1 when the offset is 0, and
        // 3 in between.
        if (absOffset == appBarLayout.getHeight()) {
            topAnimatorState = 2;
        } else if (verticalOffset == 0) {
            topAnimatorState = 1;
        } else {
            topAnimatorState = 3;
        }
        RxBusManager.getInstance().post(new ViewScrollChangeEvent(0, scrollY, topAnimatorState));
        // Stored for checkCanDoRefresh and as the base for the next change.
        mAppbarOffset = verticalOffset;
        mOldVerticalOffset = mAppbarOffset;
    }

    /**
     * Clears the flag read by checkCanDoRefresh and turns off nested scrolling, so the web view
     * stops moving the app bar.
     */
    @Override
    public void disablePull() {
        mIsEnableScroll = false;
        mWebView.setNestedScrollingEnabled(false);
    }

    @Override
    public void enablePull() {
        mIsEnableScroll = true;
        mWebView.setNestedScrollingEnabled(true);
    }
}
