/*
 * A ScrollingViewBehavior that writes a debug log line under the tag "SpaceBehavior" for nested
 * scroll start, scroll, pre-fling and fling, then hands each call to the superclass unchanged.
 * Apart from the logging, the layout behaves exactly as with the plain behavior.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 记录嵌套滚动日志的ScrollingViewBehavior
 */
public class SpaceBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * CoordinatorLayout creates a behavior that is named in a layout XML attribute through this
     * (Context, AttributeSet) constructor, so it must stay.
     */
    public SpaceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the superclass result, so fling consumption is not changed.
     */
    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY,
                                 boolean consumed) {
        Log.d("SpaceBehavior", "onNestedFling ");

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        Log.d("SpaceBehavior", "onNestedPreFling ");

        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        Log.d("SpaceBehavior", "onNestedScroll ");

        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

    }

    /**
     * The superclass decides whether this child takes part in the nested scroll; logging does not
     * change that answer.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        Log.d("SpaceBehavior", "onStartNestedScroll ");

        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
}
