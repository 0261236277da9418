/*
 * Measures a RelativeLayout as a square. onMeasure takes the width the parent allows, then
 * measures again using that width as the exact size on both axes, so children are laid out inside
 * a width-by-width box.
 */
package net.fenrezo.android.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height is forced to its measured width, making it square.
 */
public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize returns the spec's size in AT_MOST and EXACTLY modes
        // and returns 0 in UNSPECIFIED mode. An unconstrained width therefore gives a 0 by 0
        // square.
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec)); // Children are just made to fill our space.

        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        //高度和宽度一样
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);

        // Passing the same exact width spec for both axes makes the parent class measure at width
        // by width. For example, a 300px width spec yields 300x300, whatever height was offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
