/*
 * Rings are drawn only while the animator field is set. A repeating ValueAnimator moves mFraction
 * from 0 to 1 every DURATION, and each update invalidates the view so onDraw redraws the rings at
 * their new sizes. startRippleAnimation creates the animator only when none is running.
 * stopRippleAnimation cancels it and clears the field, which makes onDraw draw no rings. Detaching
 * from the window stops the animation the same way.
 */
package net.fenrezo.android.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that draws rings spreading out from its centre behind its children while the ripple
 * animation runs (after the "android-ripple-background" library).
 */
public class RippleBackground extends RelativeLayout {

    /**
     * Rings are spread evenly over one cycle: ring i is ahead of mFraction by i/RIPPLE_COUNT, so
     * with three rings they are a third of a cycle apart.
     */
    private static final int RIPPLE_COUNT = 3;
    /**
     * Milliseconds for one ring to grow from the centre to the full radius; the cycle repeats
     * without end.
     */
    private static final long DURATION = 1500;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Current progress from 0 to 1, written by the animator's update listener and read by onDraw
     * for every ring.
     */
    private float mFraction;
    private int mRippleRadius;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF1E88E5);
        // A ViewGroup skips its own onDraw unless this flag is cleared, and without onDraw the
        // rings would never be painted behind the children.
        setWillNotDraw(false);
    }

    /**
     * The radius the rings reach; 0 means half the smaller side.
     */
    public void setRippleRadius(int radius) {
        mRippleRadius = radius;
        invalidate();
    }

    public void startRippleAnimation() {
        // A second call while running keeps the one animator; without this check the field would
        // be replaced while the earlier animator kept invalidating the view.
        if (isRippleAnimationRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Clearing the field is what onDraw checks, so the invalidate below repaints the view
            // without rings.
            mAnimator = null;
        }
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        // With no radius set, the rings fill the smaller side: a 200x100 view gets a maximum
        // radius of 50.
        float maxRadius = mRippleRadius > 0 ? mRippleRadius : Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // The modulo wraps a ring back to the centre once it reaches the edge; with mFraction
            // 0.8 the three rings are at 0.8, about 0.13 and about 0.47 of the radius.
            float fraction = (mFraction + i / (float) RIPPLE_COUNT) % 1f;
            // Alpha falls from 96 at the centre to 0 at the edge, so a ring at fraction 0.5 is
            // drawn with alpha 48.
            mPaint.setAlpha((int) (96 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, mPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // An infinite animator would otherwise keep invalidating a view that is no longer shown.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }
}
