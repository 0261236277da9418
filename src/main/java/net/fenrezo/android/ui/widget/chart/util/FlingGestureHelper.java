/*
 * Turns touch gestures on a view into a rotation angle. Drag steps become angles about a centre
 * point through RotateUtil and are added to a running total, while flings start a Scroller along
 * the dominant axis. Every change invalidates the view so it redraws, and a new touch-down stops
 * any fling that is still running.
 */
package net.fenrezo.android.ui.widget.chart.util;

import android.graphics.PointF;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class FlingGestureHelper {

    private GestureDetectorCompat mDetector;

    private double mPerimeter;

    private PointF mPointCenter;
    private float mFlingPoint;
    /**
     * handleRotate keeps this within [0, 2π).
     */
    private double mRotateAngle;

    private Scroller mScroller;

    private View mView;
    /**
     * Holds the signed angle of the latest drag step, so its sign shows which way that step
     * turned.
     */
    private double mRotateOrientation;

    public FlingGestureHelper(View view) {
        this.mView = view;

        mScroller = new Scroller(view.getContext());
        mDetector = new GestureDetectorCompat(view.getContext(), new GestureListener());
    }

    private void handleRotate(double rotateAngle) {
        mRotateAngle = RotateUtil.getNormalizedAngle(rotateAngle);

        mView.invalidate();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            if (!mScroller.isFinished()) {
                // Stopping the fling lets a new touch take over from the current position.
                mScroller.forceFinished(true);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                mFlingPoint = e2.getX();
                // The fling starts at the release coordinate and can travel at most mPerimeter
                // either way from it; equal horizontal and vertical speeds start no fling but
                // still invalidate.
                mScroller.fling((int) e2.getX(), 0, (int) velocityX, 0, (int) (-mPerimeter + e2.getX()), (int) (mPerimeter + e2.getX()), 0, 0);
            } else if (Math.abs(velocityY) > Math.abs(velocityX)) {
                mFlingPoint = e2.getY();
                mScroller.fling(0, (int) e2.getY(), 0, (int) velocityY, 0, 0, (int) (-mPerimeter + e2.getY()), (int) (mPerimeter + e2.getY()));
            }

            mView.invalidate();
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            double previousAngle = mRotateAngle;
            double rotateAngle = RotateUtil.getRotateAngle(new PointF(e2.getX() - distanceX, e2.getY() - distanceY), new PointF(e2.getX(), e2.getY()), mPointCenter);
            // The step angle is added to the previous total and then normalized; RotateUtil
            // returns 0 when the two points lie in different quadrants, so such a step leaves the
            // angle unchanged.
            handleRotate(previousAngle + rotateAngle);
            mRotateOrientation = rotateAngle;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }
}
