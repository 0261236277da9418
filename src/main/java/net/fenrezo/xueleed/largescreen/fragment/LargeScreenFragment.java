/*
 * Screen made of a title and a tab strip over a ViewPager, with one EducationalCountFragment per
 * tab URL. bindDatas first binds any cached tab list for the current user, then requests the list
 * from the server. A non-empty server list rebinds the pager only when the tab count, a name or a
 * URL differs from the cached list. Once that server list has arrived, mServerTabsBound makes a
 * later cache callback do nothing. Pager item ids combine the URL hash with the position, so a
 * changed URL at the same position gets a new child fragment.
 */
package net.fenrezo.xueleed.largescreen.fragment;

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
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.cache.XLCacheManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.util.Api;
import net.fenrezo.xueleed.largescreen.model.LargeScreenTabList;

public class LargeScreenFragment extends XLBaseFragment {

    @BindView(R.id.hsv_largeScreen_tab)
    TabLayout mTabLayout;
    @BindView(R.id.vp_largeScreen_content)
    ViewPager mViewPager;
    @BindView(R.id.title_text)
    TextView mTitleTextView;

    PagerAdapter mPagerAdapter;

    /**
     * Tab list bound from the cache, kept for comparison with the server list. It stays null when
     * the cache was empty or arrived too late.
     */
    private List<LargeScreenTabList.TabListBean> mCachedTabList;

    /**
     * Set when the server returns a non-empty list, whether or not that list causes a rebind.
     */
    private boolean mServerTabsBound;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_large_screen;
    }

    @Override
    protected void initViews() {
        mTitleTextView.setVisibility(View.VISIBLE);
    }


    @Override
    public void bindDatas() {
        loadFromCache();

        Api.ready.largeScreenTabList(LoginManager.getInstance().getUserId())
                .request(new ReqCallBack<LargeScreenTabList>() {
                    @Override
                    public void onReqSuccess(final LargeScreenTabList result) {
                        // The title is updated even when the tab list turns out to be empty.
                        if (!TextUtils.isEmpty(result.getTitle())) {
                            mTitleTextView.setText(result.getTitle());
                        }

                        if (CommonUtil.isEmpty(result.getTabList())) {

                            return;
                        }
                        mServerTabsBound = true;
                        // No cached tabs were bound, so the server list is bound directly.
                        if (CommonUtil.isEmpty(mCachedTabList)) {
                            bindTab(result);
                        } else {
                            if (mCachedTabList.size() != result.getTabList().size()) {
                                bindTab(result);
                            } else {
                                // Tabs are compared by position, and the first name or URL
                                // mismatch rebinds and stops. For example, cached [A, B] against
                                // server [A, C] rebinds at i=1. Identical lists keep the cached
                                // pager untouched.
                                for (int i = 0; i < mCachedTabList.size(); i++) {
                                    if (!mCachedTabList.get(i).getName().equals(result.getTabList().get(i).getName())) {
                                        bindTab(result);
                                        return;
                                    }
                                    if (!mCachedTabList.get(i).getUrl().equals(result.getTabList().get(i).getUrl())) {
                                        bindTab(result);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                    }
                });
    }

    /**
     * A new FragmentPagerAdapter over the child fragment manager is built on each call; it reads
     * the captured result for every query.
     */
    private void bindTab(final LargeScreenTabList result) {
        if (result == null || CommonUtil.isEmpty(result.getTabList())) {
            return;
        }
        mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return result.getTabList().size();
            }

            @Override
            public long getItemId(int position) {
                String url = result.getTabList().get(position).getUrl();
                // The URL hash fills the high 32 bits and the position the low 32 bits, with a
                // null URL counting as hash 0. FragmentPagerAdapter tags its fragments by item id,
                // so a hash of 5 at position 2 gives id 0x0000000500000002. A different URL at
                // that position therefore creates a fresh fragment instead of reusing the old one.
                return ((long) (url == null ? 0 : url.hashCode()) << 32) | position;
            }

            @Override
            public Fragment getItem(int position) {
                return EducationalCountFragment.newInstance(result.getTabList().get(position).getUrl());
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return result.getTabList().get(position).getName();
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        // The tab labels come from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean doAction(String userAction, Object obj) {
        return false;
    }

    public static LargeScreenFragment newInstance() {
        LargeScreenFragment fragment = new LargeScreenFragment();
        fragment.setAutoRefresh(false);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadFromCache() {
        // The cache key includes the user id, so each user's tab list is cached separately.
        XLCacheManager.getAsObjectAsync("educationStaff/largeScreenTabList" + LoginManager.getInstance().getUserId(), new XLCacheManager.ICallBack<LargeScreenTabList>() {
            @Override
            public void onGetCache(LargeScreenTabList cache) {
                // An empty cache is ignored. So is a cache that arrives after server tabs were
                // bound, which keeps stale tabs from replacing the server's.
                if (cache == null || CommonUtil.isEmpty(cache.getTabList()) || mServerTabsBound) {
                    return;
                }
                if (!TextUtils.isEmpty(cache.getTitle())) {
                    mTitleTextView.setText(cache.getTitle());
                }
                mCachedTabList = cache.getTabList();
                bindTab(cache);
            }
        });
    }
}
