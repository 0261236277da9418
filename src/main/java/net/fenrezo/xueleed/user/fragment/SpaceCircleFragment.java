/*
 * Extends the shared circle screen with tab-dependent colouring and app-bar collapsing. Once the
 * pager is bound, page 1 gets its own colour and every other page gets the main colour. That
 * colour is written to the action bar and, through updateStatusBarColor, to the status bar, and it
 * is kept so a later fragment-selected action can reapply it. Scroll events from the app-wide bus
 * expand or collapse the app bar, and isExpand remembers the last applied state so repeated events
 * do nothing. doAction forwards some actions to the first pager page before falling back to the
 * parent.
 */
package net.fenrezo.xueleed.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ScrollEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.space.fragment.MainCircleFragment;
import net.fenrezo.space.fragment.SpaceFragment;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.util.BottomTabViewSnapHelper;

import rx.Observable;

public class SpaceCircleFragment extends MainCircleFragment {

    private AppBarLayout mAppBarLayout;

    /**
     * Colour last applied to the action bar; reused when the status bar is repainted after the
     * fragment is selected again.
     */
    private int mCurTabColor;
    private int mMainTabColor;

    /**
     * Kept so onDestroy can unregister the same stream instance that onCreate registered.
     */
    private Observable<ScrollEvent> mObservable;

    /**
     * Starts true, so an early event asking to expand is ignored and only a collapse moves the
     * bar.
     */
    private boolean isExpand = true;

    private long lastExpandTime = 0L;

    private void updateStatusBarColor() {
        // Skipped while detached, because the status bar belongs to the host activity.
        if (getActivity() != null) {
            StatusBarUtil.setColor(getActivity(), mCurTabColor);
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        if (action.equals("11")) {
            scrollToTop();
        } else if (action.equals("ACTION_JUMP")) {
            // On page 0 the child's answer is returned directly; on any other page control falls
            // through to the parent's handling.
            if (mViewPager.getCurrentItem() == 0) {
                XLBaseFragment curFragment = (XLBaseFragment) mPagerAdapter.getItem(0);
                // A SpaceFragment handles the jump itself; any other page-0 fragment receives it
                // as a floating-button click instead.
                return curFragment instanceof SpaceFragment ?
                        curFragment.doAction("ACTION_JUMP", null) : curFragment.doAction("ACTION_ON_FAB_CLICK", null);
            }
        } else if (action.equals("ACTION_IS_SHOW_FAB")) {
            // Guards calls that arrive before initViews has bound the pager.
            if (mViewPager == null) {
                return false;
            }
            if (mViewPager.getCurrentItem() == 0) {
                XLBaseFragment curFragment = (XLBaseFragment) mPagerAdapter.getItem(0);
                return curFragment.doAction("ACTION_IS_SHOW_FAB", null);
            }
        } else if (CommonUtil.equals("ACTION_FRAGMENT_SELECTED", action)) {
            updateStatusBarColor();
        }

        return super.doAction(action, data);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mAppBarLayout = (AppBarLayout) bindView(R.id.app_bar_layout);
        mAppBarLayout.addOnOffsetChangedListener(new BottomTabViewSnapHelper(getActivity()));
        // Returning here leaves both colours at 0 and adds no page listener.
        if (mXLActionbarLayout == null || mViewPager == null) {
            return;
        }

        // Both start at the main colour, so the status bar uses it until the user changes page.
        mCurTabColor = mMainTabColor = getResources().getColor(R.color.orange_dark);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int color;
                if (position == 1) {
                    // Example: selecting page 1 paints this fixed colour, while returning to page
                    // 0 or any other position restores mMainTabColor.
                    color = 0xff0f9d58;
                } else {
                    color = mMainTabColor;
                }
                mXLActionbarLayout.setBackgroundColor(color);
                mCurTabColor = color;

                updateStatusBarColor();
            }

        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mObservable = RxBusManager.getInstance().register(ScrollEvent.class);

        mObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(new rx.functions.Action1<ScrollEvent>() {
                    @Override
                    public void call(ScrollEvent scrollEvent) {
                        // Only a change of state moves the bar, with animation, and the time of
                        // that change is recorded in lastExpandTime.
                        if (isExpand != scrollEvent.isExpand()) {
                            Log.d("SpaceCircleFragment", "call " + scrollEvent.isExpand());
                            lastExpandTime = System.currentTimeMillis();
                            mAppBarLayout.setExpanded(scrollEvent.isExpand(), true);
                            isExpand = scrollEvent.isExpand();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same stream that was registered in onCreate.
        RxBusManager.getInstance().unregister(ScrollEvent.class, mObservable);
    }
}
