/*
 * Draws a grouped vertical bar chart in which each data model is one group: a text label near the
 * bottom and a centred row of rounded bars, each filled with its own colour. Bar heights are
 * fractions of the top calibration value held by ChartCalibrationHelper, which also draws the
 * calibration lines before the bars in doDrawAction. Binding data rescans the largest value, hands
 * it to the helper, reads the helper's maximum back and restarts a grow animation. The timer task
 * feeds mLimitPercent from 0 towards 1, and drawPillars caps every bar's fraction at that limit,
 * so all bars rise together and each stops at its own height.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartCalibrationHelper;

/**
 * 垂直柱状图
 */
public class VerticalPillarChartView extends BaseCustomView<List<ArrayChartDataModel>> {

    /**
     * Pillar size, the gap between bars in one group and the corner radius come from styled
     * attributes in initView, in pixels.
     */
    private int mPillarWidth;
    private int mPillarEachMargin;
    private int mPillarCorner;
    /**
     * Reused for every bar in drawPillars so drawing allocates no rectangles.
     */
    private RectF mPillarRect;

    @ColorInt
    private int mTextColor;
    private int mTextSize;

    ChartCalibrationHelper mCalibrationHelper;

    private ValueTimerTask mAnimTimerTask;
    /**
     * Animation cap on each bar's height fraction, kept within 0..1 by doWork; 1 draws bars at
     * full height.
     */
    private float mLimitPercent;
    /**
     * Denominator for bar heights. It is always replaced by the helper's calibration maximum
     * rather than the raw data maximum, so bars share the grid's scale.
     */
    private float mMaxValue;


