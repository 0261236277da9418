/*
 * Coordinates one pull-to-refresh across several child listeners and reports when all of them have
 * finished. Listeners added by hand live in mRefreshHolders, while refresh() rebuilds mTempHolders
 * from the ViewPager's fragments according to mType and then calls every holder. Each holder
 * records whether its listener finished at once, and refreshComplete(listener) marks one as
 * finished. Only when no holder in either list is pending does it notify the
 * StickyRefreshViewHelper and the completion listener. Fragments are included only after
 * setViewPager has given it a pager whose adapter is an XLBaseFragmentPagerAdapter.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter;
import net.fenrezo.android.common.tools.CommonUtil;

public class StickyRefreshListenerHelper {
    /**
     * Public and defaults to CURRENT; NONE makes refresh() leave mTempHolders as it was and call
     * only the holders already present.
     */
    public RefreshCallbackType mType = RefreshCallbackType.CURRENT;
    private StickyRefreshViewHelper mRefreshViewHelper;
    private OnRefreshCompleteListener mCompleteListener;
    private ViewPager mViewPager;
    private List<RefreshHolder> mRefreshHolders = new ArrayList<>();
    /**
     * Holders for ViewPager fragments, replaced by refresh() and kept apart from the holders that
     * add and remove manage.
     */
    private List<RefreshHolder> mTempHolders = new ArrayList();

    public StickyRefreshListenerHelper() {
    }

    /**
     * Searches the registered holders first, then the fragment holders, matching by listener
     * identity; returns null when neither list has the listener.
     */
    private RefreshHolder getHolderByListener(OnRefreshListener onRefreshListener) {
        for (RefreshHolder holder : this.mRefreshHolders) {
            if (holder.equals(onRefreshListener)) {
                return holder;
            }
        }
        if (CommonUtil.isEmpty(this.mTempHolders)) {
            return null;
        } else {
            for (RefreshHolder holder : this.mTempHolders) {
                if (holder.equals(onRefreshListener)) {
                    return holder;
                }
            }
            return null;
        }
    }

    private void refreshAllPage() {
        if (this.mViewPager != null && this.mViewPager.getAdapter() != null && this.mViewPager.getAdapter() instanceof XLBaseFragmentPagerAdapter) {
            SparseArray allFragments = ((XLBaseFragmentPagerAdapter) this.mViewPager.getAdapter()).getExistFragments();
            // A fresh list replaces the old one, so fragments from an earlier refresh that the
            // adapter no longer holds are not waited on.
            this.mTempHolders = new ArrayList();

            // The SparseArray is walked by index with valueAt, and fragments that do not implement
            // OnRefreshListener are skipped.
            for (int i = 0; i < allFragments.size(); ++i) {
                if (allFragments.valueAt(i) instanceof OnRefreshListener) {
                    this.mTempHolders.add(new RefreshHolder((OnRefreshListener) allFragments.valueAt(i)));
                }
            }
        }

    }

    private void refreshCurrentPage() {
        if (this.mViewPager != null && this.mViewPager.getAdapter() != null && this.mViewPager.getAdapter() instanceof XLBaseFragmentPagerAdapter) {
            Object currentFragment = ((XLBaseFragmentPagerAdapter) this.mViewPager.getAdapter()).getCurrentPrimaryItem();
            if (currentFragment instanceof OnRefreshListener) {
                OnRefreshListener listener = (OnRefreshListener) currentFragment;
                this.mTempHolders = new ArrayList();
                this.mTempHolders.add(new RefreshHolder(listener));
            }
        }

    }

    private void refreshHolders() {
        if (!CommonUtil.isEmpty(this.mTempHolders)) {
            for (RefreshHolder holder : this.mTempHolders) {
                holder.refresh();
            }
        }

        for (RefreshHolder holder : this.mRefreshHolders) {
            holder.refresh();
        }

    }

    public void addOnChildRefreshListener(OnRefreshListener listener) {
        RefreshHolder holder = this.getHolderByListener(listener);
        // Duplicates are checked across both lists, so a fragment already held from the last
        // refresh() is not registered again.
        if (holder == null) {
            this.mRefreshHolders.add(new RefreshHolder(listener));
        }

    }

    public void refresh() {
        switch (this.mType) {
            case CURRENT:
                this.refreshCurrentPage();
                break;
            case ALL:
                this.refreshAllPage();
        }

        // Runs after the switch so the newly built fragment holders are called along with the
        // registered ones.
        this.refreshHolders();
    }

    public void refreshComplete(OnRefreshListener listener) {
        RefreshHolder holder = this.getHolderByListener(listener);
        if (holder != null) {
            // An unknown listener changes nothing, but the checks below still run and may report
            // completion.
            holder.isComplete = true;
        }

        // Any pending holder ends the method. For example, if A returned false and B returned true
        // from onRefresh, refreshComplete(B) returns here, and refreshComplete(A) then reaches the
        // notifications.
        for (RefreshHolder refreshHolder : this.mRefreshHolders) {
            if (!refreshHolder.isComplete) {
                return;
            }
        }

        if (!CommonUtil.isEmpty(this.mTempHolders)) {
            for (RefreshHolder refreshHolder : this.mTempHolders) {
                if (!refreshHolder.isComplete) {
                    return;
                }
            }
        }

        if (this.mRefreshViewHelper != null) {
            this.mRefreshViewHelper.refreshComplete();
        }

        if (this.mCompleteListener != null) {
            this.mCompleteListener.onRefreshComplete();
        }

    }

    public void removeOnChildRefreshListener(OnRefreshListener listener) {
        RefreshHolder holder = this.getHolderByListener(listener);
        if (holder != null) {
            // Only a registered holder is removed; a match found among the fragment holders leaves
            // that list as it is.
            this.mRefreshHolders.remove(holder);
        }

    }

    public void setCompleteListener(OnRefreshCompleteListener completeListener) {
        this.mCompleteListener = completeListener;
    }

    public void setRefreshViewHelper(StickyRefreshViewHelper helper) {
        this.mRefreshViewHelper = helper;
    }

    public void setType(RefreshCallbackType type) {
        this.mType = type;
    }

    public void setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
    }

    public interface OnRefreshCompleteListener {
        void onRefreshComplete();
    }

    public interface OnRefreshListener {
        /**
         * Returning true marks the holder finished at once; false keeps it pending until
         * refreshComplete is called with this listener.
         */
        boolean onRefresh(StickyRefreshListenerHelper refreshListenerHelper);
    }

    public enum RefreshCallbackType {
        ALL,
        CURRENT,
        NONE;

        RefreshCallbackType() {
        }
    }

    private class RefreshHolder {
        OnRefreshListener mOnRefreshListener;
        /**
         * Starts true so that a holder that was never refreshed does not block completion.
         */
        boolean isComplete = true;

        RefreshHolder(OnRefreshListener listener) {
            this.mOnRefreshListener = listener;
        }

        private void refresh() {
            if (this.mOnRefreshListener != null) {
                this.isComplete = this.mOnRefreshListener.onRefresh(StickyRefreshListenerHelper.this);
            }

        }

        /**
         * Overloads rather than overrides Object.equals, so it is reached only through
         * getHolderByListener; List.remove still compares holders by identity.
         */
        public boolean equals(OnRefreshListener listener) {
            return this.mOnRefreshListener == listener;
        }
    }
}
