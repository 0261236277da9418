/*
 * An image view with rounded corners that scales its drawable to fill the whole view. When the
 * scaled image is wider than the view, it is centered horizontally; when it is taller, it is
 * aligned to the bottom. The view forces MATRIX scale type, ignores later scale type requests, and
 * recomputes the matrix whenever its frame changes or a new image is set.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CenterBottomRoundImageView extends RoundCornerImageView {
    /**
     * This single matrix is reused and reset on every update.
     */
    private Matrix mMatrix;

    public CenterBottomRoundImageView(Context context) {
        super(context);
        init();
    }

    public CenterBottomRoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenterBottomRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CenterBottomRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mMatrix = new Matrix();
        // The superclass is called directly because this class's own setScaleType ignores every
        // request.
        super.setScaleType(ScaleType.MATRIX);
    }

    /**
     * Requests from XML or callers are dropped, so the matrix set by updateBounds stays in effect.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {

    }

    private static void updateBounds(ImageView imageView, @NonNull Matrix mMatrix) {
        // With no drawable, the matrix is left as it was. This happens, for example, before any
        // image is set.
        if (imageView == null || imageView.getDrawable() == null) {
            return;
        }
        final int viewWidth = imageView.getWidth();
        final int viewHeight = imageView.getHeight();
        // A zero view size (before layout) or a zero intrinsic size returns early, which avoids
        // dividing by zero below.
        if (viewWidth == 0 || viewHeight == 0
                || imageView.getDrawable().getIntrinsicHeight() == 0 || imageView.getDrawable().getIntrinsicWidth() == 0) {
            return;
        }

        mMatrix.reset();
        final float widthScale = viewWidth / (float) imageView.getDrawable().getIntrinsicWidth();
        final float heightScale = viewHeight / (float) imageView.getDrawable().getIntrinsicHeight();
        // Use the larger scale so the image covers the whole view, like center-crop.
        final float scale = (widthScale > heightScale) ? widthScale : heightScale;

        // Scaling is around the origin, so the offsets below are measured from the top-left
        // corner.
        mMatrix.setScale(scale, scale, 0, 0);
        // Example: a 100x200 view with a 100x100 image gives scale 2 (the height scale), so
        // xOffset = (200-100)/2 = 50 and the image shifts 50 left. When both scales are equal,
        // this branch runs with a zero offset.
        if (scale == heightScale) { // center for x
            float xOffset = ((scale * imageView.getDrawable().getIntrinsicWidth()) - viewWidth) / 2F;
            mMatrix.postTranslate(-xOffset, 0);
        } else { // scale == widthScale, align bottom for y
            // Example: a 200x100 view with a 100x100 image gives scale 2 (the width scale), so
            // yOffset = 200-100 = 100. The image shifts up by 100, leaving its bottom half
            // visible.
            float yOffset = ((scale * imageView.getDrawable().getIntrinsicHeight()) - viewHeight);
            mMatrix.postTranslate(0, -yOffset);
        }

        imageView.setImageMatrix(mMatrix);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // The superclass runs first so getWidth and getHeight return the new size before the
        // matrix is recomputed.
        boolean changed = super.setFrame(l, t, r, b);
        updateBounds(this, mMatrix);
        return changed;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Each image setter calls the superclass first, so getDrawable returns the new image when
        // updateBounds runs.
        super.setImageBitmap(bm);
        updateBounds(this, mMatrix);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBounds(this, mMatrix);
    }

    @Override
    public void setImageIcon(@Nullable Icon icon) {
        super.setImageIcon(icon);
        updateBounds(this, mMatrix);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        updateBounds(this, mMatrix);
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        updateBounds(this, mMatrix);
    }

}
