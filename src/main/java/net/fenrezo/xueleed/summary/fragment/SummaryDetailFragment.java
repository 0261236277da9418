/*
 * Shows one summary tab as a web page whose URL is the tab's base address plus the current area
 * code and period type. Filter events from the bus update those two values and rerun the page's
 * own init script instead of reloading, while pull-to-refresh reloads the full URL. App bar offset
 * changes are forwarded to the bus as scroll events, and the user agent carries an encoded record
 * of the logged-in user.
 */
package net.fenrezo.xueleed.summary.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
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
import net.fenrezo.xueleed.summary.event.SummaryFilterEvent;

import rx.Observable;

public class SummaryDetailFragment extends XLBaseFragment implements AppBarLayout.OnOffsetChangedListener, IPullRefreshProvider {

    public static final String ARG_URL = "ARG_URL";
    public static final String ARG_AREA_CODE = "ARG_AREA_CODE";
    public static final String ARG_TIME = "ARG_TIME";
    public static final String ARG_VIEWPAGER_INDEX = "ARG_VIEWPAGER_INDEX";

    @BindView(R.id.pb_education_progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.fl_education_webContainer)
    PtrFrameLayout mWebViewContainer;
    @BindView(R.id.wv_education_web)
    NestedWebView mWebView;

    private String mUrl;
    private String mAreaCode;
    private String mTime;
    private int mViewPagerIndex;
    private Observable<SummaryFilterEvent> mObservable;

    /**
     * Previous app bar offset, used to turn each new offset into a delta.
     */
    private int mOldVerticalOffset = 0;
    private AppBarLayout mAppBarLayout;
    /**
     * Starts true in onCreate; enablePull and disablePull flip it together with the web view's
     * nested scrolling.
     */
    private boolean mIsEnableScroll;
    /**
     * Latest app bar offset; 0 means fully expanded, which checkCanDoRefresh requires.
     */
    private int mAppbarOffset;

    //用户信息拼成json串后加密
    private String generatePolicy() {
        // The encoded JSON of id, area code and duty id is placed inside the user agent in
        // initViews, so every request from this web view carries it.
        M_User user = LoginManager.getInstance().getLoginInfo().getUser();
        String userId = user.getUserid();
        String areaCode = user.getAreaCode();
        String identityId = user.getDutyId();
        String result = String.format("{ \"userId\": \"%s\", \"area\":\"%s\", \"identityId\": \"%s\" }", userId, areaCode, identityId);
        return Encoding.getInstance().postJsonEncode(result);
    }

    /**
     * Example: base "page", area "330100", period "month" gives
     * "page?areaCode=330100&periodType=month"; onCreate turns missing values into empty strings.
     */
    private String generateUrl() {
        return String.format("%s?areaCode=%s&periodType=%s",mUrl,mAreaCode,mTime);
    }

