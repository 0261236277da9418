/*
 * Turns a child view's raw vertical touches into nested-scroll calls to its ancestors through
 * NestedScrollingChildHelper. The host view must forward onInterceptTouchEvent and onTouchEvent.
 * Intercept claims the gesture once vertical movement passes the touch slop. Each move's delta
 * then goes to the parent as a nested pre-scroll, and on release the velocity is sent as a nested
 * pre-fling. An optional StickyRefreshViewHelper decides through resetView whether that fling is
 * sent. onTouchEvent uses the velocity tracker without creating it, so intercept must have run
 * first.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class StickyNavChildViewHelper implements NestedScrollingChild {

    /**
     * The view whose ancestors receive the nested scroll calls.
     */
    private View mChildView;

    private StickyRefreshViewHelper mRefreshHelper;

    private NestedScrollingChildHelper mScrollingChildHelper;

    private VelocityTracker mVelocityTracker;
    /**
     * Last raw Y in rounded pixels; -1 until the first down event.
     */
    private float mLastTouchY = -1.0F;
    /**
     * Filled by the parent with how much of the offered scroll it consumed.
     */
    private final int[] mScrollConsumed = new int[2];
    /**
     * Filled by the parent with how far its scrolling moved this view in the window; added into
     * mNestedOffsets.
     */
    private final int[] mScrollOffset = new int[2];
    /**
     * Offset accumulated since the down event, applied to the velocity event so the tracker sees
     * positions in a steady frame.
     */
    private final int[] mNestedOffsets = new int[2];
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private int mTouchSlop;

    /**
     * Created lazily around mChildView, which init sets before its first call through
     * setNestedScrollingEnabled.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (mScrollingChildHelper == null) {
            mScrollingChildHelper = new NestedScrollingChildHelper(mChildView);
        }
        return mScrollingChildHelper;
    }

    private void init(View childView, Context context) {
        mChildView = childView;
        setNestedScrollingEnabled(true);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mTouchSlop = vc.getScaledTouchSlop();
    }

    private void obtainVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }


    /**
     * Clears the tracker's samples but keeps the tracker for reuse, and ends the nested scroll.
     */
    private void resetTouch() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
        stopNestedScroll();
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    private int getRawY(MotionEvent e) {
        // Rounds to the nearest pixel, e.g. 10.6 becomes 11; raw screen coordinates are unaffected
        // when the parent moves this view.
        return (int) (e.getRawY() + 0.5F);
    }

    public boolean onInterceptTouchEvent(MotionEvent e) {
        obtainVelocityTracker();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = getRawY(e);
                mVelocityTracker.clear();
                // Axis value 2 is the vertical nested-scroll axis.
                startNestedScroll(2);
                break;
            case MotionEvent.ACTION_MOVE:
                int curTouchY = getRawY(e);
                // Positive when the finger moves up, e.g. last 500 and current 480 give dy 20.
                int dy = (int) (mLastTouchY - curTouchY);
                int absDy = Math.abs(dy);
                // mLastTouchY is not updated on moves here, so the slop is measured from the down
                // position.
                if (absDy > mTouchSlop) {
                    return true;
                }
                break;
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent e) {
        // Works on a copy so the offsets do not alter the caller's event; the copy is recycled at
        // the end.
        MotionEvent vtEvent = MotionEvent.obtain(e);
        final int action = MotionEventCompat.getActionMasked(e);
        if (action == MotionEvent.ACTION_DOWN) {
            // Accumulated offsets start from zero for each new gesture.
            mNestedOffsets[1] = mNestedOffsets[0] = 0;
        }
        vtEvent.offsetLocation(mNestedOffsets[0], mNestedOffsets[1]);
        boolean eventAddedToVelocityTracker = false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = getRawY(e);
                mVelocityTracker.clear();
                startNestedScroll(2);
            // Down falls through into move, so a zero dy is dispatched right away.
            case MotionEvent.ACTION_MOVE:
                int curTouchY = getRawY(e);
                int dy = (int) (mLastTouchY - curTouchY);
                // If the parent consumes part of the delta, e.g. 15 of 20, dy drops to 5.
                if (dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)) {
                    dy -= mScrollConsumed[1];
                    vtEvent.offsetLocation(mScrollOffset[0], mScrollOffset[1]);
                    mNestedOffsets[0] += mScrollOffset[0];
                    mNestedOffsets[1] += mScrollOffset[1];
                }
                // Updated after dispatch so the next move measures only its own delta.
                mLastTouchY = getRawY(e);
                break;
            case MotionEvent.ACTION_UP:
                // With no refresh helper the fling is always considered; a helper returning false
                // from resetView suppresses it.
                if (mRefreshHelper == null || mRefreshHelper.resetView()) {
                    eventAddedToVelocityTracker = true;
                    // The release event is added before computing velocity, and the flag keeps it
                    // from being added a second time below.
                    mVelocityTracker.addMovement(vtEvent);
                    // Units of 1000 give pixels per second, capped at the system maximum fling
                    // velocity.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    // Negated so an upward finger flick gives positive velocity, matching the sign
                    // of dy.
                    float vel = -mVelocityTracker.getYVelocity();
                    if (Math.abs(vel) > mMinFlingVelocity) {
                        dispatchNestedPreFling(0, vel);
                    }
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                break;
        }
        if (!eventAddedToVelocityTracker) {
            mVelocityTracker.addMovement(vtEvent);
        }
        vtEvent.recycle();
        // Returns true for every event, so this view keeps receiving the whole gesture.
        return true;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }

    /**
     * Enables nested scrolling and reads the system touch and fling thresholds for the given
     * context.
     */
    public StickyNavChildViewHelper(View childView, Context context) {
        init(childView, context);
    }

    public void setRefreshHelper(StickyRefreshViewHelper helper) {
        mRefreshHelper = helper;
    }


}
