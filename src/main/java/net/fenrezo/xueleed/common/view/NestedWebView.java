/*
 * Passes vertical drags to a nested-scrolling parent before and after the WebView scrolls itself.
 * onTouchEvent works on a copy of each event, shifted by mNestedOffsetY, the total distance the
 * view has moved in its window during the current gesture. Each move first offers its delta to the
 * parent as a pre-scroll, then lets the WebView scroll, then reports the part it did not scroll.
 * Every NestedScrollingChild method forwards to one NestedScrollingChildHelper, which keeps the
 * link to the parent from startNestedScroll until stopNestedScroll.
 */
package net.fenrezo.xueleed.common.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that takes part in nested scrolling, so that a vertical drag first moves the
 * CoordinatorLayout's app bar and then the page.
 */
public class NestedWebView extends WebView implements NestedScrollingChild {

    private final NestedScrollingChildHelper mChildHelper;
    /**
     * Filled by the helper with how far this view moved in its window during a dispatch; index 1
     * is the y distance.
     */
    private final int[] mScrollOffset = new int[2];
    /**
     * Filled by the helper with how much of the offered delta the parent took; index 1 is y.
     */
    private final int[] mScrollConsumed = new int[2];
    /**
     * Finger y of the previous event in local coordinates, corrected for the view's own movement
     * so that the next delta counts only the finger.
     */
    private int mLastY;
    /**
     * Sum of the window offsets for this gesture, reset on each ACTION_DOWN.
     */
    private int mNestedOffsetY;

    public NestedWebView(Context context) {
        this(context, null);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mChildHelper = new NestedScrollingChildHelper(this);
        // Must run after mChildHelper is assigned, because this override delegates to it.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The copy is shifted and handed to the WebView, while ev stays as delivered; the copy is
        // recycled at the end.
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mNestedOffsetY = 0;
        }
        // If the view has moved up 30 px during the gesture, the sum is -30, so a touch at local y
        // 230 reaches the WebView as 200, where it would have been had the view stayed put.
        event.offsetLocation(0, mNestedOffsetY);
        // Read from the unshifted event, so deltas are in current local coordinates.
        int y = (int) ev.getY();
        boolean handled;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                // If no ancestor accepts, the later dispatch calls return false and the WebView
                // scrolls alone.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                handled = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: mLastY 300 and y 280 give 20, a scroll toward
                // the page's lower content.
                int deltaY = mLastY - y;
                // The parent gets the first share; if it consumed 20 of a delta of 20 while
                // collapsing its bar, deltaY becomes 0 and the view's movement is added to the
                // event and to the running offset.
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                    deltaY -= mScrollConsumed[1];
                    event.offsetLocation(0, mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }
                // Subtracting the view's own movement keeps that movement from reappearing as
                // finger travel in the next delta.
                mLastY = y - mScrollOffset[1];
                int oldY = getScrollY();
                handled = super.onTouchEvent(event);
                // The WebView's real scroll for this move, found by comparing scrollY before and
                // after it handled the event.
                int scrolledDeltaY = getScrollY() - oldY;
                // Dragging down at the top of the page gives deltaY -20 with 0 scrolled, so -20
                // goes to the parent as unconsumed and it can expand its bar.
                if (dispatchNestedScroll(0, scrolledDeltaY, 0, deltaY - scrolledDeltaY, mScrollOffset)) {
                    mLastY -= mScrollOffset[1];
                    mNestedOffsetY += mScrollOffset[1];
                }
                break;
            default:
                handled = super.onTouchEvent(event);
                // Any other action, up and cancel included, ends the nested scroll after the
                // WebView has seen the event.
                stopNestedScroll();
                break;
        }
        event.recycle();
        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
