/*
 * Draws its drawable itself, centered in the padded content area and rotated by an angle taken
 * from the animation clock. While rotation is enabled, each draw requests another, so it keeps
 * turning until stopRotate.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
    /**
     * Rotation speed in degrees per second.
     */
    private int mSpeed = 30;
    private boolean mEnableAnimation;
    private int mCurrentDegree = 0;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getSpeed() {
        return mSpeed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d != null) {
            Rect r = d.getBounds();
            int w = r.right - r.left;
            int h = r.bottom - r.top;
            if (w == 0 || h == 0){
                return ;
            }

            // The angle is elapsed time times speed over 1000, wrapped into 0..359: speed 30 at
            // 13,000 ms gives 390, so 30 degrees.
            if (mEnableAnimation) {
                long now = AnimationUtils.currentAnimationTimeMillis();
                now *= mSpeed;
                now /= 1000;
                // Negative values are shifted up, so -30 becomes 330.
                mCurrentDegree = (int) (now >= 0 ? now % 360 : 360 + now % 360);
                // Requests the next frame; the loop ends only after stopRotate, and the last angle
                // stays.
                invalidate();
            }

            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = getPaddingRight();
            int bottom = getPaddingBottom();
            int cw = getWidth() - left - right;
            int ch = getHeight() - top - bottom;

            int sc = canvas.getSaveCount();
            final ScaleType scaleType = getScaleType();
            // FIT_CENTER only shrinks, never enlarges, and it uses the tighter of the two ratios.
            if (scaleType == ScaleType.FIT_CENTER && (cw < w || ch < h)) {// 如果是FIT_CENTER，并且cw和ch小于原图的宽高, 进行缩放
                final float scale = Math.min((float) cw / w, (float) ch / h);
                canvas.scale(scale, scale, (float) cw / 2, (float) ch / 2);
            }

            // Moves the origin to the content center and rotates there, then backs off by half the
            // drawable so it turns around its own center.
            canvas.translate(left + cw / 2, top + ch / 2);
            canvas.rotate(mCurrentDegree);
            canvas.translate(-w / 2, -h / 2);

            d.draw(canvas);
            canvas.restoreToCount(sc);
        }
    }

    public void setSpeed(int mSpeed) {
        this.mSpeed = mSpeed;
    }

    public void startRotate() {
        mEnableAnimation = true;
        invalidate();
    }

    public void stopRotate() {
        // No redraw is requested.
        mEnableAnimation = false;
    }
}
