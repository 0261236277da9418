/*
 * Shows a horizontally scrolling row of single-line text tabs and draws a coloured indicator line
 * under the selected one. The row is filled from a ViewPager adapter's page titles
 * (switchViewPager/setupWithViewPager) or from a plain title list (bindData). While a pager is
 * attached, its page events drive both the highlighting and the indicator: scroll moves the
 * indicator by page fractions, and onPageSelected recolours the tabs. mCurrentPosition,
 * mIndicatorTravelOffset and mSameWeightTabWidth are shared between the event handlers and onDraw,
 * which reads them on each redraw. Tab widths are either an equal share of the layout width or
 * each text's own width plus padding.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;

public class XLTabLayoutV2 extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final int TAB_ITEM_MODE_SAME_WEIGHT = 0;
    private static final int TAB_ITEM_MODE_WRAP_CONTENT = 1;

    /**
     * Zero means "not yet computed"; drawIndicatorVerticalPos fills it in lazily and then keeps
     * it.
     */
    private int mIndicatorVerticalPos = 0;  //indicator 距离顶部的位置

    private int mTextSize;            //默认大小， 单位px
    protected int mNormalColor;    //默认颜色
    protected int mSelectedColor;   //被选中时的颜色
    private int mIndicatorColor;   //indicator的颜色
    protected Drawable mBgNormalColor;  //默认背景色
    protected Drawable mBgSelectedColor; //被选中时的背景色
    private int mIndicatorHeight; //indicator高度
    /**
     * Also decides whether scrolling to the selected tab is enabled: more tabs than this count
     * lets the row scroll.
     */
    private int mDefaultTabVisibleCount; //一屏幕可见的tab个数

    protected ViewPager mViewPager;
    protected LinearLayout mActualContent; //承载textView的容器
    /**
     * Fallback width for sizing equal tabs before this view has been laid out and getWidth() is
     * still 0.
     */
    private int mDefaultLayoutWidth;  //XLTabLayout的宽度，默认屏幕宽度减去水平margin
    private boolean mIsTabExceedScreen;   //tab个数是否超过默认一屏幕数量
    private View mHighLightView;     //当前选中的view
    protected ArrayList<String> mTabTitleList;//tab文本列表
    private int mDataSize;  //数据个数

    protected int mCurrentPosition; //当前选中项
    /**
     * Horizontal distance in pixels from the start of the tab row to the indicator's left edge.
     */
    protected int mIndicatorTravelOffset; //indicator当前偏移
    /**
     * Coordinates of the last touch-up, relative to this view, passed to the click listener.
     */
    private float mLastClickX, mLastClickY; //最后点击的位置
    private ITabClickListener mTabClickListener; //tab点击事件回调

    private Paint mPaint;     //画笔
    private boolean mIsItemHasClickEffect; //item的点击效果
    private int mItemHorizontalPadding;    // item水平padding
    private int mTabMode;                  // item的布局模式
    /**
     * Computed by refreshTabWidth and also used by onDraw as the indicator length in this mode.
     */
    protected int mSameWeightTabWidth;     //TAB_ITEM_MODE_SAME_WEIGHT模式下每个TextView 宽度

    public XLTabLayoutV2(Context context) {
        this(context, null);
    }

    public XLTabLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults when an attribute is absent: 14sp text, 2dp indicator, five visible tabs, and
        // an indicator colour equal to the selected text colour.
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLTabLayout);
        mNormalColor = typedArray.getColor(R.styleable.XLTabLayout_text_normal_color, getResources().getColor(R.color.gray_darkest));
        mSelectedColor = typedArray.getColor(R.styleable.XLTabLayout_text_selected_color, getResources().getColor(R.color.orange));
        mIndicatorColor = typedArray.getColor(R.styleable.XLTabLayout_tab_indicator_color, mSelectedColor);
        mTextSize = (int) typedArray.getDimension(R.styleable.XLTabLayout_text_size, DisplayUtil.sp2px(14));
        mBgNormalColor = typedArray.getDrawable(R.styleable.XLTabLayout_text_bg_normal_color);
        mBgSelectedColor = typedArray.getDrawable(R.styleable.XLTabLayout_text_bg_selected_color);
        mIndicatorHeight = (int) typedArray.getDimension(R.styleable.XLTabLayout_tab_indicator_height, DisplayUtil.dip2px(2));
        mDefaultTabVisibleCount = typedArray.getInt(R.styleable.XLTabLayout_tab_indicator_visible_count, 5);
        mDefaultLayoutWidth = DisplayUtil.getScreenWidth() - typedArray.getDimensionPixelSize(R.styleable.XLTabLayout_tab_horizontal_margin, 0);
        mIsItemHasClickEffect = typedArray.getBoolean(R.styleable.XLTabLayout_tab_item_click_effect, true);
        mItemHorizontalPadding = typedArray.getDimensionPixelSize(R.styleable.XLTabLayout_tab_item_horizontal_padding, 0);
        mTabMode = typedArray.getInteger(R.styleable.XLTabLayout_tab_item_mode, TAB_ITEM_MODE_SAME_WEIGHT);
        typedArray.recycle();
        //TAB_ITEM_MODE_WRAP_CONTENT模式 没有设置Padding就默认给20dp
        if (mTabMode == TAB_ITEM_MODE_WRAP_CONTENT && mItemHorizontalPadding == 0) {
            mItemHorizontalPadding = DisplayUtil.dip2px(20);
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // A ViewGroup skips onDraw by default; clearing this flag is what lets the indicator line
        // be drawn.
        setWillNotDraw(false);
        mActualContent = new LinearLayout(context);
        mActualContent.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The single child of this scroll view; every tab TextView is added to this row.
        addView(mActualContent, layoutParams);
    }


    public void setupWithViewPager(ViewPager viewPager) {
        switchViewPager(viewPager);
        // Removing first keeps repeated setup calls from registering this listener more than once.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    //数据初始化
    public void switchViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        mViewPager = viewPager;
        // The pager is expected to already have an adapter; its count and titles are read
        // immediately.
        PagerAdapter pagerAdapter = mViewPager.getAdapter();
        int size = pagerAdapter.getCount();
        mTabTitleList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Null page titles become empty strings so every tab index still has a TextView.
            String title = pagerAdapter.getPageTitle(i) == null ? "" : pagerAdapter.getPageTitle(i).toString();
            mTabTitleList.add(title);
        }
        mDataSize = mTabTitleList.size();
        if (mTabMode == TAB_ITEM_MODE_WRAP_CONTENT) {
            //wrap模式由包裹的View决定参数
            doAfterSwitch(viewPager, LayoutParams.WRAP_CONTENT);
        } else {
            int width = getWidth();
            //等权模式需要刷新ItemWidth
            refreshTabWidth(width > 0 ? width : mDefaultLayoutWidth);
            doAfterSwitch(viewPager, mSameWeightTabWidth);
        }
    }

    private void doAfterSwitch(ViewPager viewPager, int tabItemWidth) {
        refreshTabTextView(mTabTitleList, tabItemWidth);
        int currentItem = viewPager.getCurrentItem();
        mViewPager.setCurrentItem(currentItem);
        mCurrentPosition = currentItem;
        // Highlights and then sets the indicator to the pager's current page with no fractional
        // offset. Measured widths are still 0 for freshly created views, so the indicator offset
        // computed here can be 0 until a later scroll or selection recomputes it.
        highLightTextView(mCurrentPosition, true);
        scroll(mCurrentPosition, 0);
    }

    /**
     * 手动设置数据 一般由列表传入 直接设置的TabTitleList
     *
     * @param titleList
     */
    public void bindData(List<String> titleList) {
        if (mViewPager != null) {
            // Detaching stops page events from moving the highlight or indicator for this list.
            mViewPager.removeOnPageChangeListener(this);
        }
        // Copied so later changes to the caller's list do not affect the titles held here.
        mTabTitleList = titleList == null ? null : new ArrayList<>(titleList);
        refreshTabTextView(titleList);
        highLightTextView(mCurrentPosition, true);
    }

    //刷新每一个子TextView的宽度
    private void refreshTabWidth(int width) {
        // Divides the width among at most mDefaultTabVisibleCount tabs. E.g. width 1000 with 3
        // tabs and a count of 5 gives 333 each; with 8 tabs it gives 200, so the extra tabs
        // overflow and scroll. With no tabs the divisor is clamped to 1 to avoid division by zero.
        mSameWeightTabWidth = width / Math.max(1, Math.min(mDataSize, mDefaultTabVisibleCount));
    }

    //刷新tab
    protected void refreshTabTextView(List<String> titles) {
        // Sets mDataSize before the two-argument overload, which relies on it for both the loop
        // bound and the scroll flag.
        mDataSize = CommonUtil.isEmpty(titles) ? 0 : titles.size();
        if (mDataSize == 0) {
            mActualContent.removeAllViews();
            return;
        }
        if (mTabMode == TAB_ITEM_MODE_WRAP_CONTENT) {
            //包裹模式直接根据包裹的View大小来计算
            refreshTabTextView(titles, LayoutParams.WRAP_CONTENT);
        } else {
            int width = getWidth();
            refreshTabWidth(width > 0 ? width : mDefaultLayoutWidth);
            refreshTabTextView(titles, mSameWeightTabWidth);
        }
    }

    /**
     * 刷新tab
     * 用一个View矩形框表示每一个子View的宽度
     *
     * @param titles         data
     * @param tabItemWidth 每一个子View的宽度
     */
    protected void refreshTabTextView(List<String> titles, int tabItemWidth) {
        // Rebuilds the whole row, so highlight colours are reset and callers re-apply the
        // highlight afterwards.
        mActualContent.removeAllViews();
        //超过一屏时才会允许滚动
        mIsTabExceedScreen = mDataSize > mDefaultTabVisibleCount;
        if (mDataSize == 0) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tabItemWidth, LayoutParams.MATCH_PARENT);
        View[] child = new View[mDataSize];
        for (int i = 0; i < mDataSize; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(titles.get(i));
            textView.setSingleLine(true);   //单行
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setClickable(true);   //可点击
            textView.setOnClickListener(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            textView.setTextColor(mNormalColor);
            textView.setPadding(mItemHorizontalPadding, 0, mItemHorizontalPadding, 0);
            mActualContent.addView(textView, layoutParams);
            child[i] = textView;
        }

        if (mIsItemHasClickEffect) {
            // Applied to all new tabs at once after they have been created.
            UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, child);
        }
    }

    //得到前面多少Pos的Width 用以计算前面的偏移百分比
    private int calcPreviousWidth(int pos) {
        // Sums measured widths, so the result is only meaningful after the children have been
        // measured.
        int width = 0;
        for (int i = 0; i < pos; i++) {
            width += mActualContent.getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    //通过位置偏移来与ViewPager滑动同步
    public void scroll(int position, float positionOffset) {
        // Called with the pager's position plus its fraction toward the next page. E.g. with tabs
        // 200 px wide, position 1 and fraction 0.5 give 200 * 0.5 + 200 = 300, i.e. halfway across
        // the second tab.
        int limitPosition = getLimitPosition(position);
        float offset;
        if (limitPosition == mActualContent.getChildCount() - 1) {
            //到最后一个停止
            offset = 0;
        } else {
            offset = positionOffset;
        }
        View targetView = mActualContent.getChildAt(limitPosition);
        mIndicatorTravelOffset = targetView == null ? 0 : (int) (targetView.getMeasuredWidth() * offset);

        mIndicatorTravelOffset += calcPreviousWidth(limitPosition);
        invalidate();
    }

    //防止position out
    private int getLimitPosition(int position) {
        // Clamps only the upper end; with no children it returns 0, and callers then see a null
        // child.
        return mActualContent.getChildCount() <= 0 ? 0 : Math.min(position, mActualContent.getChildCount() - 1);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        //view 有可能是 actualView
        if (v.getParent() != mActualContent) {
            return;
        }
        int clickedIndex = mActualContent.indexOfChild(v);
        onClickTab(clickedIndex);
    }

    public void onClickTab(int pos) {
        // The listener is notified before the pager changes page, using the coordinates recorded
        // by dispatchTouchEvent.
        mCurrentPosition = pos;
        if (mTabClickListener != null) {
            mTabClickListener.onTabClicked(pos, mLastClickX, mLastClickY);
        }
        if (mViewPager != null) {
            // With a pager, the highlight and indicator update through onPageSelected and
            // onPageScrolled rather than directly.
            mViewPager.setCurrentItem(pos);
        } else {
            // Without a pager nothing else would update the tabs, so the highlight (and with it
            // the indicator) is applied here.
            highLightTextView(pos, true);
        }
    }

    public void setTabClickListener(ITabClickListener clickListener) {
        mTabClickListener = clickListener;
    }

    //记录手动点击位置
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before dispatching to children, so the values are already in place when a tab's
        // click handler reads them.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mLastClickX = ev.getX();
            mLastClickY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the indicator after the normal content so it appears over the tabs.
        drawIndicatorVerticalPos(canvas);
    }

    //画indicator
    protected void drawIndicatorVerticalPos(Canvas canvas) {
        if (mActualContent.getChildCount() == 0) {
            return;
        }
        int pos = getLimitPosition(mCurrentPosition);
        if (mIndicatorVerticalPos == 0) {
            // Computed once, on the first draw with a nonzero result. The stroke is centred on
            // this y, so with a height of 100 and an indicator of 4 the line sits at 98 and spans
            // 96 to 100.
            mIndicatorVerticalPos = getHeight() - mIndicatorHeight / 2;
        }
        int width;
        // Equal-width tabs share one width; in wrap mode the current tab's measured width is used.
        if (mTabMode == TAB_ITEM_MODE_SAME_WEIGHT) {
            width = mSameWeightTabWidth;
        } else {
            width = mActualContent.getChildAt(pos).getMeasuredWidth();
        }
        mPaint.setColor(mIndicatorColor);
        mPaint.setStrokeWidth(mIndicatorHeight);
        // The item padding is subtracted here and added back in drawLine, so the line starts at
        // left padding plus mIndicatorTravelOffset.
        final int trailOffsetX = getPaddingLeft() - mItemHorizontalPadding + mIndicatorTravelOffset;
        canvas.drawLine(trailOffsetX + mItemHorizontalPadding, mIndicatorVerticalPos,
                trailOffsetX + width + mItemHorizontalPadding, mIndicatorVerticalPos, mPaint);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * highLight指定pos的TextView
     */
    public void highLightTextView(int pos, boolean scrollTo) {
        final int limitPosition = getLimitPosition(pos);
        //先将所有textView重置
        resetTextViewColor();
        View view = mActualContent.getChildAt(limitPosition);
        if (view == null) {
            return;
        }
        if (scrollTo) {
            // Runs before mHighLightView is updated, so the scroll is measured from the previously
            // highlighted tab.
            scrollToDest(view);
        }
        mHighLightView = view;
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(mSelectedColor);
        }
        if (mBgSelectedColor != null) {
            view.setBackgroundDrawable(mBgSelectedColor);
        }
        //单独使用时
        if (mViewPager == null) {
            // Standalone mode receives no page-scroll callbacks, so the indicator jumps straight
            // to the tab's x position.
            mIndicatorTravelOffset = (int) view.getX();
            invalidate();
        }
    }

    //将选中item滑动到屏幕内
    private void scrollToDest(View target) {
        // Does nothing while all tabs fit on screen, or before any tab has been highlighted, since
        // there is no reference tab. It scrolls by the distance between the old and new tabs: from
        // x = 400 to x = 600 it scrolls by 200.
        if (mIsTabExceedScreen && mHighLightView != null) {
            int iOffset = (int) (target.getX() - mHighLightView.getX());
            if (iOffset != 0) {
                smoothScrollBy(iOffset, 0);
            }
        }
    }

    /**
     * Applies the normal background only when one was configured; otherwise each tab's background
     * is left as it is.
     */
    public void resetTextViewColor() {
        for (int i = 0; i < mActualContent.getChildCount(); i++) {
            View textView = mActualContent.getChildAt(i);
            if (textView instanceof TextView) {
                ((TextView) textView).setTextColor(mNormalColor);
            }
            if (mBgNormalColor != null) {
                textView.setBackgroundDrawable(mBgNormalColor);
            }
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        // Neither setter redraws; the colour appears on the next draw or the next highlight.
        mIndicatorColor = indicatorColor;
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scroll(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // The position is recorded even while the view is disabled; only the recolouring and
        // scrolling are skipped.
        mCurrentPosition = position;
        if (isEnabled()) {
            highLightTextView(position, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * @param index 指定删除哪个Tab
     */
    public void removeViewAtPosition(int index) {
        // Indexes at or beyond the tab count are ignored.
        if (index < mActualContent.getChildCount()) {
            mTabTitleList.remove(index);
            if (mTabMode == TAB_ITEM_MODE_WRAP_CONTENT) {
                // Wrap mode removes just that view; equal-weight mode rebuilds every tab so the
                // shared width is recomputed for the new count.
                mActualContent.removeViewAt(index);
            } else {
                refreshTabTextView(mTabTitleList);
            }
            // Removing the selected tab or one before it shifts the selection left so it stays on
            // the same or nearest tab. E.g. with the current tab at 3, removing 1 moves it to 2
            // and the indicator to the summed width of tabs 0 and 1; at 0 it stays at 0.
            if (index <= mCurrentPosition) {
                if (mCurrentPosition > 0) {
                    mCurrentPosition--;
                }
                mIndicatorTravelOffset = calcPreviousWidth(mCurrentPosition);
                invalidate();
                highLightTextView(mCurrentPosition, false);
            }
        }
    }

    /**
     * tab点击监听器
     */
    public interface ITabClickListener {
        void onTabClicked(int index, float x, float y);
    }
}
