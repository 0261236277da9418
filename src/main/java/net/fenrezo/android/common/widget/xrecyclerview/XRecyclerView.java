/*
 * setAdapter wraps the given adapter and watches it, so every change in it redraws the whole
 * wrapper. Fixed rows use negative view types: the refresh row, header types counting down from
 * TYPE_HEADER_BASE, and the load-more row. onTouchEvent grows or shrinks the refresh row by half
 * the finger's travel, and on release either collapses it or starts a refresh.
 * onScrollStateChanged asks for more rows when the list comes to rest with its last row in view.
 * After a load-more request, mIsLoadingData blocks further requests until loadMoreComplete,
 * noMoreLoading or refresh clears it. A refresh started by a pull keeps the row showing until
 * refreshComplete.
 */
package net.fenrezo.android.common.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * RecyclerView with pull-to-refresh and load-more (after the "XRecyclerView" library): a refresh
 * row above the list grows as the list is pulled down at its top, and refreshes once pulled past
 * its height; header views follow it; a load-more row below the list asks for more when it is
 * scrolled into view. The adapter given is wrapped, so adapter positions count the refresh row and
 * the header views first.
 */
public class XRecyclerView extends RecyclerView {

    public interface RefreshListener {
        void onRefresh();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * onCreateViewHolder checks these negative types before passing a type on, so an inner adapter
     * must not use them.
     */
    private static final int TYPE_REFRESH_HEADER = -5;
    private static final int TYPE_HEADER_BASE = -100;
    private static final int TYPE_FOOTER = -3;
    /**
     * The finger's travel is divided by this, so a 100px pull shows 50px of the refresh row.
     */
    private static final float DRAG_RATE = 2f;

