/*
 * Draws a row of tab titles for a ViewPager over a translucent inset background, with a sliding
 * highlight block under the chosen tab and optional dots at the right end of a title. Building
 * waits for a size: setupWithViewPager either draws at once or asks UIUtils.getViewSize to call
 * getSize, which runs drawData and then marks the current position. drawData rebuilds every child
 * in a fixed order, and its tab pass fills mTabWidth, the title views and the dot positions that
 * highlighting, scrolling and showPoint read later. Page scrolls slide the block in proportion to
 * the scroll offset, and page selection recolors titles, moves the block and hides that page's
 * dot.
 */
package net.fenrezo.android.ui.widget.tab.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

public class ShadowTabIndicator extends FrameLayout implements View.OnClickListener, UIUtils.IViewSizeListener {

    private Drawable mBackgroundDrawableSelected;

    private int mBackgroundColorNormal;

    private int mBackgroundColorSelected;

    private int mTextColorSelected;

    private int mTextColorNormal;

    private int mTextSize;

    /**
     * Dot background; when null, showPoint paints the dot black. mPointSize is the dot's width and
     * height in pixels.
     */
    private Drawable mPointBackGroundDrawable;
    private int mPointSize;


    /**
     * Inset between the view's content edge and the background strip and titles; the highlight
     * block ignores it and spans the full height.
     */
    private int mTabPaddingHorizontal;
    private int mTabPaddingVertical;

    private ViewPager mViewPager;
    /**
     * Content size with the view's own padding removed. Both stay 0 until getSize, which is how
     * setupWithViewPager tells whether it can draw right away.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    private PagerAdapter mPagerAdapter;
    private Context mContext;
    /**
     * Width of one title slot, and also the block's translation per page.
     */
    private int mTabWidth;

    private View mFloatGroundTabView;
    /**
     * Page that getSize applies; the immediate path in setupWithViewPager uses the pager's current
     * item instead.
     */
    private int mCurrentPosition = 0;
    /**
     * Y where the dot's bottom edge sits, measured from the top of the content.
     */
    private int mPointVerticalEndY;

    /**
     * Each array is keyed by tab index. mPointViewList gains entries only when showPoint first
     * runs for a tab.
     */
    private SparseArray<TextView> mTextViewList;
    private SparseArray<Integer> mPointXList;
    private SparseArray<View> mPointViewList;


    public ShadowTabIndicator(Context context) {
        this(context, null, 0);
    }

