/*
 * Numeric helpers: squared distance between two points, and a page count that rounds a total up by
 * page size.
 */
package net.fenrezo.android.common.tools;

public class MathUtils {
    /**
     * @return (x2-x1)*(x2-x1)+(y2-y1)*(y2-y1)
     */
    public static float getDistanceSquare(float x1, float y1, float x2, float y2) {
        float x_dis = Math.abs(x2 - x1);
        float y_dis = Math.abs(y2 - y1);
        return x_dis * x_dis + y_dis * y_dis;
    }

    /**
     * 自动计算分页页数
     */
    public static int getGreedyDivision(long sum, long itemSum) {
        if (itemSum == 0) {
            return (int) sum;
        }
        // Example: 25 items at 10 per page gives 2.5, which rounds up to 3 pages.
        return (int) Math.ceil((double) sum / itemSum);
    }
}