    private final List<View> mHeaderViews = new ArrayList<>();
    /**
     * The type of each header, at the same index as its view in mHeaderViews.
     */
    private final List<Integer> mHeaderTypes = new ArrayList<>();
    /**
     * Counts down and is never reused: the first header gets -100 and the second -101, even after
     * the first is removed.
     */
    private int mNextHeaderType = TYPE_HEADER_BASE;
    private final RefreshHeader mRefreshHeader;
    private final TextView mFooterView;
    private WrapAdapter mWrapAdapter;
    /**
     * Inner positions are shifted by the header count, so every change, whatever its range, is
     * passed on as a full data change of the wrapper.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    /**
     * True from a load-more request until loadMoreComplete, noMoreLoading or refresh; while true,
     * no new request is made.
     */
    private boolean mIsLoadingData;
    /**
     * Set by noMoreLoading; cleared by refresh, refreshComplete and a pull that starts a refresh.
     */
    private boolean mIsNoMore;
    /**
     * -1 means no finger position is known yet; the next touch event seeds it.
     */
    private float mLastY = -1;
    private RefreshListener mRefreshListener;
    private LoadMoreListener mLoadMoreListener;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, DisplayUtil.dip2px(12), 0, DisplayUtil.dip2px(12));
        mFooterView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hidden until a load-more request or noMoreLoading shows it.
        mFooterView.setVisibility(GONE);
    }

    public void setRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
        // The flag changes the item count and every position after the refresh row, so the whole
        // wrapper is redrawn.
        notifyWrapChanged();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (!enabled) {
            mFooterView.setVisibility(GONE);
        }
        notifyWrapChanged();
    }

    /**
     * Drops the refresh row: the list can no longer be pulled to refresh.
     */
    public void removeRefreshHeader() {
        setPullRefreshEnabled(false);
    }

    /**
     * The refresh row, which takes adapter position 0, or null when pull-to-refresh is off.
     */
    public View getRefreshHeader() {
        return mPullRefreshEnabled ? mRefreshHeader : null;
    }

    public void addHeaderView(View view) {
        // Adding a view a second time does nothing, since its type is already held at its index.
        if (!mHeaderViews.contains(view)) {
            mHeaderViews.add(view);
            mHeaderTypes.add(mNextHeaderType--);
            notifyWrapChanged();
        }
    }

    public void removeHeadView(View view) {
        int index = mHeaderViews.indexOf(view);
        if (index >= 0) {
            mHeaderViews.remove(index);
            mHeaderTypes.remove(index);
            notifyWrapChanged();
        }
    }

    /**
     * Shows the refresh row and asks the listener for fresh data, as a pull would.
     */
    public void refresh() {
        if (mPullRefreshEnabled) {
            // With pull-to-refresh off, no row is shown, but the listener is still called below.
            mRefreshHeader.setState(RefreshHeader.STATE_REFRESHING);
        }
        mIsNoMore = false;
        // Clearing both load-more flags lets the list ask for more again once the refreshed data
        // arrives.
        mIsLoadingData = false;
        mFooterView.setVisibility(GONE);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public void refreshComplete() {
        // The normal state also sets the row's height back to 0, which hides it.
        mRefreshHeader.setState(RefreshHeader.STATE_NORMAL);
        mIsNoMore = false;
    }

    public void loadMoreComplete() {
        mIsLoadingData = false;
        mFooterView.setVisibility(GONE);
    }

    /**
     * There is nothing more to load: the load-more row says so and asks no more.
     */
    public void noMoreLoading() {
        mIsLoadingData = false;
        mIsNoMore = true;
        mFooterView.setText("没有更多了");
        // The message row stays hidden while load-more is turned off.
        mFooterView.setVisibility(mLoadingMoreEnabled ? VISIBLE : GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            // Unregisters from the previous inner adapter so its later changes no longer redraw
            // the new wrapper.
            mWrapAdapter.mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    @Override
    public Adapter getAdapter() {
        // Callers get back the adapter they passed in, not the wrapper.
        return mWrapAdapter == null ? null : mWrapAdapter.mAdapter;
    }

    private void notifyWrapChanged() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A request is made only when scrolling has stopped and no load, no refresh and no end of
        // data is pending.
        if (state != SCROLL_STATE_IDLE || mLoadMoreListener == null || !mLoadingMoreEnabled
                || mIsLoadingData || mIsNoMore || mRefreshHeader.mState == RefreshHeader.STATE_REFRESHING) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span; the largest of them is used.
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = 0;
            for (int position : last) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else {
            return;
        }
        int itemCount = mWrapAdapter == null ? 0 : mWrapAdapter.getItemCount();
        // For example, refresh row + 20 rows + load-more row gives 22 items, so lastVisible 21
        // triggers; the count test skips lists whose rows all fit on screen.
        if (layoutManager.getChildCount() > 0 && lastVisible >= itemCount - 1 && itemCount > layoutManager.getChildCount()) {
            mIsLoadingData = true;
            mFooterView.setText("正在加载...");
            mFooterView.setVisibility(VISIBLE);
            mLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // If no ACTION_DOWN was seen, the first event seeds the position so its delta is 0.
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                // The row follows the pull only when the list is at its top and not refreshing; an
                // upward move (negative delta) is still applied while the row is showing, so it
                // can be pushed back.
                if (mPullRefreshEnabled && isOnTop() && mRefreshHeader.mState != RefreshHeader.STATE_REFRESHING
                        && (deltaY > 0 || mRefreshHeader.getVisibleHeight() > 0)) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        // Skipping super while the row is showing keeps the list from scrolling
                        // under the same drag.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and every other action end the pull and reset the finger position.
                mLastY = -1;
                // releaseAction switches to refreshing when the row was pulled past its full
                // height; only then is the listener called.
                if (mPullRefreshEnabled && isOnTop() && mRefreshHeader.releaseAction() && mRefreshListener != null) {
                    mIsNoMore = false;
                    mRefreshListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean isOnTop() {
        // The list counts as at its top whenever the refresh row is attached to a parent.
        return mPullRefreshEnabled && mRefreshHeader.getParent() != null;
    }

    /**
     * The refresh row: its height follows the pull; past its full height a release refreshes.
     */
    private static class RefreshHeader extends TextView {
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;

        /**
         * Full height of the row, 50dp: a pull past it arms a refresh, and the row keeps this
         * height while refreshing.
         */
        private final int mMeasuredHeight;
        int mState = STATE_NORMAL;

        RefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            mMeasuredHeight = DisplayUtil.dip2px(50);
            // Starts with height 0 so the row is hidden until pulled.
            setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setText("下拉刷新");
        }

        int getVisibleHeight() {
            // The visible height is simply the row's layout height.
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Clamped at 0, so pushing up further than the row shows leaves it at 0.
            params.height = Math.max(0, height);
            setLayoutParams(params);
        }

        void onMove(float delta) {
            setVisibleHeight((int) (getVisibleHeight() + delta));
            if (mState != STATE_REFRESHING) {
                // At density 2 the threshold is 100px: after a 240px pull the row is 120px, which
                // is past it, so a release would refresh.
                setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }

        /**
         * Ends a pull: true when it starts a refresh.
         */
        boolean releaseAction() {
            boolean refresh = mState == STATE_RELEASE_TO_REFRESH;
            if (refresh) {
                setState(STATE_REFRESHING);
            } else if (mState != STATE_REFRESHING) {
                setVisibleHeight(0);
            }
            return refresh;
        }

        void setState(int state) {
            mState = state;
            if (state == STATE_REFRESHING) {
                setText("正在刷新...");
                setVisibleHeight(mMeasuredHeight);
            } else if (state == STATE_RELEASE_TO_REFRESH) {
                setText("释放立即刷新");
            } else {
                setText("下拉刷新");
                setVisibleHeight(0);
            }
        }
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The refresh row, the header views, the given adapter's rows, then the load-more row.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;
        private GridLayoutManager mGridManager;
        private GridLayoutManager.SpanSizeLookup mInnerLookup;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
        }

        private int getHeadersCount() {
            // The refresh row counts as a header only while pull-to-refresh is on.
            return mHeaderViews.size() + (mPullRefreshEnabled ? 1 : 0);
        }

        private boolean isFooter(int position) {
            // When load-more is on, the last position is always the load-more row, even while that
            // row is GONE.
            return mLoadingMoreEnabled && position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            // With refresh on, two headers, ten rows and load-more on: 1 + 2 + 10 + 1 = 14.
            return getHeadersCount() + mAdapter.getItemCount() + (mLoadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (mPullRefreshEnabled && position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < getHeadersCount()) {
                // Position 1 maps to mHeaderTypes index 0 when the refresh row takes position 0.
                return mHeaderTypes.get(position - (mPullRefreshEnabled ? 1 : 0));
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            return mAdapter.getItemViewType(position - getHeadersCount());
        }

        @Override
        public long getItemId(int position) {
            int adjusted = position - getHeadersCount();
            // Fixed rows have no inner id and report -1.
            return adjusted >= 0 && adjusted < mAdapter.getItemCount() ? mAdapter.getItemId(adjusted) : -1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // The same view object serves every holder made for its type, and a view can have
                // only one parent, so it is first removed from any earlier parent.
                return new FixedViewHolder(detach(mRefreshHeader));
            }
            int headerIndex = mHeaderTypes.indexOf(viewType);
            if (headerIndex >= 0) {
                return new FixedViewHolder(detach(mHeaderViews.get(headerIndex)));
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedViewHolder(detach(mFooterView));
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int adjusted = position - getHeadersCount();
            // Fixed rows have nothing to bind; inner rows are bound at their own position, for
            // example position 3 with three header rows becomes inner position 0.
            if (!(holder instanceof FixedViewHolder) && adjusted >= 0 && adjusted < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, adjusted);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) manager;
                final GridLayoutManager.SpanSizeLookup inner = gridManager.getSpanSizeLookup();
                mGridManager = gridManager;
                mInnerLookup = inner;
                // Fixed rows take every column; other rows ask the grid's original lookup with
                // inner positions, or take one column when there is none.
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position < getHeadersCount() || isFooter(position)) {
                            return gridManager.getSpanCount();
                        }
                        return inner == null ? 1 : inner.getSpanSize(position - getHeadersCount());
                    }
                });
            }
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (mGridManager != null) {
                // Puts back the original lookup so the grid no longer refers to this wrapper's
                // header count.
                mGridManager.setSpanSizeLookup(mInnerLookup);
                mGridManager = null;
                mInnerLookup = null;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            // Item holders are not passed on: the inner adapter would read their positions, which
            // count the header rows above its own items.
            if (holder instanceof FixedViewHolder) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                // In a staggered grid, fixed rows are made to cover the full width.
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                }
            }
        }
    }
}
