/*
 * getItemOffsets reserves one pixel after every child, and onDraw paints that pixel for each child
 * currently laid out. Any orientation other than LinearLayoutManager.VERTICAL is treated as
 * horizontal. The left inset applies only to vertical lists.
 */
package net.fenrezo.android.common.widget.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * A one-pixel line under each row of a vertical list (beside each column of a horizontal one),
 * inset on the left unless setLeftMargin(false).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_COLOR = 0xFFE0E0E0;

    private final int mOrientation;
    private final Paint mPaint = new Paint();
    private final int mLeftInset;
    private boolean mLeftMargin = true;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(DIVIDER_COLOR);
        // The inset is 16dp turned into pixels, for example 48px at density 3.
        mLeftInset = DisplayUtil.dip2px(16);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public DividerItemDecoration setLeftMargin(boolean leftMargin) {
        mLeftMargin = leftMargin;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The extra bottom pixel keeps the line from covering the next row.
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The line starts after the list's left padding plus the inset when it is on, for
                // example 0 + 48 = 48px.
                int left = parent.getPaddingLeft() + (mLeftMargin ? mLeftInset : 0);
                // A one-pixel band just below the child, running to the right padding.
                c.drawRect(left, child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, mPaint);
            } else {
                // Horizontal lists draw a one-pixel band right of each child, between the top and
                // bottom padding, with no inset.
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + 1, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
