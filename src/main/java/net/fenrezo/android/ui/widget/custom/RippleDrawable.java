/*
 * Fills its bounds with one color and draws a circle of a second color around a click point, and
 * the circle's radius grows by animation. Every bounds change restarts a 500 ms animation, and
 * each step redraws through invalidateSelf.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

public class RippleDrawable extends Drawable implements Animatable {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * With the two-color constructor the click point stays at 0,0, so the circle grows from the
     * top-left corner.
     */
    private int mOriginColor, mTargetColor, mClickX, mClickY;
    private int mRadius, mViewWidth, mViewHeight;
    private ValueAnimator mValueAnimator;

    public RippleDrawable(@ColorInt int originColor, @ColorInt int targetColor) {
        mOriginColor = originColor;
        mTargetColor = targetColor;
    }

    public RippleDrawable(@ColorInt int originColor, @ColorInt int targetColor, int clickX, int clickY) {
        mOriginColor = originColor;
        mTargetColor = targetColor;
        mClickX = clickX;
        mClickY = clickY;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawColor(mOriginColor);
        // The circle is drawn over the full fill.
        mPaint.setColor(mTargetColor);
        canvas.drawCircle(mClickX, mClickY, mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // 0 is the value of PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mViewWidth = Math.abs(bounds.width());
        mViewHeight = Math.abs(bounds.height());
        // Cancels the running animation so only one animator updates the radius.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        // The end radius is the length of the bounds' diagonal, which covers the whole area from
        // any point inside it; 300 by 400 gives 500.
        mValueAnimator = ValueAnimator.ofInt(0, (int) Math.sqrt(mViewWidth * mViewWidth + mViewHeight * mViewHeight));
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (int) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        mValueAnimator.setDuration(500);
        start();
    }

    @Override
    public boolean isRunning() {
        return mValueAnimator != null && mValueAnimator.isRunning();
    }

    @Override
    public void start() {
        if (mValueAnimator != null) {
            mValueAnimator.start();
        }
    }

    @Override
    public void stop() {
        if (mValueAnimator != null) {
            // end() jumps to the final value, so the circle is left at full size rather than
            // frozen partway.
            mValueAnimator.end();
        }
    }
}
