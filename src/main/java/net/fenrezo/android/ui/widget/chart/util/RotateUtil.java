/*
 * Angle helpers in screen coordinates: the quadrant of a point around a centre, a point's angle
 * about that centre, and the angle swept between two points.
 */
package net.fenrezo.android.ui.widget.chart.util;

import android.graphics.PointF;

public class RotateUtil {

    public static final double CIRCLE_ANGLE = Math.PI * 2;

    /**
     * 获得点与某点之间的角度
     *
     * @param point  某点
     * @param center 中心点
     * @return 角度arc
     */
    public static double getAngle(PointF point, PointF center) {
        float x = point.x - center.x;
        // Screen y grows downward, so it is flipped here; a point 10 right of and 10 above the
        // centre gives atan(1) = π/4.
        float y = center.y - point.y;
        double result = Math.atan(y / x);

        result = getNormalizedAngle(result);

        return result;
    }

    /**
     * Adds full turns until the angle is non-negative, then takes the remainder to reach [0, 2π),
     * so -π/2 becomes 3π/2 and 5π becomes π.
     */
    public static double getNormalizedAngle(double angle) {
        while (angle < 0) {
            angle += CIRCLE_ANGLE;
        }
        return angle % (CIRCLE_ANGLE);
    }

    /**
     * 判断点在某点的第几象限，不在任何象限时返回-1
     *
     * @param point  某点
     * @param center 中心点
     * @return 第几象限
     */
    public static int getQuadrant(PointF point, PointF center) {
        float x = point.x;
        float y = point.y;

        if (x > center.x) {
            if (y > center.y) {
                return 4;
            } else if (y < center.y) {
                return 1;
            }
        } else if (x < center.x) {
            if (y > center.y) {
                return 3;
            } else if (y < center.y) {
                return 2;
            }
        }
        // Points on either axis through the centre, including the centre itself, fall through to
        // -1.
        return -1;
    }

    /**
     * 计算两点相对中心点转过的角度，不在同一象限时为0。
     *
     * @param lastPoint    上一点
     * @param newPoint     移动点
     * @param centerPoint  中心点
     */
    public static double getRotateAngle(PointF lastPoint, PointF newPoint, PointF centerPoint) {
        int lastQuadrant = getQuadrant(lastPoint, centerPoint);
        int newQuadrant = getQuadrant(newPoint, centerPoint);

        double lastAngle = getAngle(lastPoint, centerPoint);
        double newAngle = getAngle(newPoint, centerPoint);

        double result = 0;

        // Two points that both lie on an axis share quadrant -1, so they still get a difference.
        if (lastQuadrant == newQuadrant) { //在同一象限内
            result = lastAngle - newAngle;
        }

        return result;
    }

}
