/*
 * Places visible children in rows, each one GAP after the previous. A new row starts when the next
 * child would pass the available width. onMeasure and onLayout use the same wrap test, so the
 * measured height matches the rows laid out. GONE children take no space.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * Lays its children out left to right and wraps to a new row when the next child does not fit,
 * with a small gap between children and rows.
 */
public class XLFlowLayout extends ViewGroup {

    private static final int GAP = DisplayUtil.dip2px(8);

    public XLFlowLayout(Context context) {
        super(context);
    }

    public XLFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every child fits on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps a child wider than the row on the current row when it comes
            // first, instead of leaving an empty row above it.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + GAP;
                x = 0;
                rowHeight = 0;
            }
            x += w + GAP;
            // x holds the next start including a trailing gap, so the row's width is x minus GAP.
            // With max 200 and gap 8, children of 120 and 70 give x = 128, then 206, and a used
            // width of 198; a third child of 50 wraps.
            usedWidth = Math.max(usedWidth, x - GAP);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        // EXACTLY takes the given size. AT_MOST shrinks to the widest row plus padding, capped at
        // the limit. UNSPECIFIED, below, takes the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(), MeasureSpec.getSize(widthMeasureSpec));
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = usedWidth + getPaddingLeft() + getPaddingRight();
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap test as onMeasure, shifted by the left padding.
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += rowHeight + GAP;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + GAP;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
