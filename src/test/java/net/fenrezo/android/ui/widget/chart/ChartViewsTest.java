/*
 * Renders each chart widget into an off-screen bitmap and checks that painted areas or bar heights
 * follow the bound values, by counting pixels of two known colours. Each test shows the view at a
 * fixed size in a host activity, binds data, waits out any grow-in animation, lays out, and then
 * draws. The helpers draw, count, columnHeight and lowestRow turn a drawn view into numbers.
 * Pixels are compared with ==, so blended edge pixels never count and the ratio checks allow a
 * margin.
 */
package net.fenrezo.android.ui.widget.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.UiTestBase;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.android.ui.widget.chart.model.DoublePillarChartModel;
import net.fenrezo.android.ui.widget.custom.RoundProgressBar;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Chart views: given values, each chart draws areas in proportion to them.
 */
public class ChartViewsTest extends UiTestBase {

    /**
     * Exact opaque ARGB values, so a pixel counts only if the chart paints this very colour.
     */
    private static final int RED = Color.rgb(240, 60, 60);
    private static final int BLUE = Color.rgb(30, 136, 229);

    private static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size, so this must run after layout: createBitmap
        // rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scans every pixel, so a 200 x 200 view costs 40,000 getPixel calls.
     */
    private static int count(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The height of the tallest run of the colour in any one column. */
    private static int columnHeight(Bitmap bitmap, int color) {
        int best = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Counts every matching pixel in this column, which for one solid bar equals the bar's
            // height.
            int run = 0;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    run++;
                }
            }
            // Keeping the maximum over all columns finds a bar's height wherever it sits
            // horizontally.
            best = Math.max(best, run);
        }
        return best;
    }

    @Test
    public void pieSlicesFollowTheValues() {
        HostActivity host = host();
        XLPieChartView pie = show(host, new XLPieChartView(host), 200);
        LinkedHashMap<String, Integer> values = new LinkedHashMap<>();
        values.put("优秀", 30);
        values.put("良好", 10);
        pie.bindData(values, Arrays.asList(RED, BLUE));
        layout(host);

        Bitmap bitmap = draw(pie);
        // Values 30 and 10 should paint areas in the ratio 3, and the 2.6 to 3.4 band absorbs edge
        // pixels lost to anti-aliasing.
        double ratio = count(bitmap, RED) / (double) count(bitmap, BLUE);
        assertTrue("red:blue " + ratio, ratio > 2.6 && ratio < 3.4);
    }

    @Test
    public void strokePieSharesFractionalValues() throws Exception {
        HostActivity host = host();
        StrokePieChartView pie = show(host, new StrokePieChartView(host, null), 200);
        // 0.5 and 1.5 sum to 2, so blue should take 75% of the ring and red 25%, a ratio of 3.
        pie.bindData(Arrays.asList(new BaseChartDataModel(RED, 0.5f), new BaseChartDataModel(BLUE, 1.5f)));
        // The slices grow in over about a second.
        Thread.sleep(1500);
        // Layout and drawing come after the wait so that the frame shows the final slice sizes.
        layout(host);

        Bitmap bitmap = draw(pie);
        double ratio = count(bitmap, BLUE) / (double) count(bitmap, RED);
        assertTrue("blue:red " + ratio, ratio > 2.6 && ratio < 3.4);
    }

    @Test
    public void pillarsRiseInProportionOnTheirScale() throws Exception {
        HostActivity host = host();
        VerticalPillarChartView chart = show(host, new VerticalPillarChartView(host, null), 300);
        chart.bindData(Arrays.asList(new ArrayChartDataModel("一班", RED, 30), new ArrayChartDataModel("二班", BLUE, 60)));
        // The bars grow in over about a second.
        Thread.sleep(1500);
        layout(host);

        // With a largest value of 60 the scale tops out at 75, so 30 and 60 reach 40% and 80% of
        // it and the bars' heights stand in the ratio 2.
        assertEquals(75, chart.mCalibrationHelper.getCalibrationMaxValue());
        Bitmap bitmap = draw(chart);
        int red = columnHeight(bitmap, RED);
        int blue = columnHeight(bitmap, BLUE);
        assertTrue(red > 0);
        assertEquals(2.0, blue / (double) red, 0.1);
    }

    /** The lowest row holding the colour, or -1. */
    private static int lowestRow(Bitmap bitmap, int color) {
        // Scans from the bottom row upward because bitmap y grows downward, so the first hit is
        // the lowest point on screen.
        for (int y = bitmap.getHeight() - 1; y >= 0; y--) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    return y;
                }
            }
        }
        return -1;
    }

    private static List<ArrayChartDataModel> dimensions(float... values) {
        List<ArrayChartDataModel> list = new ArrayList<>();
        for (float value : values) {
            // All dimensions share one label and colour, so only the values differ between points.
            list.add(new ArrayChartDataModel("维度", RED, value));
        }
        return list;
    }

    @Test
    public void polygonRescalesForLargerData() throws Exception {
        HostActivity host = host();
        PolygonChartView chart = show(host, new PolygonChartView(host, null), 300);
        chart.bindData(dimensions(10, 10, 10));
        // Binding again with a larger value checks that the scale grows past the first data's
        // maximum rather than keeping it.
        chart.bindData(dimensions(100, 10, 10));
        // The points grow in over about a second.
        Thread.sleep(1500);
        layout(host);

        // The two lower axes hold a tenth of the top one, so their points stay near the centre.
        Bitmap bitmap = draw(chart);
        int lowest = lowestRow(bitmap, RED);
        // In a 300 px view the centre is row 150, so the lowest red pixel must lie between row 151
        // and row 187, under 300 / 8 = 37 px below the centre.
        assertTrue("lowest point " + lowest, lowest > 150 && lowest < 150 + 300 / 8);
    }

    @Test
    public void lineRescalesForLargerDataUnlessAMaximumIsGiven() {
        HostActivity host = host();
        VerticalLineChartView chart = show(host, new VerticalLineChartView(host, null), 300);
        chart.bindData(dimensions(0, 20));
        List<ArrayChartDataModel> larger = dimensions(0, 200);
        chart.bindData(larger);
        // The point values are read after drawing, not from pixels.
        draw(chart);
        // Point heights are measured down from the top of the scale.
        float bottom = larger.get(0).getList().get(0).getTempValue();
        // After rescaling, 200 is the data's maximum and sits at the top of the scale, within 1 px
        // of 0.
        assertEquals(0, larger.get(1).getList().get(0).getTempValue(), 1);

        chart.setMaxValue(1000);
        larger = dimensions(0, 200);
        chart.bindData(larger);
        draw(chart);
        // With the maximum fixed at 1000, 200 lies a fifth of the way up: if bottom were 250, the
        // point would be 50 px above it at 200.
        assertEquals(0.2f * bottom, bottom - larger.get(1).getList().get(0).getTempValue(), 1);
    }

    @Test
    public void doublePillarsDrawDataBoundAfterLayout() throws Exception {
        HostActivity host = host();
        HorizontalDoublePillarChart chart = show(host, new HorizontalDoublePillarChart(host), 300);
        // One option "A" holding one red bar of 0.5; the other three arguments are left null.
        chart.bindData(new DoublePillarChartModel("本班", Arrays.asList(
                new DoublePillarChartModel.OptionModel("A", Arrays.asList(new DoublePillarChartModel.OptionChartModel(RED, 0.5f)))),
                null, null, null));
        // Unlike the other charts, layout runs before the wait here, so the data is bound and laid
        // out before the bars grow.
        layout(host);
        // The bars grow in over about a second.
        Thread.sleep(1500);

        assertTrue(count(draw(chart), RED) > 0);
        chart.release();
    }

    @Test
    public void roundProgressDrawsTheArcOfItsValue() {
        HostActivity host = host();
        RoundProgressBar progress = new RoundProgressBar(host);
        host.root.addView(progress, new android.widget.FrameLayout.LayoutParams(200, 200));
        // 20 of 50 is 40% of the ring, or 144 degrees clockwise from the top.
        progress.setMax(50);
        progress.setValue(20);
        layout(host);

        assertEquals(20, progress.getValue());
        Bitmap bitmap = draw(progress);
        // The ring's stroke width, used to probe pixels half a border in from the edge, inside the
        // stroke.
        int border = host.getResources().getDimensionPixelSize(R.dimen.round_progress_border_width);
        int front = host.getResources().getColor(R.color.blue);
        int back = host.getResources().getColor(R.color.gray_light);
        // 40% of the ring from the top clockwise: the right side is covered, the left is not.
        int mid = progress.getWidth() / 2;
        assertEquals(200, progress.getWidth());
        // At 200 px wide mid is 100, and x = 199 - border / 2 lies on the 3 o'clock side (90
        // degrees), which a 144 degree arc covers.
        assertEquals(front, bitmap.getPixel(2 * mid - border / 2 - 1, mid));
        // The 9 o'clock side lies at 270 degrees, past the arc's end, so it shows the background
        // ring colour.
        assertEquals(back, bitmap.getPixel(border / 2 + 1, mid));
    }
}
