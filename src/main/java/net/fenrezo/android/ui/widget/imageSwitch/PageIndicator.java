/*
 * Listens for page selection on the attached ViewPager and draws one centred dot per adapter page,
 * with the selected dot in the darker colour. The listener writes mCurrent and onDraw reads it.
 * Callers whose adapter changes call notifyDataSetChanged to remeasure and redraw.
 */
package net.fenrezo.android.ui.widget.imageSwitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot darker. Hidden when
 * there is only one page.
 */
public class PageIndicator extends View {

    private static final int DOT_RADIUS = DisplayUtil.dip2px(3);
    private static final int DOT_GAP = DisplayUtil.dip2px(8);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrent;
    private final int mNormalColor = Color.parseColor("#cccccc");
    private final int mSelectedColor = Color.parseColor("#666666");

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mCurrent = position;
            invalidate();
        }
    };

    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Detaches from a previous pager so its page changes stop moving these dots.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mCurrent = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for one dot plus vertical padding; the width comes from the parent.
        int height = getPaddingTop() + getPaddingBottom() + DOT_RADIUS * 2;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // Zero or one page draws nothing.
        if (count <= 1) {
            return;
        }
        // The row is centred by its total width. With radius 6, gap 16 and four pages the row is
        // 96 wide, so on a 400-wide view the centres are 158, 186, 214 and 242.
        float total = count * DOT_RADIUS * 2 + (count - 1) * DOT_GAP;
        float x = (getWidth() - total) / 2 + DOT_RADIUS;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? mSelectedColor : mNormalColor);
            canvas.drawCircle(x, y, DOT_RADIUS, mPaint);
            x += DOT_RADIUS * 2 + DOT_GAP;
        }
    }
}
