/*
 * Draws a horizontal bar chart: a title row with a legend, a percentage axis with vertical grid
 * lines, and one row per option. Each option's name sits in a side column, and its bars grow
 * rightward for the primary list and leftward for the second. With only a primary list the axis
 * runs from 0% to 100%; with both lists it runs from 0% at each edge to 100% at the centre.
 * bindData waits until onMeasure has a width, then sizes the name columns, finds the largest bar
 * percent and animates mCurrentPercent up to it, redrawing on each tick.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.android.ui.widget.chart.model.DoublePillarChartModel;

public class HorizontalDoublePillarChart extends View {

    private static final int CATEGORY_TITLE_MARGIN = DisplayUtil.dip2px(18);
    private static final int CATEGORY_COLOR_PICKER_TEXT_MARGIN = DisplayUtil.dip2px(6);
    private static final int CATEGORY_ITEM_MARGIN = DisplayUtil.dip2px(16);
    private static final int COLOR_PICKER_SIZE = DisplayUtil.dip2px(13);
    private static final int TITLE_CHART_VERTICAL_MARGIN = DisplayUtil.dip2px(8);
    private static final int OPTION_MIN_HEIGHT = DisplayUtil.dip2px(24);
    private static final int OPTION_CHART_HORIZONTAL_MARGIN = DisplayUtil.dip2px(9);
    /**
     * Fraction of the text size added to a row's centre Y to place the name's baseline, so the
     * text sits roughly centred on the bars.
     */
    private static final float FONT_BASE_LINE_VERTICAL_PERCENT = 0.34f;

    private int mRealWidth;
    private int mRealHeight;

    private static final int DP_1 = DisplayUtil.dip2px(1);
    private static final int DP_3 = DisplayUtil.dip2px(3);
    private static final int DP_5 = DisplayUtil.dip2px(5);
    private static final int SP_13 = DisplayUtil.sp2px(13);
    /**
     * Axis labels: a single-sided chart uses the first five (0% to 100%, left to right), and a
     * double chart uses all nine, with 100% at the centre.
     */
    private static final String[] UNIT_LIST = {"0%", "25%", "50%", "75%", "100%", "75%", "50%", "25%", "0%"};
    private static final int CHART_UNIT_VERTICAL_MARGIN = DisplayUtil.dip2px(2);
    private static final int TEXT_BOTTOM_MARGIN = DisplayUtil.dip2px(1);
    private int mTitleColor;
    private int mOptionColor;
    private int mUnitColor;
    private int mSplitColor;
    private Paint mPaint;
    private int mTitleHeight;
    /**
     * Half the pixel width of the "100%" label, kept free at the right edge of a single-sided
     * chart so that its last label stays inside the view.
     */
    private int m100PercentHalfWidth;
    /**
     * Width of each side's name column in pixels, including the margin between names and bars; set
     * by prepareDrawData.
     */
    private int mOptionTextWidth;
    private DoublePillarChartModel mChartData;
    private float mCurrentPercent;
    private ValueTimerTask mAnimTimerTask;
    private boolean mIsNeedRender;
    /**
     * Largest bar percent across both lists. bindData resets it and getMaxLongTextSize rebuilds
     * it, and it becomes the animation's stop value.
     */
    private float mMaxOptionPercent;
    private boolean mIsSingleChart;
    private RectF mTempRect;

    public HorizontalDoublePillarChart(Context context) {
        this(context, null);
    }

    public HorizontalDoublePillarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalDoublePillarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void drawOption(Canvas canvas) {
        if (CommonUtil.isEmpty(mChartData.getPrimaryOptionInfo()) && CommonUtil.isEmpty(mChartData.getSecondOptionInfo())) {
            return;
        }
        // Moves the origin below the title row. The translation is not undone, so onDraw has to
        // call this after drawUnit and drawTitle.
        canvas.translate(0, mTitleHeight + TITLE_CHART_VERTICAL_MARGIN);
        drawOption(canvas, mChartData.getPrimaryOptionInfo(), true);
        drawOption(canvas, mChartData.getSecondOptionInfo(), false);
    }

    private void drawOption(Canvas canvas, List<DoublePillarChartModel.OptionModel> optionList, boolean isPrimary) {
        if (CommonUtil.isEmpty(optionList)) {
            return;
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(SP_13);


        // Centre X of a name column: half of the column without its margin, mirrored from the
        // right edge for the second list.
        float optionTextWidth = (mOptionTextWidth - OPTION_CHART_HORIZONTAL_MARGIN) / 2;

        // Rows share the height left after the title row, its margin, the axis margin and the
        // bottom label row. With onMeasure's auto height and this list holding the larger count,
        // each row comes out as exactly OPTION_MIN_HEIGHT.
        float unitHeight = (float) (mRealHeight - mTitleHeight - TITLE_CHART_VERTICAL_MARGIN - CHART_UNIT_VERTICAL_MARGIN - mTitleHeight) / optionList.size();
        float optionCenterY = unitHeight / 2;
        for (int i = 0; i < optionList.size(); i++) {
            mPaint.setColor(mOptionColor);
            DoublePillarChartModel.OptionModel optionModel = optionList.get(i);
            float optionX = isPrimary ? optionTextWidth : mRealWidth - optionTextWidth;
            canvas.drawText(optionModel.getName(), optionX, optionCenterY + mTitleHeight * FONT_BASE_LINE_VERTICAL_PERCENT, mPaint);
            if (!CommonUtil.isEmpty(optionModel.getOptionChartList())) {
                drawOptionChart(canvas, optionModel.getOptionChartList(), optionCenterY, isPrimary);
            }
            optionCenterY += unitHeight;
        }
    }

    private void drawOptionChart(Canvas canvas, List<DoublePillarChartModel.OptionChartModel> chartModelList, float optionCenterY, boolean isPrimary) {
        int chartNum = chartModelList.size();
        // Bars are DP_5 tall with DP_1 gaps, and the stack is centred on the row. For example,
        // three bars take 3*DP_5 + 2*DP_1 and start half that distance above the centre.
        int chartTotalHeight = DP_5 * chartNum + DP_1 * (chartNum - 1);
        float top = optionCenterY - chartTotalHeight / 2;
        mPaint.setStyle(Paint.Style.FILL);

        // In a double chart, a 100% bar spans half the gap between the two name columns and
        // reaches the centre 100% line. Bars for the second list end at the right column's inner
        // edge.
        float leftBase = (mRealWidth - mOptionTextWidth * 2) / 2;
        float rightBase = mRealWidth - mOptionTextWidth;

        // Single-sided bars can span the whole axis, from the name column to the 100% line, which
        // sits m100PercentHalfWidth in from the right edge as in drawUnit.
        if (mIsSingleChart) {
            leftBase = mRealWidth - mOptionTextWidth - m100PercentHalfWidth;
            rightBase = mRealWidth - m100PercentHalfWidth;
        }

        for (int i = 0; i < chartNum; i++) {
            DoublePillarChartModel.OptionChartModel optionChartModel = chartModelList.get(i);
            mPaint.setColor(optionChartModel.getColor());

            // While the animation is at or below the largest percent, each bar shows the smaller
            // of the animation value and its own percent. All bars grow together and each stops at
            // its own value; for example, at 0.3 a 0.5 bar draws 0.3 and a 0.2 bar draws 0.2.
            float realPercent = mCurrentPercent;
            if (mCurrentPercent <= mMaxOptionPercent) {
                realPercent = Math.min(mCurrentPercent, optionChartModel.getPercent());
            } else if (mCurrentPercent > mMaxOptionPercent) {
                realPercent = Math.max(mCurrentPercent, optionChartModel.getPercent());
            }

            // The percent is a fraction of the base span: with leftBase at 300 px, 0.5 gives a 150
            // px bar.
            float barWidth = leftBase * realPercent;

            if (isPrimary) {
                mTempRect.set(mOptionTextWidth, top, mOptionTextWidth + barWidth, top + DP_5);
            } else {
                mTempRect.set(rightBase - barWidth, top, rightBase, top + DP_5);
            }
            canvas.drawRect(mTempRect, mPaint);
            top += DP_5 + DP_1;
        }
    }

    private void drawTitle(Canvas canvas) {
        mPaint.setColor(mTitleColor);
        mPaint.setTextSize(SP_13);
        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setTextAlign(Paint.Align.LEFT);
        if (!TextUtils.isEmpty(mChartData.getPrimaryTitle())) {
            canvas.drawText(mChartData.getPrimaryTitle(), 0, mTitleHeight, mPaint);
        }

        if (!TextUtils.isEmpty(mChartData.getSecondTitle())) {
            // The second title is right-aligned by measuring its width, because the paint stays
            // LEFT-aligned for the legend that follows.
            float rightTitleWidth = mPaint.measureText(mChartData.getSecondTitle());
            canvas.drawText(mChartData.getSecondTitle(), mRealWidth - rightTitleWidth, mTitleHeight, mPaint);
        }

        if (CommonUtil.isEmpty(mChartData.getDataCategoryInfo())) {
            return;
        }

        // Legend entries start after the primary title and its margin. Each one is a colour square
        // DP_3 from the top, a gap, its name, and then CATEGORY_ITEM_MARGIN before the next entry.
        float categoryOffsetX = 0;
        if (!TextUtils.isEmpty(mChartData.getPrimaryTitle())) {
            categoryOffsetX += mPaint.measureText(mChartData.getPrimaryTitle()) + CATEGORY_TITLE_MARGIN;
        }
        for (int i = 0; i < mChartData.getDataCategoryInfo().size(); i++) {
            DoublePillarChartModel.DataCategoryInfo dataCategoryInfo = mChartData.getDataCategoryInfo().get(i);
            mPaint.setColor(dataCategoryInfo.getColor());
            mPaint.setStyle(Paint.Style.FILL);
            mTempRect.set(categoryOffsetX, DP_3, COLOR_PICKER_SIZE + categoryOffsetX, DP_3 + COLOR_PICKER_SIZE);
            canvas.drawRect(mTempRect, mPaint);

            mPaint.setStyle(Paint.Style.STROKE);
            categoryOffsetX += COLOR_PICKER_SIZE + CATEGORY_COLOR_PICKER_TEXT_MARGIN;
            mPaint.setColor(mTitleColor);
            canvas.drawText(dataCategoryInfo.getName(), categoryOffsetX, mTitleHeight, mPaint);
            categoryOffsetX += mPaint.measureText(dataCategoryInfo.getName()) + CATEGORY_ITEM_MARGIN;
        }

    }

    private void drawUnit(Canvas canvas) {
        float averageUnitDis;
        mPaint.setTextSize(SP_13);
        int unitCount;
        // Only an empty second list selects the single layout, which has four intervals (0% to
        // 100%); the double layout has eight.
        if (CommonUtil.isEmpty(mChartData.getSecondOptionInfo())) {
            averageUnitDis = (mRealWidth - mOptionTextWidth - m100PercentHalfWidth) / (UNIT_LIST.length / 2);
            unitCount = UNIT_LIST.length / 2;
        } else {
            // For example, a 400 px double chart with 60 px name columns gets (400 - 120) / 8 = 35
            // px spacing, with lines at 60, 95 and so on up to 340.
            averageUnitDis = (mRealWidth - mOptionTextWidth * 2.0f) / (UNIT_LIST.length - 1);
            unitCount = UNIT_LIST.length - 1;
        }

        mPaint.setTextAlign(Paint.Align.CENTER);
        int unitBasePadding = mTitleHeight + TITLE_CHART_VERTICAL_MARGIN;
        for (int i = 0; i <= unitCount; i++) {
            float offsetX = mOptionTextWidth + i * averageUnitDis;
            mPaint.setColor(mSplitColor);

            // Grid lines run from just below the title row to just above the bottom label row, and
            // each label is centred on its line at the bottom edge.
            canvas.drawLine(offsetX, unitBasePadding, offsetX, mRealHeight - mTitleHeight - CHART_UNIT_VERTICAL_MARGIN, mPaint);
            mPaint.setColor(mUnitColor);
            canvas.drawText(UNIT_LIST[i], offsetX, mRealHeight - TEXT_BOTTOM_MARGIN, mPaint);
        }
    }

    /**
     * Returns the longest option name in characters, not pixels. As a side effect it raises
     * mMaxOptionPercent to the largest bar percent seen, so callers must reset that field first.
     */
    private int getMaxLongTextSize(List<DoublePillarChartModel.OptionModel> optionList) {
        int maxLongSize = 0;
        if (CommonUtil.isEmpty(optionList)) {
            return maxLongSize;
        }

        for (int i = 0; i < optionList.size(); i++) {
            DoublePillarChartModel.OptionModel optionModel = optionList.get(i);
            maxLongSize = Math.max(maxLongSize, optionModel.getName().length());
            for (int j = 0; j < optionModel.getOptionChartList().size(); j++) {
                DoublePillarChartModel.OptionChartModel optionChartModel = optionModel.getOptionChartList().get(j);
                float percent = optionChartModel.getPercent();
                if (percent > mMaxOptionPercent) {
                    mMaxOptionPercent = percent;
                }
            }

        }
        return maxLongSize;
    }

    private void initViews(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalDoublePillarChart);
        mTitleColor = typedArray.getColor(R.styleable.HorizontalDoublePillarChart_hdpc_titleColor, Color.parseColor("#b8d3ff"));
        mOptionColor = typedArray.getColor(R.styleable.HorizontalDoublePillarChart_hdpc_optionColor, Color.parseColor("#ddffffff"));
        mSplitColor = typedArray.getColor(R.styleable.HorizontalDoublePillarChart_hdpc_splitColor, Color.parseColor("#5e96f2"));
        mUnitColor = typedArray.getColor(R.styleable.HorizontalDoublePillarChart_hdpc_splitColor, Color.argb(130, 255, 255, 255));
        typedArray.recycle();
        // Each timer tick clamps the value to 0..1 and requests a redraw through postInvalidate,
        // which can be called from a non-UI thread.
        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float value) {
                mCurrentPercent = value;
                if (mCurrentPercent < 0) {
                    mCurrentPercent = 0;
                }
                if (mCurrentPercent > 1) {
                    mCurrentPercent = 1;
                }
                postInvalidate();
            }
        };
        // The title row is as tall as the text size, and the layout offsets throughout build on
        // it.
        mTitleHeight = SP_13;
        mAnimTimerTask.setStep(0.02f);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(SP_13);
        m100PercentHalfWidth = (int) (mPaint.measureText("100%") * 0.5f);
        mTempRect = new RectF();
    }


    private void prepareDrawData(List<DoublePillarChartModel.OptionModel> primaryOptionList, List<DoublePillarChartModel.OptionModel> secondOptionList) {

        mIsSingleChart = !CommonUtil.isEmpty(primaryOptionList) && CommonUtil.isEmpty(secondOptionList);
        //prepare mOptionTextWidth

        int primaryOptionMaxWidth = getMaxLongTextSize(primaryOptionList);
        int secondOptionMaxWidth = getMaxLongTextSize(secondOptionList);
        // Name columns assume each character is one text size wide. For example, a 4-character
        // longest name with SP_13 at 39 px and a 27 px margin gives 27 + 4 * 39 = 183 px.
        mOptionTextWidth = OPTION_CHART_HORIZONTAL_MARGIN + Math.max(primaryOptionMaxWidth, secondOptionMaxWidth) * SP_13;
    }

    public void bindData(DoublePillarChartModel chartModel) {
        if (chartModel == null) {
            return;
        }

        mChartData = chartModel;
        if (mRealWidth <= 0) {
            mIsNeedRender = true;
            // onMeasure replays the bind; a chart already measured without data must measure again.
            requestLayout();
            return;
        } else {
            mIsNeedRender = false;
        }
        // Both percents are reset before prepareDrawData, which only ever raises
        // mMaxOptionPercent.
        mMaxOptionPercent = 0;
        mCurrentPercent = 0;
        prepareDrawData(mChartData.getPrimaryOptionInfo(), mChartData.getSecondOptionInfo());
        mAnimTimerTask.setStartValue(mCurrentPercent);
        mAnimTimerTask.setStopValue(mMaxOptionPercent);
        mAnimTimerTask.startTimer(50, 25);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mRealWidth <= 0 || mChartData == null) {
            return;
        }

        canvas.translate(getPaddingLeft(), getPaddingTop());

        // Order matters: drawUnit and drawTitle work from the padded origin, and drawOption then
        // shifts that origin below the title.
        drawUnit(canvas);

        drawTitle(canvas);

        drawOption(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mChartData == null || (CommonUtil.isEmpty(mChartData.getPrimaryOptionInfo()) && CommonUtil.isEmpty(mChartData.getSecondOptionInfo()))) { //  如果没有数据，那么不再初始化，也不去测量自己需要的高度
            return;
        }
        // This is reached only with data, so before the first bindData mRealWidth stays 0 and
        // bindData defers.
        mRealWidth = getMeasuredWidth();
        if (mRealWidth <= 0) {
            mRealWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (mRealWidth <= 0) {
            return;
        }
        mRealWidth = mRealWidth - getPaddingLeft() - getPaddingRight();

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && heightMeasureSpec != 0) {
            mRealHeight = getMeasuredHeight();
            if (mRealHeight <= 0) {
                mRealHeight = MeasureSpec.getSize(heightMeasureSpec);
            }

            mRealHeight = mRealHeight - getPaddingTop() - getPaddingBottom();
        } else {
            //测量高度
            int primaryOptionNum = 0;
            if (!CommonUtil.isEmpty(mChartData.getPrimaryOptionInfo())) {
                primaryOptionNum = mChartData.getPrimaryOptionInfo().size();
            }

            // Starting from the primary count makes this the larger of the two lists' counts,
            // which sets the number of rows.
            int secondOptionNum = primaryOptionNum;
            if (!CommonUtil.isEmpty(mChartData.getSecondOptionInfo())) {
                secondOptionNum = Math.max(primaryOptionNum, mChartData.getSecondOptionInfo().size());
            }

            int unitPadding = mTitleHeight + TITLE_CHART_VERTICAL_MARGIN;
            mRealHeight = secondOptionNum * OPTION_MIN_HEIGHT + unitPadding + CHART_UNIT_VERTICAL_MARGIN + mTitleHeight;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRealHeight + getPaddingTop() + getPaddingBottom());
        }

        // Replays a bind that arrived before a width was known. bindData clears the flag itself
        // here, because mRealWidth is now positive.
        if (mIsNeedRender) {
            bindData(mChartData);
            mIsNeedRender = false;
        }

    }

    /**
     * Stops the animation timer and leaves the bound data and drawing state unchanged.
     */
    public void release() {
        if (mAnimTimerTask != null) {
            mAnimTimerTask.stopTimer();
        }
    }
}
