/*
 * Adjusts how an AppBarLayout handles flings inside a CoordinatorLayout. onNestedPreScroll records
 * in isPositive whether the latest pre-scroll moved with dy > 0. onNestedFling flips the fling's
 * vertical velocity when its sign disagrees with that record. It then marks an upward fling from a
 * RecyclerView as consumed when the list is far from its top, and passes both values to the base
 * behavior.
 */
package net.fenrezo.android.extension.component;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 修正fling速度方向：速度方向与最近一次预滚动方向不一致时取反；
 * 当RecyclerView 向顶部 fling 且首个可见条目位置超过 3行 时，视为fling已被消耗
 */
public final class FlingBehavior extends AppBarLayout.Behavior {

    private static final int TOP_CHILD_FLING_THRESHOLD = 3;
    private boolean isPositive;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // 速度方向与最近一次预滚动方向不一致时取反
        if (velocityY > 0 && !isPositive || velocityY < 0 && isPositive) {
            velocityY = velocityY * -1;
        }

        // 向顶部 fling 时 velocityY < 0
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Child 0 is the first attached view, so its adapter position stands for the top
            // visible row. This replaces the consumed flag passed in: positions 4 and above give
            // true, and positions 0 to 3 give false.
            consumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Set after the base call, so the next fling compares against the most recent pre-scroll
        // direction.
        isPositive = dy > 0;
    }
}
