/*
 * Provides a horizontal row of text tabs with a colored underline indicator, meant to sit inside a
 * HorizontalScrollView. bindData builds one TextView per string, all of equal width, and attaches
 * click handlers. A click or setSelected recolors the tabs, scrolls the parent so the tapped tab
 * is fully visible, moves the indicator and notifies the listener. scroll lets outside code move
 * the indicator by a fractional position, and onDraw paints it at mIndicatorTravelOffset on each
 * redraw.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

public class ScrollTabLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Filled lazily on the first click by casting getParent(), so the parent must be a
     * HorizontalScrollView.
     */
    private HorizontalScrollView mParentView;

    private OnItemClickListener mOnItemClickListener;

    private int mSelectedColor, mIndicatorColor, mNormalColor;

    private int mTextSize;

    /**
     * Pixel width of every tab; -1 when the attribute is absent, which makes bindData divide the
     * screen width instead.
     */
    protected int mTabWidth;

    private Paint mPaint;

    private int mIndicatorHeight;

    /**
     * Zero means not yet computed; drawIndicatorVerticalPos fills it on first draw and keeps it
     * afterwards.
     */
    private int mIndicatorVerticalPos = 0; //竖直方向的位置=0时，在底部

    /**
     * Left x of the indicator in pixels, set by scroll.
     */
    protected int mIndicatorTravelOffset;

    protected ViewPager mViewPager;

    public ScrollTabLayout(Context context) {
        this(context, null);
    }

    public ScrollTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLTabLayout);
        mNormalColor = typedArray.getColor(R.styleable.XLTabLayout_text_normal_color, getResources().getColor(R.color.gray_darkest));
        mSelectedColor = typedArray.getColor(R.styleable.XLTabLayout_text_selected_color, getResources().getColor(R.color.orange));
        mIndicatorColor = typedArray.getColor(R.styleable.XLTabLayout_tab_indicator_color, mSelectedColor);
        mTextSize = (int) typedArray.getDimension(R.styleable.XLTabLayout_text_size, DisplayUtil.sp2px(14));
        // A missing attribute yields -1, which bindData treats as "derive from screen width".
        mTabWidth = (int) typedArray.getDimension(R.styleable.XLTabLayout_xlTab_width, -1);

        typedArray.recycle();

        mIndicatorHeight = DisplayUtil.dip2px(2);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // LinearLayout skips onDraw by default; without this the indicator would never be painted.
        setWillNotDraw(false);
    }


    private void onItemClick(View v, int position) {
        highLightTextView(position);

        if (mParentView == null) {
            mParentView = (HorizontalScrollView) getParent();
        }
        //保证tab始终有一个全部显示在屏幕上
        if ((mParentView.getScrollX() + DisplayUtil.getScreenWidth() - v.getWidth()) < v.getX()) {
            int scrollTo = (int) (v.getX() - DisplayUtil.getScreenWidth() + v.getWidth());
            mParentView.smoothScrollTo(scrollTo > 0 ? scrollTo : 0, 0);
        }
        // The tab's left edge is hidden to the left, so align the scroll position with it.
        if (mParentView.getScrollX() > v.getX()) {
            mParentView.smoothScrollTo((int) v.getX(), 0);
        }

        // Offset 0 puts the indicator exactly under the chosen tab.
        scroll(position, 0);

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
    }

    private void resetTextViewColor() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // Non-TextView children are left untouched.
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(mNormalColor);
            }
        }
    }

    private void setItemClickEvent() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Copied into a final local so each listener keeps its own index.
            final int position = i;
            View v = getChildAt(i);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, position);
                }
            });
        }

    }

    public void bindData(List<String> tabStringList) {
        // A null or empty list leaves the current tabs in place.
        if (CommonUtil.isEmpty(tabStringList)) {
            return;
        }
        removeAllViews();

        // The computed width then stays positive, so later calls reuse it. Example: 1080 px over 4
        // tabs gives 270; any remainder is dropped.
        if (mTabWidth <= 0) {
            mTabWidth = DisplayUtil.getScreenWidth() / tabStringList.size();
        }

        // One LayoutParams instance is shared by all tabs.
        LayoutParams layoutParams = new LayoutParams(mTabWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        boolean needBg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        TypedArray typedArray = null;
        if (needBg) {
            typedArray = UIUtils.generateRippleTypedArray(getContext());
        }

        for (String tabString : tabStringList) {
            TextView textView = new TextView(getContext());
            textView.setText(tabString);

            if (typedArray != null) {
                UIUtils.setRippleBg(textView, typedArray);
            } else {
                textView.setBackgroundResource(R.drawable.selector_transparent_gray_circle);
            }

            initTextAttribute(textView, layoutParams);
            addView(textView, layoutParams);
        }

        // Recycled only after the loop, since every tab reads its ripple background from it.
        if (typedArray != null) {
            typedArray.recycle();
        }
        // Runs after all tabs are added so each child gets its index.
        setItemClickEvent();
    }


    protected void drawIndicatorVerticalPos(Canvas canvas) {
        if (mIndicatorVerticalPos == 0) {
            // Example: height 120 and indicator 4 give y = 119; the stroke is centered on that
            // line.
            mIndicatorVerticalPos = getHeight() + 1 - mIndicatorHeight / 2;
        }
        mPaint.setColor(mIndicatorColor);
        mPaint.setStrokeWidth(mIndicatorHeight);

        // The indicator spans exactly one tab width from the current travel offset.
        canvas.drawLine(mIndicatorTravelOffset, mIndicatorVerticalPos, mIndicatorTravelOffset + mTabWidth, mIndicatorVerticalPos, mPaint);

        canvas.save();
    }


    /**
     * All tabs are reset first, so exactly one at most stays highlighted; an out-of-range position
     * leaves all in the normal color.
     */
    protected void highLightTextView(int position) {
        resetTextViewColor();
        View tabView = getChildAt(position);
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTextColor(mSelectedColor);
        }
    }

    protected void initTextAttribute(TextView textView, LayoutParams layoutParams) {
        textView.setClickable(true);
        textView.setGravity(Gravity.CENTER);
        // Pixel unit because mTextSize was already converted to pixels in the constructor.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setTextColor(mNormalColor);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicatorVerticalPos(canvas);
    }

    public void scroll(int currentPosition, float offset) {
        // Offset is the fraction toward the next tab. Example: width 270, position 1, offset 0.5
        // gives 405.
        mIndicatorTravelOffset = (int) (mTabWidth * (currentPosition + offset));
        if (mParentView != null) {
            mParentView.invalidate();
        }
        invalidate();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * index must name an existing tab, because onItemClick reads the view's position and width.
     */
    public void setSelected(int index) {
        onItemClick(getChildAt(index), index);
    }
}