    /**
     * Arguments sit in the fragment's Bundle so Android can rebuild it with them; viewPageIndex
     * must equal the pager position for position-targeted events.
     */
    public static SummaryDetailFragment newInstance(String url,String areaCode,String time,int viewPageIndex) {
        SummaryDetailFragment fragment = new SummaryDetailFragment();
        fragment.setAutoRefresh(true);
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_AREA_CODE, areaCode);
        args.putString(ARG_TIME, time);
        args.putInt(ARG_VIEWPAGER_INDEX, viewPageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Updates the loaded page in place: period "month" and area "330100" run
     * app.init({'periodType' : 'month','areaCode' : '330100'}) without a new page load.
     */
    private void refreshByJS() {
        mWebView.loadUrl(String.format("javascript:app.init({'periodType' : '%s','areaCode' : '%s'})", mTime,mAreaCode));
    }

    @Override
    public void bindDatas() {

    }

    /**
     * Turns off pull-to-refresh and the web view's nested scrolling together; enablePull reverses
     * both.
     */
    @Override
    public void disablePull() {
        mIsEnableScroll = false;
        mWebView.setNestedScrollingEnabled(false);
    }

    @Override
    public boolean doAction(String action, Object info) {
        return false;
    }

    @Override
    public void enablePull() {
        mIsEnableScroll = true;
        mWebView.setNestedScrollingEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_summary_detail;
    }

    @Override
    protected void initViews() {
        mAppBarLayout = (AppBarLayout) getActivity().findViewById(R.id.al_largeScreen_appbar);
        mAppBarLayout.addOnOffsetChangedListener(this);
        mWebViewContainer.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull starts only when pulling is enabled, the page is scrolled to its top and
                // the app bar is fully expanded.
                return mIsEnableScroll && mWebView.getScrollY() == 0 && mAppbarOffset == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads with the current filter values; the chrome client ends the refresh when
                // progress reaches 100.
                mWebView.loadUrl(generateUrl());
            }
        });
        //进度条
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Unbinding nulls these fields, so progress reports arriving after that are
                // ignored.
                if (mProgressBar == null || mWebViewContainer == null) {
                    return;
                }
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                    // Ends the pull animation whether or not this load came from a pull.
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
                // Returning true keeps the web view from loading these app-scheme links and hands
                // them to the video preview.
                if (url.startsWith("xuelejw://file/video")) {
                    ConstantHelper.videoPreview(getActivity(), url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Replaces the user agent with a JSON object holding the encoded user record and the
        // original agent string.
        webSettings.setUserAgentString(String.format("{\"userdata\":\"%s\",\"useragent\":\"%s\"}", generatePolicy(), webSettings.getUserAgentString()));

        webSettings.setDomStorageEnabled(true);


        // Exposes a PullRefreshJSInterface built on this fragment, as IPullRefreshProvider, to
        // page scripts under the name xuelejw.
        mWebView.addJavascriptInterface(new PullRefreshJSInterface(this), "xuelejw");

        mWebView.loadUrl(generateUrl());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsEnableScroll = true;

        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_URL);
            mAreaCode = getArguments().getString(ARG_AREA_CODE);
            mTime = getArguments().getString(ARG_TIME);
            mViewPagerIndex = getArguments().getInt(ARG_VIEWPAGER_INDEX);
        }

        // String.format would write null as the text "null" in the URL and script, so missing
        // values become empty strings.
        if(TextUtils.isEmpty(mTime)){
            mTime = "";
        }
        if(TextUtils.isEmpty(mAreaCode)){
            mAreaCode = "";
        }

        mObservable = RxBusManager.getInstance().register(SummaryFilterEvent.class);
        mObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<SummaryFilterEvent>() {
            @Override
            public void call(SummaryFilterEvent event) {
                // Stored for every event, so a page that skips the script still uses them on its
                // next reload.
                mAreaCode = event.getAreaCode();
                mTime = event.getTime();
                // A negative position (filter change) refreshes every page; otherwise only the
                // matching index refreshes, e.g. index 2 ignores position 1.
                if (event.getPos() < 0) {
                    refreshByJS();
                } else {
                    if (mViewPagerIndex == event.getPos()) {
                        refreshByJS();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // initViews registers only on the first view creation (a reused view skips it), so the
        // listener is removed with the fragment, not with its view. The app bar is the parent
        // fragment's, whose view is gone from the activity by now.
        mAppBarLayout.removeOnOffsetChangedListener(this);
        mWebView.destroy();
        mWebViewContainer.removeAllViews();

        RxBusManager.getInstance().unregister(SummaryFilterEvent.class, mObservable);
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when expanded and grows negative while collapsing; going from 0 to
        // -50 gives 50, scaled to 20, and -10 to -13 gives 3, truncated to 1.
        int offset = mOldVerticalOffset - verticalOffset;
        offset = (int) (offset * 0.4f);
        int state;
        if (Math.abs(verticalOffset) == appBarLayout.getHeight()) {
            // 完全合上
            state = 2;
        } else if (verticalOffset == 0) {
            // 完全展开
            state = 1;
        } else {
            // 滑动中
            state = 3;
        }

        RxBusManager.getInstance().post(new ViewScrollChangeEvent(0, offset, state));

        mAppbarOffset = verticalOffset;
        mOldVerticalOffset = verticalOffset;
    }
}
