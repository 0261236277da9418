/*
 * Draws the view's drawable into an offscreen layer, then blends a mask bitmap over it with
 * DST_IN, so only pixels under opaque parts of the mask stay visible. Subclasses supply the mask
 * through createMask. onDraw builds the mask on first use and again after it has been recycled,
 * and it creates the shared paint once and reuses it.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView {

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * onDraw draws the returned bitmap at its own pixel size, with its top-left corner at the
     * padding origin; it is not scaled to the view.
     */
    public abstract Bitmap createMask();

    /**
     * DST_IN keeps destination pixels only where the mask has alpha, and scales them by that
     * alpha.
     */
    private static final Xfermode MASK_XFERMODE;

    private Bitmap mask;

    private Paint paint;

    static {
            MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            // The separate layer confines the blend to this view's own drawing; without it DST_IN
            // would also cut into whatever lies beneath the view. The finally block restores to
            // this save count on every path.
            final int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            try {
                if (paint == null) {
                    paint = new Paint();
                    paint.setFilterBitmap(false);
                    paint.setXfermode(MASK_XFERMODE);
                }
                final int viewWidth = getWidth();
                final int viewHeight = getHeight();
                final int drawableLeft = getPaddingLeft();
                final int drawableTop = getPaddingTop();
                // The drawable fills the area inside the padding; a 100x100 view with 8px padding
                // on every side gives bounds 8,8 to 92,92.
                drawable.setBounds(drawableLeft, drawableTop, viewWidth - getPaddingRight(), viewHeight - getPaddingBottom());
                drawable.draw(canvas);

                if (mask == null || mask.isRecycled()) {
                    mask = createMask();
                }
                canvas.drawBitmap(mask, drawableLeft, drawableTop, paint);
            } catch (Exception e) {
                Log.e("MaskedImage", "Failed to draw masked image", e);
            } finally {
                canvas.restoreToCount(saved);
            }
        }
    }


}
