/*
 * Lets the user frame part of a picture for cropping. The layout stacks two full-size children: a
 * matrix-scaled image view that handles drags and pinches, and an overlay that shades everything
 * outside the crop frame. Both children and clip() take the frame from getFrame, so the rectangle
 * they show, constrain and cut is the same for the current size and ratio. fitToFrame sets the
 * starting scale whenever the bitmap, the ratio or the size changes. After that, every gesture
 * passes through applyMatrix, which pulls the image back over the frame.
 */
package net.fenrezo.android.media.image.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Crop view: the image can be moved and pinched under a frame as wide as the view less a margin on
 * each side, with height = width / ratio, centred vertically. The image always covers the frame, and
 * clip() returns what lies inside it.
 */
public class ClipImageLayout extends RelativeLayout {

    /**
     * 20 dp in pixels, left on each side of the frame; on a density-3 screen that is 60 px.
     */
    private final int mHorizontalPadding;
    private float mRatio = 1f;
    private final ClipZoomImageView mZoomImageView;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
        mZoomImageView = new ClipZoomImageView(context);
        // The border view is added second, so it draws above the image. It is not clickable, so
        // touches pass through it to the image view.
        addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new ClipBorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRatio(float ratio) {
        // A ratio of zero or below falls back to 1, a square frame. Changing the ratio refits the
        // image and discards any zoom or pan.
        mRatio = ratio > 0 ? ratio : 1f;
        mZoomImageView.fitToFrame();
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        mZoomImageView.setImageBitmap(bitmap);
        mZoomImageView.fitToFrame();
    }

    /** The part of the image inside the frame, at the size the frame has on screen. */
    public Bitmap clip() {
        Rect frame = getFrame();
        // Draws the image view at full layout size into an offscreen bitmap and then cuts out the
        // frame. The overlay is not drawn, so the result has no shading. The view must be laid
        // out, because a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mZoomImageView.draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    private Rect getFrame() {
        // Example: a 1080 x 1920 view with 60 px padding and ratio 1.5 gives width 960, height 640
        // and top (1920 - 640) / 2 = 640, so the frame is (60, 640, 1020, 1280). The height is
        // capped at the view height, and both sides are at least 1.
        int width = Math.max(getWidth() - 2 * mHorizontalPadding, 1);
        int height = Math.max(Math.min((int) (width / mRatio), getHeight()), 1);
        int top = Math.max((getHeight() - height) / 2, 0);
        return new Rect(mHorizontalPadding, top, mHorizontalPadding + width, top + height);
    }

    /** The image under the frame, moved by one finger and scaled by two. */
    private class ClipZoomImageView extends ImageView {

        private final Matrix mMatrix = new Matrix();
        private final ScaleGestureDetector mScaleDetector;
        /**
         * The scale at which the image just covers the frame; pinches keep the scale between this
         * value and four times it.
         */
        private float mMinScale = 1f;
        private float mLastX;
        private float mLastY;

        ClipZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = currentScale();
                    float factor = detector.getScaleFactor();
                    // Clamps the factor so the resulting scale stays in [mMinScale, 4 *
                    // mMinScale]. For example, at scale 2 with mMinScale 1, a factor of 3 is cut
                    // to 2, which gives scale 4.
                    factor = Math.max(mMinScale / scale, Math.min(factor, mMinScale * 4 / scale));
                    mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fitToFrame();
        }

        /** Scales the image to just cover the frame, centred on it. */
        void fitToFrame() {
            Drawable drawable = getDrawable();
            // Before the first layout the width is 0 and the frame means nothing; onSizeChanged
            // runs this again once a size is known.
            if (drawable == null || getWidth() == 0) {
                return;
            }
            Rect frame = getFrame();
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            // The larger of the two ratios makes both sides cover the frame. A 2000 x 1000 image
            // on a 960 x 640 frame gets max(0.48, 0.64) = 0.64, which is 1280 x 640, centred so
            // that 160 px hang over each side.
            mMinScale = Math.max((float) frame.width() / dw, (float) frame.height() / dh);
            mMatrix.reset();
            mMatrix.postScale(mMinScale, mMinScale);
            mMatrix.postTranslate(frame.exactCenterX() - dw * mMinScale / 2, frame.exactCenterY() - dh * mMinScale / 2);
            setImageMatrix(mMatrix);
        }

        private float currentScale() {
            float[] values = new float[9];
            mMatrix.getValues(values);
            // The matrix only ever gets uniform scales and translations, so the x scale is the
            // zoom.
            return values[Matrix.MSCALE_X];
        }

        /** Moves the image back so that it covers the frame, then shows it. */
        private void applyMatrix() {
            Drawable drawable = getDrawable();
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mMatrix.mapRect(bounds);
            Rect frame = getFrame();
            // Maps the image bounds to the screen and shifts them so that no edge sits inside the
            // frame. Because the scale is at least mMinScale, the image is at least as large as
            // the frame, and one shift per axis is enough.
            float dx = bounds.left > frame.left ? frame.left - bounds.left
                    : bounds.right < frame.right ? frame.right - bounds.right : 0;
            float dy = bounds.top > frame.top ? frame.top - bounds.top
                    : bounds.bottom < frame.bottom ? frame.bottom - bounds.bottom : 0;
            mMatrix.postTranslate(dx, dy);
            setImageMatrix(mMatrix);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (getDrawable() == null) {
                return false;
            }
            mScaleDetector.onTouchEvent(event);
            float x = 0;
            float y = 0;
            int action = event.getActionMasked();
            // On ACTION_POINTER_UP the lifting finger is still reported, so it is left out of the
            // average.
            int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            int count = event.getPointerCount();
            int div = skip >= 0 ? count - 1 : count;
            for (int i = 0; i < count; i++) {
                if (i == skip) {
                    continue;
                }
                // The image follows the centroid of the fingers still down, and that centroid is
                // recorded on every event, so adding or lifting a finger does not make the image
                // jump.
                x += event.getX(i) / div;
                y += event.getY(i) / div;
            }
            // While a pinch is in progress only the scale listener moves the image. The centroid
            // is still recorded, so the drag resumes smoothly afterwards.
            if (action == MotionEvent.ACTION_MOVE && !mScaleDetector.isInProgress()) {
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                applyMatrix();
            }
            mLastX = x;
            mLastY = y;
            return true;
        }
    }

    /** Darkens what lies outside the frame and outlines the frame. */
    private class ClipBorderView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipBorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Rect frame = getFrame();
            mPaint.setStyle(Paint.Style.FILL);
            // Semi-transparent black. The four rectangles cover the top band, the bottom band and
            // the two sides of the frame without overlapping, so the shade is even.
            mPaint.setColor(0xAA000000);
            canvas.drawRect(0, 0, getWidth(), frame.top, mPaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            // A stroke one dp wide.
            mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
            canvas.drawRect(frame, mPaint);
        }
    }
}