    public VerticalPillarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalPillarChartView);
        mPillarCorner = ta.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_pillar_corner, 0);
        mTextColor = ta.getColor(R.styleable.VerticalPillarChartView_vpc_textColor, Color.parseColor("#757575"));
        mTextSize = ta.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_textSize, DisplayUtil.sp2px(12.5f));
        mPillarWidth = ta.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_pillar_width, DisplayUtil.dip2px(10));
        mPillarEachMargin = ta.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_pillar_each_margin, DisplayUtil.dip2px(4));

        int calibrationCount = ta.getInteger(R.styleable.VerticalPillarChartView_vpc_calibration_count, 6);
        int calibrationColor = ta.getColor(R.styleable.VerticalPillarChartView_vpc_calibration_color, Color.parseColor("#dedede"));
        int suggestDelta = ta.getInteger(R.styleable.VerticalPillarChartView_vpc_suggest_calibration_delta, 10);
        int calibrationHeight = ta.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_calibration_height, DisplayUtil.dip2px(1));
        int calibrationTextSize = ta.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_calibration_text_size, DisplayUtil.sp2px(12));


        // Every attribute is read into a local or field above, because the TypedArray must not be
        // used after recycle.
        ta.recycle();

        mPillarRect = new RectF(0, 0, 0, 0);

        //初始化绘画参数辅助工具
        mCalibrationHelper = new ChartCalibrationHelper();
        mCalibrationHelper.initDrawParams(mPaint, mTextColor, calibrationColor, calibrationHeight, calibrationTextSize, mTextSize);

        //初始化数据
        mCalibrationHelper.setCalibrationCount(calibrationCount);
        // With the defaults, 6 calibration lines and a delta of 10, this passes (6 - 1) * 10 = 50,
        // so the empty chart still gets a scale.
        mCalibrationHelper.refreshSplitRangeList((calibrationCount - 1) * suggestDelta);

        mMaxValue = mCalibrationHelper.getCalibrationMaxValue();


        mLimitPercent = 1;

        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float value) {
                // Values from the task are clamped to 0..1, so a step that overshoots the stop
                // value never draws bars above their data height.
                mLimitPercent = value;

                if (mLimitPercent < 0) {
                    mLimitPercent = 0.00f;
                }

                if (mLimitPercent > 1) {
                    mLimitPercent = 1f;
                }
                // postInvalidate is used here instead of invalidate, so a redraw can be requested
                // even when the task's callback runs off the UI thread.
                postInvalidate();
            }
        };

        // The task is set to move from 0 to 1 in steps of 0.02, and each value is passed to doWork
        // above.
        mAnimTimerTask.setStep(0.02f);
        mAnimTimerTask.setStartValue(0);
        mAnimTimerTask.setStopValue(1f);
    }

    @Override
    public int getSuggestHeight() {
        return DisplayUtil.dip2px(180);
    }

    @Override
    public void doBindDataAction() {
        // The maximum is recomputed over every bar of every group, so values left over from
        // earlier data do not affect the new scale.
        mMaxValue = 0;
        for (ArrayChartDataModel data : mDataList) {
            List<ArrayChartDataModel.ChartModel> barList = data.getList();
            for (ArrayChartDataModel.ChartModel insideBar : barList) {
                if (insideBar.getValue() > mMaxValue) {
                    mMaxValue = insideBar.getValue();
                }
            }
        }

        mCalibrationHelper.refreshSplitRangeList(mMaxValue);

        // Reading the maximum back after refreshSplitRangeList matters: the helper may round it up
        // to a calibration step, and bars must scale to that value.
        mMaxValue = mCalibrationHelper.getCalibrationMaxValue();

        startAnimation();
    }

    @Override
    public void startAnimation() {
        super.startAnimation();

        // Resetting the cap to 0 before the timer starts makes bars grow from the baseline each
        // time data is bound.
        mLimitPercent = 0;
        //开始动画
        mAnimTimerTask.startTimer(50, 20);
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        mCalibrationHelper.drawSplit(canvas, mRealWidth, mRealHeight);
        drawPillars(canvas);
    }

    private void drawPillars(Canvas canvas) {

        // Calibration lines are already drawn, so an empty list still shows the grid.
        if (CommonUtil.isEmpty(mDataList)) return;

        int contentWidth = mRealWidth - mCalibrationHelper.getLeftTextContainerWidth();
        int bottomTextHeight = mCalibrationHelper.getBottomTextHeight();
        // Bar area height excludes the helper's top padding and bottom label area. Bars are drawn
        // downward from 0 to this height after the translate.
        int contentHeight = mRealHeight - mCalibrationHelper.getCalibrationTopPadding() - mCalibrationHelper.getBottomTextContainerHeight();

        // Groups sit on n + 1 equal divisions. With 3 groups and contentWidth 400, eachSpaceWidth
        // is 100 and the group centres are at 100, 200 and 300.
        int divideCount = mDataList.size() + 1;
        float eachSpaceWidth = contentWidth * 1.0f / divideCount;

        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);


        // From here on, x is measured from the right edge of the left text column and y from the
        // calibration top padding.
        canvas.translate(mCalibrationHelper.getLeftTextContainerWidth(), mCalibrationHelper.getCalibrationTopPadding());
        // Because the origin moved down by the top padding, subtracting it again puts the label
        // baseline half a bottom-text height above mRealHeight in the original coordinates.
        float textBaseLine = mRealHeight - mCalibrationHelper.getCalibrationTopPadding() - bottomTextHeight / 2;


        for (int i = 0; i < mDataList.size(); i++) {
            ArrayChartDataModel chartDataModel = mDataList.get(i);

            List<ArrayChartDataModel.ChartModel> barList = chartDataModel.getList();
            int barCount = barList.size();

            String textName = mDataList.get(i).getText();
            float textCenterX = eachSpaceWidth * (i + 1);

            mPaint.setColor(mTextColor);
            canvas.drawText(textName, textCenterX, textBaseLine, mPaint);


            //总宽度
            int pillarWidth = mPillarWidth * barCount + mPillarEachMargin * (barCount - 1);
            // Example: 2 bars 10 wide with a 4 gap give 24, so left is centre minus 12. The
            // integer division drops half a pixel when the total is odd.
            float left = textCenterX - pillarWidth / 2;

            for (int j = 0; j < barCount; j++) {
                float pillarLeft = left + (j * (mPillarWidth + mPillarEachMargin));

                mPaint.setColor(barList.get(j).getColor());
                float currentPercent = barList.get(j).getValue() / mMaxValue;

                // The cap keeps each bar at its own fraction once the animation has passed it, so
                // a bar at 0.4 stops growing while taller bars continue.
                if (currentPercent > mLimitPercent) {
                    currentPercent = mLimitPercent;
                }


                // Top edge is contentHeight * (1 - fraction). At fraction 0.25 with height 200,
                // the bar spans y 150 to 200.
                mPillarRect.set(pillarLeft, contentHeight * (1 - currentPercent), pillarLeft + mPillarWidth, contentHeight);
                canvas.drawRoundRect(mPillarRect, mPillarCorner, mPillarCorner, mPaint);

            }
        }
    }

}
