/*
 * Image view whose measured height is its width divided by a width-to-height ratio, read from the
 * ratio attribute or set with setRatio. A ratio of 0 means normal measuring.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.ui.R;

/**
 * 注意：这个控件只是限制了控件的高度
 */
public class RatioImageView extends AppCompatImageView {

    private float ratio = 0f;  /**比例是宽/高*/

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
            ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, 0);
            typedArray.recycle();
        }

    }

    /**
     * The width spec passes through unchanged, and the height is forced as EXACTLY. For example,
     * width 300 with ratio 1.5 gives height 200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (ratio != 0) {
            int height = (int) (width / ratio);
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Does not request a new layout, so the ratio takes effect on the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