    public ShadowTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowTabIndicator);

        // Defaults are 14sp text, a 13dp dot and 4dp padding each way. A missing selected drawable
        // makes addFloatView fall back to mBackgroundColorSelected.
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.ShadowTabIndicator_si_textSize, DisplayUtil.sp2px(14f));
        mPointSize = typedArray.getDimensionPixelSize(R.styleable.ShadowTabIndicator_si_pointViewSize, DisplayUtil.dip2px(13f));

        mTabPaddingHorizontal = typedArray.getDimensionPixelSize(R.styleable.ShadowTabIndicator_si_tabPaddingHorizontal, DisplayUtil.dip2px(4f));
        mTabPaddingVertical = typedArray.getDimensionPixelSize(R.styleable.ShadowTabIndicator_si_tabPaddingVertical, DisplayUtil.dip2px(4f));

        mTextColorNormal = typedArray.getColor(R.styleable.ShadowTabIndicator_si_textColorNormal, Color.argb(127, 255, 255, 255));
        mTextColorSelected = typedArray.getColor(R.styleable.ShadowTabIndicator_si_textColorSelected, Color.parseColor("#212121"));

        mBackgroundDrawableSelected = typedArray.getDrawable(R.styleable.ShadowTabIndicator_si_backgroundDrawableSelected);
        //默认半透明白色
        mBackgroundColorNormal = typedArray.getColor(R.styleable.ShadowTabIndicator_si_backgroundColorNormal, Color.argb(51, 255, 255, 255));
        mBackgroundColorSelected = typedArray.getColor(R.styleable.ShadowTabIndicator_si_backgroundColorSelected, Color.WHITE);

        mPointBackGroundDrawable = typedArray.getDrawable(R.styleable.ShadowTabIndicator_si_pointBackgroundDrawable);

        typedArray.recycle();

        float ratio = 0.618f;
        // Puts 61.8% of the dot's height below the padding line. With padding 8 and dot 20: 8 +
        // 12.36 gives 20, so showPoint sets topMargin to 20 - 20 = 0.
        mPointVerticalEndY = (int) (mTabPaddingVertical + ratio * mPointSize);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }

        mViewPager = viewPager;
        // The pager needs its adapter before this call, because drawing reads the tab count and
        // titles from this reference.
        mPagerAdapter = mViewPager.getAdapter();
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        //已获得宽度
        if (mViewWidth != 0 && mViewHeight != 0) {
            // Size is already known, so the view draws now and highlights whatever page the pager
            // shows.
            drawData();
            changeTabTitle(mViewPager.getCurrentItem());
            return;
        }

        //步骤 1: 获得尺寸回调
        UIUtils.getViewSize(this, this);
    }

    private void addBackGroundView() {
        View backGroundView = new View(mContext);
        backGroundView.setBackgroundColor(mBackgroundColorNormal);

        // The strip is inset on all sides. With W=400, H=60 and padding 8/4, it is 384x52 placed
        // at (8,4).
        LayoutParams layoutParams = new LayoutParams(mViewWidth - mTabPaddingHorizontal * 2, mViewHeight - mTabPaddingVertical * 2);
        layoutParams.leftMargin = mTabPaddingHorizontal;
        layoutParams.topMargin = mTabPaddingVertical;
        addView(backGroundView, layoutParams);
    }

    private void addFloatView() {
        mFloatGroundTabView = new View(mContext);
        // One tab width plus both paddings (W=400, p=8, two tabs: tabs 192, block 208), so the
        // block overhangs its tab by the padding on each side.
        LayoutParams layoutParams = new LayoutParams((mViewWidth - 2 * mTabPaddingHorizontal) / mPagerAdapter.getCount()
                + 2 * mTabPaddingHorizontal, mViewHeight);
        addView(mFloatGroundTabView, layoutParams);

        // A selected drawable takes precedence over the plain selected color.
        if (mBackgroundDrawableSelected != null) {
            mFloatGroundTabView.setBackgroundDrawable(mBackgroundDrawableSelected);
        } else {
            mFloatGroundTabView.setBackgroundColor(mBackgroundColorSelected);
        }
    }

    private void addTab() {
        int tabCount = mPagerAdapter.getCount();
        mTextViewList = new SparseArray<>(tabCount);
        mPointXList = new SparseArray<>(tabCount);

        mPointViewList = new SparseArray<>(tabCount);

        // Integer division: W=401 with padding 8 and three tabs gives 385/3 = 128, leaving 1 px
        // unused at the right.
        mTabWidth = (mViewWidth - 2 * mTabPaddingHorizontal) / tabCount;
        int leftMargin = mTabPaddingHorizontal;
        for (int i = 0; i < tabCount; i++) {
            CharSequence pageTitle = mPagerAdapter.getPageTitle(i);
            // A null title becomes empty, so its measured width is 0 and its dot sits at the
            // slot's center.
            String str = pageTitle == null ? "" : pageTitle.toString();

            TextView textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            textView.setTextColor(mTextColorNormal);
            textView.setText(str);
            textView.setGravity(Gravity.CENTER);

            LayoutParams layoutParams = new LayoutParams(mTabWidth, mViewHeight - 2 * mTabPaddingVertical);
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = mTabPaddingVertical;

            // The tab index stored here is what onClick reads back to pick the page.
            textView.setTag(i);
            textView.setOnClickListener(this);

            addView(textView, layoutParams);

            // 红点位于标题文字右端
            int centerX = mTabWidth / 2 + leftMargin;
            Paint paint = textView.getPaint();
            float measureText = paint.measureText(str);
            // Left edge of the dot at the text's right end. For slot 1 with leftMargin 200 and
            // width 192, centerX is 296; a 60 px title gives 326.
            int startX = (int) (centerX + measureText / 2);
            mPointXList.put(i, startX);

            mTextViewList.put(i, textView);
            leftMargin += mTabWidth;
        }

        // Tab 0 starts selected; getSize and setupWithViewPager then recolor titles for the real
        // position.
        mTextViewList.get(0).setTextColor(mTextColorSelected);

    }

    private void changeTabTitle(int position) {
        highLightText(position);
        hidePoint(position);
    }

    /***
     * 通过颜色 高亮
     */
    private void highLightText(int position) {
        // Returns when no titles have been built yet, before the first drawData.
        if (CommonUtil.isEmpty(mTextViewList)) {
            return;
        }

        for (int i = 0; i < mTextViewList.size(); i++) {
            int key = mTextViewList.keyAt(i);
            if (key == position) {
                mTextViewList.get(key).setTextColor(mTextColorSelected);
            } else {
                mTextViewList.get(key).setTextColor(mTextColorNormal);
            }
        }

        // Jumps the block to the tab with no animation, e.g. position 2 with 192 px slots gives
        // 384.
        mFloatGroundTabView.setTranslationX(mTabWidth * position);
    }

    public void drawData() {
        // Children are re-added back to front, so titles draw above the block and the block draws
        // above the background strip.
        removeAllViews();

        //背景
        addBackGroundView();
        //浮层
        addFloatView();
        //tab
        addTab();
    }

    @Override
    public void getSize(int w, int h) {
        // Padding is removed so that every child lays out inside the content area.
        mViewWidth = w - getPaddingLeft() - getPaddingRight();
        mViewHeight = h - getPaddingTop() - getPaddingBottom();

        drawData();

        // setCurrentItem raises onPageSelected only when the page actually changes, so titles are
        // also colored directly here.
        mViewPager.setCurrentItem(mCurrentPosition);
        changeTabTitle(mCurrentPosition);
    }

    public void hidePoint() {
        for (int i = 0; i < mPointViewList.size(); i++) {
            // Walks only tabs that have had a dot created.
            hidePoint(mPointViewList.keyAt(i));
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            // The tag is the Integer set in addTab. Changing the page lets onPageSelected update
            // the titles.
            int currentPosition = ConvertUtil.toInt(tag.toString());
            mViewPager.setCurrentItem(currentPosition);
        }
    }

    public void setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
    }

    private class MyOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mFloatGroundTabView != null) {
                // Moves the block continuously. Position 0 at offset 0.5 with 192 px slots gives
                // 96.
                float offset = mTabWidth * (position + positionOffset);
                int translationX = (int) offset;
                mFloatGroundTabView.setTranslationX(translationX);
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            changeTabTitle(position);
        }
    }

    public void showPoint(int position) {
        // Hides every dot first, so at most one dot is visible after this call.
        hidePoint();

        // position must be a tab index from addTab, because mPointXList is read for it below.
        View pointTabView = mPointViewList.get(position);
        LayoutParams layoutParams = null;
        if (pointTabView == null) {
            pointTabView = new View(mContext);
            addView(pointTabView);
        } else {
            pointTabView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams existingParams = pointTabView.getLayoutParams();
            // Reuses the existing FrameLayout params so the view keeps its layout object and only
            // size and margins change.
            if (existingParams != null && existingParams instanceof LayoutParams) {
                layoutParams = (LayoutParams) existingParams;
            }
        }

        mPointViewList.put(position, pointTabView);

        if (layoutParams == null) {
            layoutParams = new LayoutParams(mPointSize, mPointSize);
        } else {
            layoutParams.width = mPointSize;
            layoutParams.height = mPointSize;
        }

        // With the constructor's numbers this equals padding - 0.382 × size, so the dot overlaps
        // the top edge of the inner strip.
        layoutParams.topMargin = mPointVerticalEndY - mPointSize;
        layoutParams.leftMargin = mPointXList.get(position);
        pointTabView.setLayoutParams(layoutParams);

        if (mPointBackGroundDrawable != null) {
            pointTabView.setBackgroundDrawable(mPointBackGroundDrawable);
        } else {
            pointTabView.setBackgroundColor(Color.BLACK);
        }

    }

    /**
     * Hides rather than removes, so showPoint can make the same view visible again.
     */
    public void hidePoint(int position) {
        if (CommonUtil.isEmpty(mPointViewList)) {
            return;
        }

        View view = mPointViewList.get(position);
        if (view != null) {
            view.setVisibility(GONE);
        }
    }
}
