/*
 * Builds a pager of SummaryDetailFragment tabs, first from the per-user cache and then from the
 * server, rebinding the server tabs only when their names or URLs differ from the cached ones. The
 * period type is read from cache, or taken from the first server option and cached. Choosing a tab
 * or returning new filters from SummaryFilterActivity posts a SummaryFilterEvent that the detail
 * pages act on; a tab choice carries its position so only that page refreshes.
 */
package net.fenrezo.xueleed.summary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.cache.XLCacheManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.util.Api;
import net.fenrezo.xueleed.largescreen.model.LargeScreenTabList;
import net.fenrezo.xueleed.summary.activity.SummaryFilterActivity;
import net.fenrezo.xueleed.summary.event.SummaryFilterEvent;
import net.fenrezo.xueleed.summary.model.KeyValueModel;
import net.fenrezo.xueleed.summary.model.ReGetEducationalStatistics;

public class SummaryFragment extends XLBaseFragment {

    private static final String CACHE_TIME_KEY = "CACHE_TIME_KEY";
    private static final int FILTER_REQUEST_CODE = 3301;

    @BindView(R.id.hsv_largeScreen_tab)
    TabLayout mTabLayout;
    @BindView(R.id.vp_largeScreen_content)
    ViewPager mViewPager;

    @BindView(R.id.title_text)
    TextView mTitleTextView;
    @BindView(R.id.title_right_text)
    TextView mTitleRightTextView;

    PagerAdapter mPagerAdapter;

    private String mAreaCode;
    private String mTime;
    /**
     * Period options from the server; passed to the filter screen on click and null until the
     * server answers.
     */
    private List<KeyValueModel> mPeriodTypes;
    /**
     * Tabs bound from cache, kept to compare against the server list.
     */
    private List<LargeScreenTabList.TabListBean> mCachedTabList;
    /**
     * Set once server tabs exist, so a late cache callback cannot replace them.
     */
    private boolean mServerTabsBound;

    private void bindTab(final LargeScreenTabList result) {
        if (result == null || CommonUtil.isEmpty(result.getTabList())) return;
        // bindTab can run twice, once for the cache and once for the server result. Each run
        // builds a fresh adapter and replaces the page listener of the run before.
        mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return result.getTabList().size();
            }

            @Override
            public long getItemId(int position) {
                String url = result.getTabList().get(position).getUrl();
                // Puts the URL hash in the high 32 bits and the position in the low ones, e.g.
                // hash 5 at position 2 gives 21474836482; FragmentPagerAdapter names its pages by
                // this id, so a tab whose URL changes gets a new page instead of a reused one
                // holding the old URL. A null URL gives just the position.
                return ((long) (url == null ? 0 : url.hashCode()) << 32) | position;
            }

            @Override
            public Fragment getItem(int position) {
                // Uses the filter values current when the page is first created.
                return SummaryDetailFragment.newInstance(result.
                        getTabList()
                        .get(position)
                        .getUrl(), mAreaCode, mTime,position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return result.getTabList().get(position).getName();
            }
        };

        // Cleared before setupWithViewPager, which adds TabLayout's own listener back.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Carries the position so only the page at that index runs its refresh script.
                RxBusManager.getInstance().post(new SummaryFilterEvent(mAreaCode,mTime,position));
            }
        });

        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void loadFromCache() {
        // The key includes the user id, so each user has a separate cached tab list; the callback
        // may arrive after the server result.
        XLCacheManager.getAsObjectAsync("educationStaff/getEducationalStatistics" + LoginManager.getInstance().getUserId(), new XLCacheManager.ICallBack<LargeScreenTabList>() {
            @Override
            public void onGetCache(LargeScreenTabList cache) {
                if (mServerTabsBound || cache == null || CommonUtil.isEmpty(cache.getTabList())) return;

                if (!TextUtils.isEmpty(cache.getTitle())) {
                    mTitleTextView.setText(cache.getTitle());
                }

                mCachedTabList = cache.getTabList();

                bindTab(cache);
            }
        });
    }

    public static SummaryFragment newInstance() {
        SummaryFragment fragment = new SummaryFragment();
        fragment.setAutoRefresh(false);
        return fragment;
    }


    @Override
    public void bindDatas() {
        // May be null on first use; onReqSuccess then fills it from the first period option.
        mTime = XLCacheManager.getAsString(CACHE_TIME_KEY);
        loadFromCache();

        //时间筛选优先取本地缓存,没有则取第一项
        Api.ready.getEducationalStatistics(LoginManager.getInstance().getUserId()).request(new ReqCallBack<ReGetEducationalStatistics>() {
            @Override
            public void onReqFailed(String errorMessage) {

            }

            @Override
            public void onReqSuccess(ReGetEducationalStatistics result) {
                if (!TextUtils.isEmpty(result.getTitle())) {
                    mTitleTextView.setText(result.getTitle());
                }

                // An empty server list leaves mServerTabsBound false, so cached tabs keep showing
                // or may still arrive.
                if (CommonUtil.isEmpty(result.getTabList())) return;

                // Set even when the lists match below and no rebind happens, since the cached tabs
                // on screen are then the same.
                mServerTabsBound = true;
                mPeriodTypes = result.getPeriodTypeList();

                if (TextUtils.isEmpty(mTime) && !CommonUtil.isEmpty(mPeriodTypes)) {
                    mTime = mPeriodTypes.get(0).getCode();
                    XLCacheManager.put(CACHE_TIME_KEY, mTime);
                }

                if (CommonUtil.isEmpty(mCachedTabList)) {
                    bindTab(result);
                } else {
                    //比较两个列表，若相同则跳过
                    if (mCachedTabList.size() != result.getTabList().size()) {
                        bindTab(result);
                        return;
                    }

                    // Tabs count as equal only if name and URL match at each index, in order; e.g.
                    // three cached and four server tabs rebind at once, and the same three tabs in
                    // a new order rebind at the first mismatch.
                    for (int i = 0; i < mCachedTabList.size(); i++) {
                        if (!mCachedTabList.get(i).getName().equals(result.getTabList().get(i).getName())) {
                            bindTab(result);
                            return;
                        }

                        if(!mCachedTabList.get(i).getUrl().equals(result.getTabList().get(i).getUrl())){
                            bindTab(result);
                            return;
                        }
                    }

                }

            }
        });

    }

    @Override
    public boolean doAction(String action, Object info) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_summary;
    }

    @Override
    protected void initViews() {
        mTitleTextView.setVisibility(View.VISIBLE);
        // The fragment is the click listener; onClick opens the filter screen.
        mTitleRightTextView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILTER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String newAreaCode = data.getStringExtra("PARAM_AREA_CODE");
            String newTime = data.getStringExtra("PARAM_TIME");

            // Unchanged filters post nothing, so pages do not rerun their scripts.
            if (TextUtils.equals(mAreaCode, newAreaCode) && TextUtils.equals(mTime, newTime)) {
                return;
            }

            mAreaCode = newAreaCode;
            mTime = newTime;

            // No position, so every detail page stores the values and refreshes.
            RxBusManager.getInstance().post(new SummaryFilterEvent(mAreaCode, mTime));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            // Results come back to onActivityResult under FILTER_REQUEST_CODE.
            SummaryFilterActivity.start(this, mTime, mAreaCode, mPeriodTypes, FILTER_REQUEST_CODE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The area filter starts as the logged-in user's own area.
        mAreaCode = LoginManager.getInstance().getLoginInfo().getUser().getAreaCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
