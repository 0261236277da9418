/*
 * Draws a chart's horizontal calibration lines with right-aligned value labels and reports the
 * sizes that the surrounding layout needs. Calls must run in order: initDrawParams supplies the
 * shared Paint and creates the text rect, then refreshSplitRangeList builds the label values
 * through ChartHelper.getChartRange and measures the widest one, and only after that can drawSplit
 * or the size getters run. The caller's Paint is left with whatever text size, color, style and
 * alignment the last call set.
 */
package net.fenrezo.android.ui.widget.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

public class ChartCalibrationHelper {
    private static final int CALIBRATION_HORIZONTAL_MARGIN = DisplayUtil.dip2px(4);
    private static final int BOTTOM_TEXT_TOP_MARGIN = DisplayUtil.dip2px(16);

    /**
     * drawSplit divides by this value minus one, so it must be at least 2; call
     * refreshSplitRangeList after changing it so that the value list has one entry per line.
     */
    private int mCalibrationCount = 6;
    private int mLeftMargin;
    private int mTopPadding;
    private Paint mPaint;

    @ColorInt
    private int mTextColor;

    @ColorInt
    private int mCalibrationColor;

    private int mCalibrationLineHeight;
    private int mCalibrationTextSize;
    private Rect mCalibrationTextRect;

    private List<Integer> mSplitRangeList;

    public void drawSplit(Canvas canvas, int width, int height) {

        int topMargin = getCalibrationTopPadding();
        // Example: height 400, top padding 10 and bottom container 30 leave 360 px, so 6 lines are
        // spaced 72 apart at 0, 72, ..., 360 below the padding.
        int calibrationHeight = height - topMargin - getBottomTextContainerHeight();

        // 相邻校准线的间距（整数除法）
        float lineTopShift = calibrationHeight / (mCalibrationCount - 1);

        canvas.save();
        canvas.translate(0, topMargin);

        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setStyle(Paint.Style.FILL);
        //校准尺寸及线宽
        mPaint.setStrokeWidth(mCalibrationLineHeight);
        mPaint.setTextSize(mCalibrationTextSize);

        int calibrationTextWidth = getLeftMargin() + mCalibrationTextRect.width();
        int max = mSplitRangeList.size() - 1;
        for (int i = 0; i < mSplitRangeList.size(); i++) {
            float splitY = i * lineTopShift;     //横线高度
            // The list ascends, so reading it from the end puts the largest value on the top line
            // and 0 on the bottom line.
            String calibrationText = "" + mSplitRangeList.get(max - i);     //校准文字
            mPaint.setColor(mTextColor);
            // Right alignment ends each label at the widest label's right edge, and adding half
            // the text height centres the label on its line.
            canvas.drawText(calibrationText, calibrationTextWidth, splitY + mCalibrationTextRect.height() / 2, mPaint);
            mPaint.setColor(mCalibrationColor);
            //绘制校准线
            canvas.drawLine(CALIBRATION_HORIZONTAL_MARGIN + calibrationTextWidth, splitY, width, splitY, mPaint);
        }

        canvas.restore();
    }

    public int getBottomTextContainerHeight() {
        return mCalibrationTextRect.height() + BOTTOM_TEXT_TOP_MARGIN;
    }

    public int getBottomTextHeight() {
        return mCalibrationTextRect.height();
    }

    public int getCalibrationLineHeight() {
        return mCalibrationLineHeight;
    }

    public int getCalibrationMaxValue() {
        return CommonUtil.isEmpty(mSplitRangeList) ? 0 : mSplitRangeList.get(mSplitRangeList.size() - 1);
    }

    public int getCalibrationTextSize() {
        return mCalibrationTextSize;
    }

    /**
     * 校准线区域的顶部留白
     */
    public int getCalibrationTopPadding() {
        // Defaults to half the label height, because the top label is centred on the first line
        // and reaches that far above it.
        return mTopPadding > 0 ? mTopPadding : mCalibrationTextRect.height() / 2;
    }

    public int getLeftMargin() {
        return mLeftMargin > 0 ? mLeftMargin : CALIBRATION_HORIZONTAL_MARGIN;
    }

    public int getLeftTextContainerWidth() {
        return getLeftMargin() + mCalibrationTextRect.width() + CALIBRATION_HORIZONTAL_MARGIN;//校准值最大宽度
    }

    public int getMaxWideTextWidth() {
        return mCalibrationTextRect.width();
    }

    public void initDrawParams(Paint paint, @ColorInt int textColor, @ColorInt int calibrationColor, int calibrationLineHeight, int calibrationTextSize, int maxValue) {
        mCalibrationTextRect = new Rect(0, 0, 0, 0);
        mPaint = paint;
        mTextColor = textColor;
        mCalibrationColor = calibrationColor;
        mCalibrationLineHeight = calibrationLineHeight;
        mCalibrationTextSize = calibrationTextSize;

        mPaint.setTextSize(maxValue);
        // Measures a single glyph at the size passed as maxValue, which gives the rect a height
        // before any values exist; refreshCalibrationTextSize replaces it later.
        mPaint.getTextBounds("正", 0, 1, mCalibrationTextRect);
    }

    public void refreshCalibrationTextSize() {
        String max = "";
        for (int i = 0; i < mSplitRangeList.size(); i++) {
            String calibrationValue = "" + mSplitRangeList.get(i);     //校准文字
            // Keeps the value with the most digits, taking the first on ties, so 0, 50, ..., 250
            // gives "100".
            max = calibrationValue.length() > max.length() ? calibrationValue : max;
        }

        mPaint.setTextSize(mCalibrationTextSize);
        mPaint.getTextBounds(max, 0, max.length(), mCalibrationTextRect);
    }

    public void refreshSplitRangeList(float dataMax) {
        mSplitRangeList = ChartHelper.getChartRange(mCalibrationCount, dataMax);
        refreshCalibrationTextSize();
    }

    public void setCalibrationCount(int calibrationCount) {
        mCalibrationCount = calibrationCount;
    }

    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
    }

    public void setTopPadding(int topPadding) {
        mTopPadding = topPadding;
    }
}
