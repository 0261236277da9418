package net.fenrezo.xuelets.app.user.wallet.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * A 1px line after each row of a list, across (VERTICAL) or beside (HORIZONTAL) the rows. With the
 * left margin the vertical lines start 16dp in from the left.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int LINE_COLOR = 0xFFDDDDDD;

    private final int mOrientation;
    private final Paint mPaint = new Paint();
    private boolean mLeftMargin = true;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(LINE_COLOR);
    }

    public DividerItemDecoration setLeftMargin(boolean leftMargin) {
        mLeftMargin = leftMargin;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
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
                int left = parent.getPaddingLeft() + (mLeftMargin ? DisplayUtil.dip2px(16) : 0);
                c.drawRect(left, child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, mPaint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), mPaint);
            }
        }
    }
}
