/*
 * Static helpers for the chart views: picking round axis steps from a data maximum, measuring the
 * widest value label, drawing a clock face, hit-testing touches and fitting a centred square.
 * getChartRange gets the step's power of ten from refreshNumber, and ChartCalibrationHelper uses
 * getChartRange to build its label values.
 */
package net.fenrezo.android.ui.widget.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;

public class ChartHelper {

    public static void clearPath(List<Path> pathList) {
        if (!CommonUtil.isEmpty(pathList)) {
            for (Path path : pathList) {
                path.reset();
            }
        }
    }

    public static boolean contains(PointF center, float radius, float x, float y) {
        float startX = center.x - radius;
        float startY = center.y - radius;

        float endX = center.x + radius;
        float endY = center.y + radius;
        // Tests the square of side 2·radius around center rather than the circle, half-open on the
        // right and bottom edges; a radius of 0 or less always gives false.
        return startX < endX && startY < endY && x >= startX && x < endX && y >= startY && y < endY;
    }

    /**
     * 画钟表
     *
     * @param canvas     画布
     * @param paint      画笔
     * @param lineWidth  圆半径的内缩量
     * @param width      圆心横坐标
     * @param height     圆心纵坐标
     * @param startY     刻度线起始纵坐标
     * @param lineLength 刻度线长度
     */
    public static void drawClock(Canvas canvas, Paint paint, int lineWidth, int width, int height, int startY, int lineLength) {
        canvas.drawCircle(width, height, Math.min(width, height) - lineWidth, paint);
        canvas.save();
        // When the canvas is taller than wide, the ticks move down by the height surplus.
        int space = height > width ? height - width : 0;
        for (int i = 0; i < 60; i++) {
            canvas.drawLine(width, startY + space, width, startY + space + lineLength, paint);
            // Integer division gives 6 degrees per step, so 60 steps make one full turn; restore
            // then undoes the rotation.
            canvas.rotate(360 / 60, width, height);
        }
        canvas.restore();
    }

    public static List<Integer> getChartRange(int splitLineCount, double dataMax) {

        // Turns the maximum into the size of one step, using a divisor of 1 when there are two or
        // fewer lines; a zero result becomes 1 so the steps are never all zero.
        dataMax = dataMax / (splitLineCount - 1 > 1 ? splitLineCount - 1 : 1);
        dataMax = dataMax == 0 ? 1 : dataMax;

        int number = refreshNumber(dataMax);

        // Example: 6 lines and a maximum of 230 give a target of 46 and number 10, and the first
        // half-multiple that reaches it is 5 × 10 = 50, so the range is 0, 50, ..., 250. A target
        // of 97 finds nothing up to 95, so number grows to 100 and the step becomes 100.
        boolean isFit = false;
        int split = 0;
        // 按0.5倍步进寻找不小于dataMax的刻度，找不到则放大十倍重试
        while (!isFit) {
            for (float f = 0; f < 10; f += 0.5f) {
                split = (int) (number * f);
                if (dataMax <= split) {
                    isFit = true;
                    break;
                }
            }
            if (!isFit) {
                number *= 10;
            }
        }

        List<Integer> splitRange = new ArrayList<>(splitLineCount);
        for (int i = 0; i < splitLineCount; i++) {
            splitRange.add(i * split);
        }
        return splitRange;
    }


    public static float getMaxValueWidthInPX(List<ArrayChartDataModel> data, float dataMax, Paint paint, int maxTextSize) {
        if (CommonUtil.isEmpty(data)) {
            return 0f;
        }

        paint.setTextSize(maxTextSize);
        String max = FormatUtils.formatFloat(dataMax);
        for (ArrayChartDataModel model : data) {
            if (CommonUtil.isEmpty(model.getList())) {
                continue;
            }
            for (ArrayChartDataModel.ChartModel chartModel : model.getList()) {
                String value = FormatUtils.formatFloat(chartModel.getValue());
                // Compares by character count, starting from the formatted maximum, so the longest
                // string wins and ties keep the earlier one; the paint keeps maxTextSize
                // afterwards.
                max = value.length() > max.length() ? value : max;
            }
        }

        return paint.measureText(max);
    }

    /**
     * Multiplies by 10 each time the value is divided down while it is at least 10, so 46 gives
     * 10, 230 gives 100 and anything under 10 gives 1.
     */
    public static int refreshNumber(double splitValue) {
        int number = 1;
        while (splitValue >= 10) {
            splitValue /= 10.0;
            number *= 10;
        }
        return number;
    }

    /**
     * 重新计算Rect为居中的正方形区域，四周留出minValue。
     */
    public static void refreshRect(RectF rectF, int width, int height, int minValue) {
        if (width >= height) {
            int shift = (width - height) / 2 + minValue;
            // Example: 200 × 100 with minValue 10 gives a shift of 60 and the rect (60, 10, 140,
            // 90), an 80 px square.
            rectF.set(shift, minValue, width - shift, height - minValue);
        } else {
            int shift = (height - width) / 2 + minValue;
            rectF.set(minValue, shift, width - minValue, height - shift);
        }
    }

}
