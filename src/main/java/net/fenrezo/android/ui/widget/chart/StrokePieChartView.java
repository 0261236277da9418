/*
 * Draws a pie or ring chart whose slices grow clockwise from twelve o'clock. Binding turns each
 * value into a sweep angle stored with setTempValue, keeping a one-degree gap after each non-zero
 * slice when more than one slice is non-zero. It then starts a timer that raises mLimitAngle from
 * 0 to 360 in steps of 6. Each draw paints the dial first and then the slices, which are cut off
 * at mLimitAngle so the chart sweeps in. Both draw steps refresh mCenterX and mCenterY because
 * either one can run without the other.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

/**
 * 描边饼图
 */
public class StrokePieChartView extends BaseCustomView<List<BaseChartDataModel>> {

    private ValueTimerTask mAnimTimerTask;
    private boolean mIsPieStroke;//饼图是否为描边类型
    private boolean mIsDrawBackground;//是否绘制背景
    /**
     * Degrees of split color drawn after each non-zero slice when gaps are in use.
     */
    private static final int DEFAULT_PIE_SPLIT_ANGLE = 1;
    private static final int DP_1 = DisplayUtil.dip2px(1);
    private static final int DP_8 = DisplayUtil.dip2px(8);
    private int mStokeWidth;//描边饼图宽度
    /**
     * Degrees shared among the slices: 360 minus one gap per non-zero slice.
     */
    private int mTotalAngle;//总角度

    private int mCenterX;//中心点x
    private int mCenterY;//中心点y
    private int mSplitColor;//间隔扇形的颜色
    private int mClockColor;//表盘颜色
    private RectF mCircleRect;//饼图所在的矩形区域
    /**
     * Current animation angle; slices are drawn only up to it.
     */
    private int mLimitAngle;//当前显示到哪个角度

