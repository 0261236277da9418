/*
 * A vertical LinearLayout that acts as a nested-scrolling parent. It scrolls itself between 0 and
 * mScrollOffset to hide or reveal the top view before the scrolling child gets to move.
 * onNestedPreScroll decides, event by event, whether the layout takes the drag by scrolling or
 * passes it to the refresh helper when the child sits at its top; the helper's leftover is carried
 * into the next event through fixHeight. Flings go to an OverScroller that computeScroll drives,
 * and findView must run after the ids are bound (bindKeyViewId) or once inflation finishes.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.stickylayout.layout.StickyCompatLinearLayout;

public class StickyNavLayout extends LinearLayout implements NestedScrollingParent {

    private StickyRefreshViewHelper mStickyRefreshHelper;

    private StickyXRecylerCompat mXRecylerCompat;

    public enum RefreshType {
        NONE,
        RECYCLER_VIEW,
        REFRESH_HEADER
    }

    private RefreshType mRefreshType;

    private int mTopViewId, mLoadMoreViewId, mIndicatorViewId, mScrollViewId;

    private View mTopView, mBottomView, mIndicatorView, mLoadMoreView;

    //顶部一定的高度可以滑动到
    private int mStickyHeight, mStickyBottom;

    /**
     * Largest allowed scrollY; scrollTo and fling both clamp to it, and it is recomputed from the
     * top view on find and on size change.
     */
    private int mScrollOffset;

    private OverScroller mScroller;
    private NestedScrollingParentHelper mScrollingParentHelper;
    /**
     * True when the last adjusted dy was negative (pulling down); flingParent uses it to pick the
     * fling direction.
     */
    private boolean isScrollToTop = false;

    /**
     * Leftover returned by the refresh helper's onScroll, subtracted from the next pre-scroll dy
     * and then zeroed.
     */
    private int fixHeight;
    private StickyNavLayoutListener mStickyNavLayoutListener;

    /**
     * Slow flings are boosted, so an absolute velocity of 400 becomes 1900. The sign comes from
     * isScrollToTop, not from velocityY, so the fling follows the direction of the last drag.
     */
    private void flingParent(float velocityY) {
        float realDivY = Math.abs(velocityY);
        if (realDivY < 1000) {
            realDivY = realDivY + 1500;
        }

        fling((int) (isScrollToTop ? -realDivY : realDivY));
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        mScroller = new OverScroller(context);
        mStickyRefreshHelper = new StickyRefreshViewHelper();
        // mRefreshListenerHelper already exists here because field initializers run before the
        // constructor body.
        mStickyRefreshHelper.setListenerHelper(mRefreshListenerHelper);
        mXRecylerCompat = new StickyXRecylerCompat(this);
        //global type
        setRefreshType(RefreshType.REFRESH_HEADER);
    }

    private NestedScrollingParentHelper getScrollingParentHelper() {
        if (mScrollingParentHelper == null) {
            mScrollingParentHelper = new NestedScrollingParentHelper(this);
        }

        return mScrollingParentHelper;
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Loading indicators are wrapped in a StickyCompatLinearLayout, and the wrapper is added
        // in the child's place with the same params.
        if (child instanceof LoadingIndicatorView) {
            //LoadingIndicatorView 外面包一层 StickyCompatLinearLayout
            StickyCompatLinearLayout layout = new StickyCompatLinearLayout(getContext());
            layout.addView(child, params);
            layout.setLayoutParams(child.getLayoutParams());
            super.addView(layout, params);
        } else {
            super.addView(child, params);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        //停止自身正在进行的Fling
        mScroller.forceFinished(true);
        // With NONE, neither helper is told that a gesture has started.
        switch (mRefreshType) {
            case RECYCLER_VIEW: {
                mXRecylerCompat.onStart(target);
                break;
            }
            case REFRESH_HEADER: {
                mStickyRefreshHelper.onStart(target, mLoadMoreView, mTopView);
                break;
            }
        }

        // Every nested scroll is accepted, whatever its axes.
        return true;
    }

    @Override
    public int getNestedScrollAxes() {
        //垂直方向
        return 2;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        getScrollingParentHelper().onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        if (mStickyNavLayoutListener != null) {
            mStickyNavLayoutListener.stopScroll(getScrollY());
        }
        getScrollingParentHelper().onStopNestedScroll(target);
        // The refresh helper's view is reset at the end of every nested gesture.
        mStickyRefreshHelper.resetView();
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int originalDy = dy;
        // Example: a raw dy of 30 with a fixHeight of 10 from the last event is treated as 20.
        dy = dy - fixHeight; //dy正数上拉，负数下拉
        // hiddenTop means pulling up while the top view is still partly shown. showTop means
        // pulling down while the layout is scrolled and the target is already at its own top.
        boolean hiddenTop = dy > 0 && getScrollY() < mScrollOffset;//处理上拉
        boolean showTop = dy < 0 && getScrollY() > 0 && canTargetViewScrollDown(target);//主要处理下拉，注意RecyclerView划到顶部

        isScrollToTop = dy < 0;
        fixHeight = 0;

        if (mStickyNavLayoutListener != null) {
            mStickyNavLayoutListener.scrollDy(dy);
        }


        // While a refresh runs, the layout never scrolls itself. Pulls are only sent to the header
        // helper in REFRESH_HEADER mode when the recycler is at its top.
        if ((!hiddenTop && !showTop) || mStickyRefreshHelper.isOnRefreshing()) {
            if (mRefreshType == RefreshType.REFRESH_HEADER && StickyXRecylerCompat.isRecyclerViewOnTop(target)) {
                fixHeight = mStickyRefreshHelper.onScroll(dy);
                if (fixHeight != 0) {
                    // The whole raw dy is reported as consumed, so the child does not also scroll.
                    consumed[1] = originalDy;
                }
            }
        } else {
            // scrollBy goes through the clamped scrollTo, so any part of dy past 0 or
            // mScrollOffset is dropped, yet all of it is still reported as consumed.
            scrollBy(0, dy);
            consumed[1] = originalDy;
        }

        // Targets that implement StickyRefreshCompatImp never carry a leftover into the next
        // event.
        if (target instanceof StickyRefreshViewHelper.StickyRefreshCompatImp) {
            fixHeight = 0;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (mStickyRefreshHelper.isOnRefreshing()) {
            return true;
        }
        // The parent takes the fling only while the layout is not fully collapsed, except for a
        // downward fling when it is already at scrollY 0.
        if (getScrollY() < mScrollOffset
                && !(getScrollY() == 0 && velocityY < 0)) {
            // For an XRecyclerView that is not at its top, false is returned so the list flings
            // itself.
            if (target instanceof XRecyclerView) {
                if (StickyXRecylerCompat.isRecyclerViewOnTop(target)) {
                    flingParent(velocityY);
                    return true;
                }
            } else {
                flingParent(velocityY);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void bindKeyViewId(int topViewId, int indicatorViewId, int scrollViewId, int loadMoreViewId) {
        mTopViewId = topViewId;
        mIndicatorViewId = indicatorViewId;
        mScrollViewId = scrollViewId;
        mLoadMoreViewId = loadMoreViewId;
        // Binding ids finds the views at once, so call this only after the children are attached.
        findView();

    }

    public void findView() {
        mTopView = findViewById(mTopViewId);
        mIndicatorView = findViewById(mIndicatorViewId);
        mBottomView = findViewById(mScrollViewId);
        mLoadMoreView = findViewById(mLoadMoreViewId);

        // The bottom view is sized first, then the scroll range is computed. The refresh type is
        // applied again so the helper re-initialises with the views just found.
        measureBottomView();

        initScrollOffset();

        setRefreshType(mRefreshType);

        if (mBottomView instanceof ViewPager) {
            mRefreshListenerHelper.setViewPager((ViewPager) mBottomView);
        }
    }


    private void initScrollOffset() {
        if (mTopView != null) {
            // Example: a top view 600 tall with a sticky height of 100 gives a scroll range of
            // 500.
            mScrollOffset = mTopView.getMeasuredHeight() - mStickyHeight;
        }
    }

    private void measureBottomView() {
        if (mBottomView != null) {
            ViewGroup.LayoutParams params = mBottomView.getLayoutParams();
            if (mIndicatorView == null) {
                // The bottom view fills the layout minus the sticky top and bottom strips. The
                // measured height is then set to the sum of the children, so the layout is taller
                // than itself and scrolling uncovers the bottom view.
                params.height = getMeasuredHeight() - mStickyBottom - mStickyHeight;
                setMeasuredDimension(getMeasuredWidth(), mTopView.getMeasuredHeight() + mBottomView.getMeasuredHeight());

            } else {
                params.height = getMeasuredHeight() - mIndicatorView.getMeasuredHeight() - mStickyBottom - mStickyHeight;
                setMeasuredDimension(getMeasuredWidth(), mTopView.getMeasuredHeight() + mIndicatorView.getMeasuredHeight() + mBottomView.getMeasuredHeight());
            }
        }
    }

    public boolean canTargetViewScrollDown(View targetView) {
        boolean canScrollDown = true;
        if (targetView instanceof XRecyclerView) {
            // The result is true when the target is at its top and cannot scroll further toward
            // its start.
            canScrollDown = StickyXRecylerCompat.isRecyclerViewOnTop(targetView);
        } else {
            canScrollDown = !ViewCompat.canScrollVertically(targetView, -1);
        }
        return canScrollDown;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including fling steps, is clamped to the range 0 to mScrollOffset.
        if (y < 0) {
            y = 0;
        }
        if (y > mScrollOffset) {
            y = mScrollOffset;
        }
        // A scroll to the current position is skipped.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }


    @Override
    public void computeScroll() {
        // The listener is told the position on every computeScroll pass, not only while a fling
        // runs.
        if (mStickyNavLayoutListener != null) {
            mStickyNavLayoutListener.scroll(getScrollY());
        }
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            // Invalidating again keeps computeScroll being called until the fling ends.
            invalidate();
        }
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return super.generateLayoutParams(p);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mTopView == null) {
            findView();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first child is measured again with no height limit, so its measured height is its
        // full content height.
        int unboundedHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        getChildAt(0).measure(widthMeasureSpec, unboundedHeightSpec);
        measureBottomView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initScrollOffset();
    }

    public void fling(int velocityY) {
        // The fling range is bounded to the range 0 to mScrollOffset, matching scrollTo.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mScrollOffset);
        invalidate();
    }


    /**
     * Callbacks for the adjusted drag delta, the position on each computeScroll, and the final
     * position when a nested gesture stops.
     */
    public interface StickyNavLayoutListener {

        void scrollDy(int dy);

        void scroll(int scrollY);

        void stopScroll(int scrollY);
    }

//============================Listener========================================

    private StickyRefreshListenerHelper mRefreshListenerHelper = new StickyRefreshListenerHelper();

    public void addRefreshListener(StickyRefreshListenerHelper.OnRefreshListener onRefreshListener) {
        mRefreshListenerHelper.addOnChildRefreshListener(onRefreshListener);
    }

    public void removeChildRefreshListener(StickyRefreshListenerHelper.OnRefreshListener onRefreshListener) {
        mRefreshListenerHelper.removeOnChildRefreshListener(onRefreshListener);
    }

    public void setCompleteListener(StickyRefreshListenerHelper.OnRefreshCompleteListener onCompleteListener) {
        mRefreshListenerHelper.setCompleteListener(onCompleteListener);
    }


    /**
     * This overload sets the callback type on the listener helper, not the layout's RefreshType.
     */
    public void setRefreshType(StickyRefreshListenerHelper.RefreshCallbackType refreshType) {
        mRefreshListenerHelper.setType(refreshType);
    }

//============================init Function===================================
    public void setStickyHeight(int stickyHeight) {
        mStickyHeight = stickyHeight;
    }

    public void setStickyBottom(int stickyBottom) {
        mStickyBottom = stickyBottom;
    }

    /**
     * NONE clears both helpers. RECYCLER_VIEW clears only the refresh-view helper. REFRESH_HEADER
     * clears and re-initialises the refresh-view helper against this layout, then clears the
     * recycler compat.
     */
    public void setRefreshType(RefreshType refreshType) {
        mRefreshType = refreshType;

        switch (mRefreshType) {
            case NONE: {
                mXRecylerCompat.clear();
                mStickyRefreshHelper.clear();
                break;
            }
            case RECYCLER_VIEW: {
                mStickyRefreshHelper.clear();
                break;
            }
            case REFRESH_HEADER: {
                mStickyRefreshHelper.clear();
                mStickyRefreshHelper.init(this);
                mXRecylerCompat.clear();
                break;
            }
        }
    }

    public void setOnStickyStretchHeight(StickyRefreshViewHelper.OnStickyStretchHeightListener listener) {
        mStickyRefreshHelper.setOnStickyStretchHeightListener(listener);
    }

    @Deprecated
    public void setOnStickyLayoutRefresh(StickyRefreshViewHelper.OnStickyLayoutRefreshListener listener) {
        mStickyRefreshHelper.setOnStickyLayoutRefresh(listener);
    }

    public void setStickyNavLayoutListener(StickyNavLayoutListener stickyNavLayoutListener) {
        mStickyNavLayoutListener = stickyNavLayoutListener;
    }
}