    public StrokePieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSuggestHeight() {
        return DisplayUtil.dip2px(180);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        mCircleRect = new RectF(0, 0, 0, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokePieChartView);
        mClockColor = typedArray.getColor(R.styleable.StrokePieChartView_spc_clockColor, Color.parseColor("#dee0ec"));
        mSplitColor = typedArray.getColor(R.styleable.StrokePieChartView_spc_splitColor, Color.parseColor("#f6f7fe"));
        mIsDrawBackground = typedArray.getBoolean(R.styleable.StrokePieChartView_spc_drawBackground, true);
        mIsPieStroke = typedArray.getBoolean(R.styleable.StrokePieChartView_spc_pieStroke, true);
        mStokeWidth = typedArray.getDimensionPixelOffset(R.styleable.StrokePieChartView_spc_pieStrokeWidth, DisplayUtil.dip2px(12));
        typedArray.recycle();

        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float currentValue) {
                // Truncated to whole degrees and clamped to [0, 360]; postInvalidate may be called
                // off the UI thread.
                mLimitAngle = (int) currentValue;
                if (mLimitAngle < 0) {
                    mLimitAngle = 0;
                }

                if (mLimitAngle > 360) {
                    mLimitAngle = 360;
                }

                postInvalidate();
            }
        };
        // With a step of 6 from 0 to 360, the sweep completes after 60 updates.
        mAnimTimerTask.setStep(6);
        mAnimTimerTask.setStartValue(0);
        mAnimTimerTask.setStopValue(360);
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        mLimitAngle = 0;
        mAnimTimerTask.startTimer(50, 20);
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        // The dial goes first because drawPie rotates the canvas by -90° for the rest of the draw;
        // it is drawn even without data.
        drawClock(canvas);
        drawPie(canvas);
    }

    @Override
    public void doBindDataAction() {
        if (!CommonUtil.isEmpty(mDataList)) {
            mTotalAngle = 360;
            // Ends up counting the non-zero values.
            int maxPos = mDataList.size();
            float sum = 0;
            for (BaseChartDataModel model : mDataList) {
                sum += model.getValue();
                maxPos = model.getValue() == 0.0f ? maxPos - 1 : maxPos;
            }
            // Gaps are reserved only with two or more non-zero slices; for example, 3 give 357°,
            // while a single one keeps the full circle.
            if (maxPos > 1) {
                mTotalAngle -= (DEFAULT_PIE_SPLIT_ANGLE * maxPos);
            }
            // A zero sum returns before dividing by it, so no angles are set and no animation
            // starts.
            if (sum == 0) {
                return;
            }
            int tempSum = 0;
            for (BaseChartDataModel model : mDataList) {
                float tempValue = model.getValue() / sum * mTotalAngle;
                // tempSum is an int, so the compound assignment truncates the running total. For
                // example, values 1 and 2 with 358° give 119.33 and 238.67, the total becomes 119
                // and then 357, and 1° is left over.
                tempSum += tempValue;
                model.setTempValue(tempValue);
            }
            if (tempSum != mTotalAngle) {
                // The rounding remainder goes to the first model.
                mDataList.get(0).addTempValueShift(mTotalAngle - tempSum);
            }
            startAnimation();
        }
    }

    /**
     * Pie
     *
     * @param canvas
     */
    private void drawPie(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // The inset covers twice DP_8 plus half the stroke width, because a stroke is centered on
        // its arc.
        ChartHelper.refreshRect(mCircleRect, mRealWidth, mRealHeight, DP_8 * 2 + mStokeWidth / 2);

        if (mIsPieStroke) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStokeWidth);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
        }

        //不绘制表盘时中心点也需要确定
        if (mCenterX != mRealWidth / 2 || mCenterY != mRealHeight / 2) {
            mCenterX = mRealWidth / 2;
            mCenterY = mRealHeight / 2;
        }
        // drawArc measures 0° at three o'clock, so rotating by -90° makes slices start at twelve
        // o'clock.
        canvas.rotate(-90, mCenterX, mCenterY);
        int startAngle = 0;
        float sweepAngle;

        for (int i = 0; i < mDataList.size(); i++) {
            // Zero-value slices get no arc and no gap, which matches the gaps counted in
            // doBindDataAction.
            if (mDataList.get(i).getValue() == 0.0f) {
                continue;
            }
            sweepAngle = mDataList.get(i).getTempValue();
            mPaint.setColor(mDataList.get(i).getColor());
            // A slice reaching past the animation angle is shortened to end exactly at it.
            if (startAngle + sweepAngle >= mLimitAngle) {
                sweepAngle = mLimitAngle - startAngle;
            }
            // Filling from the center only in fill mode draws wedges; in stroke mode only the ring
            // segment is drawn.
            canvas.drawArc(mCircleRect, startAngle, sweepAngle, !mIsPieStroke, mPaint);
            startAngle += sweepAngle;
            // Stops once the animation angle is reached, so no gap appears past the drawn part.
            if (startAngle >= mLimitAngle) {
                break;
            }
            // A total below 360 means gaps were reserved in doBindDataAction.
            if (mTotalAngle < 360) {
                mPaint.setColor(mSplitColor);
                canvas.drawArc(mCircleRect, startAngle, DEFAULT_PIE_SPLIT_ANGLE, !mIsPieStroke, mPaint);
                startAngle += DEFAULT_PIE_SPLIT_ANGLE;
            }
        }
    }

    /**
     * 表盘
     * 类似于钟表表盘一样绘制的刻度线
     *
     * @param canvas
     */
    private void drawClock(Canvas canvas) {
        if (!mIsDrawBackground) {
            return;
        }
        // The center is set here too because drawPie may not run when there is no data.
        if (mCenterX != mRealWidth / 2 || mCenterY != mRealHeight / 2) {
            mCenterX = mRealWidth / 2;
            mCenterY = mRealHeight / 2;
        }
        mPaint.setColor(mClockColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DP_1);
        ChartHelper.drawClock(canvas, mPaint, DP_1, mCenterX, mCenterY, DP_8, DP_8);
    }
}
