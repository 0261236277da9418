/*
 * Shows an image with any of its four corners rounded. It draws the normal view into an offscreen
 * bitmap and then erases a corner-shaped sliver at each rounded corner. init reads the radii and
 * an optional width-to-height ratio from XML attributes, sets hasRound and creates the paints.
 * onSizeChanged rebuilds the corner paths for the new size and drops the old bitmap; draw then
 * lazily creates a bitmap of the current size, renders into it, punches out the paths and copies
 * the result to the real canvas. When no radius is positive or the view has no size yet, drawing
 * falls through to ImageView unchanged.
 */
package net.fenrezo.space.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.fenrezo.app.space.R;

@SuppressLint("AppCompatCustomView")
public class RoundCornerImageView extends ImageView {

    /**
     * Offscreen canvas wrapping mTmpBitmap; initCanvasOrigin creates both together and
     * onSizeChanged clears both together, so a size change makes draw build new ones.
     */
    private Canvas mCanvasOrigin;
    private Bitmap mTmpBitmap;
    /**
     * Scratch bounds for each arc's enclosing square, shared by all four initXxxPath methods and
     * overwritten on every call, so it holds no lasting state.
     */
    private final RectF mTmpRectF = new RectF();
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    /**
     * Width divided by height; 0 means onMeasure leaves the height spec alone.
     */
    private float ratio;

    /**
     * 用于圆角部分的绘制
     */
    private Path topLeftPath;
    private Path topRightPath;
    private Path bottomLeftPath;
    private Path bottomRightPath;
    /**
     * White, anti-aliased paint in DST_OUT mode: wherever a corner path is filled, it removes the
     * pixels already drawn instead of painting over them.
     */
    private Paint roundPaint;

    /**
     * Plain paint with no xfermode (normal SRC_OVER) for copying the finished bitmap onto the real
     * canvas.
     */
    private Paint defaultPaint;
    private boolean hasRound;

    public RoundCornerImageView(Context context) {
        super(context);
        ratio = 0;
        init(context, null);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ratio = 0;
        init(context, attrs);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ratio = 0;
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ratio = 0;
        init(context, attrs);
    }

    /**
     * A zero width or height would make Bitmap.createBitmap in initCanvasOrigin throw, so rounded
     * drawing waits until layout has given the view a size.
     */
    private boolean canDrawRound() {
        return hasRound && getWidth() != 0 && getHeight() != 0;
    }

    /**
     * Each per-corner attribute falls back to the shared radius. For example, radius=8dp with
     * topLeftRadius=0 rounds the other three corners by 8dp in pixels and leaves the top-left
     * square. Without attrs, every radius stays 0 and hasRound ends false.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
            if (typedArray != null) {
                int radius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_radius, 0);
                topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_topLeftRadius, radius);
                topRightRadius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_topRightRadius, radius);
                bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_bottomLeftRadius, radius);
                bottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_bottomRightRadius, radius);
                typedArray.recycle();
            }

            TypedArray ratioTypedArray = context.obtainStyledAttributes(attrs, net.fenrezo.android.ui.R.styleable.RatioImageView);
            if (ratioTypedArray != null) {
                ratio = ratioTypedArray.getFloat(net.fenrezo.android.ui.R.styleable.RatioImageView_ratio, 0);
                ratioTypedArray.recycle();
            }
        }
        setHasRound();
    }

    /**
     * Builds the sliver between the corner and its quarter circle: two straight edges along the
     * sides, then an arc from the circle's bottom point round to its left point. With r=10 and
     * height 80 the arc box is (0,60)-(20,80). An existing path is kept, so it must be nulled
     * first when the size changes; a radius of 0 or less leaves the path null.
     */
    private void initBottomLeftPath() {
        if (bottomLeftRadius > 0) {
            if (bottomLeftPath != null) {
                return;
            }
            bottomLeftPath = new Path();
            int height = getHeight();
            bottomLeftPath.moveTo(0, height - bottomLeftRadius);
            bottomLeftPath.lineTo(0, height);
            bottomLeftPath.lineTo(bottomLeftRadius, height);
            mTmpRectF.setEmpty();
            mTmpRectF.set(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);
            bottomLeftPath.arcTo(mTmpRectF, 90, 90);
            bottomLeftPath.close();
        } else {
            bottomLeftPath = null;
        }
    }

    /**
     * Mirror of the bottom-left case: the arc sweeps from 0° (right point) to 90° (bottom point).
     * With r=10, width 100 and height 80, the box is (80,60)-(100,80).
     */
    private void initBottomRightPath() {
        if (bottomRightRadius > 0) {
            if (bottomRightPath != null) {
                return;
            }
            bottomRightPath = new Path();
            int width = getWidth();
            int height = getHeight();
            bottomRightPath.moveTo(width - bottomRightRadius, height);
            bottomRightPath.lineTo(width, height);
            bottomRightPath.lineTo(width, height - bottomRightRadius);
            mTmpRectF.setEmpty();
            mTmpRectF.set(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height);
            bottomRightPath.arcTo(mTmpRectF, 0, 90);
            bottomRightPath.close();
        } else {
            bottomRightPath = null;
        }
    }

    /**
     * Reuses the existing bitmap; onSizeChanged nulls it so that the next draw makes a new one at
     * the current size.
     */
    private void initCanvasOrigin() {
        if (mTmpBitmap != null) {
            return;
        }
        mTmpBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mCanvasOrigin = new Canvas(mTmpBitmap);
    }

    /**
     * The arc starts at -90° (top point) and sweeps 90° counterclockwise to the left point,
     * closing the shape between the corner and the circle.
     */
    private void initTopLeftPath() {
        if (topLeftRadius > 0) {
            if (topLeftPath != null) {
                return;
            }
            topLeftPath = new Path();
            topLeftPath.moveTo(0, topLeftRadius);
            topLeftPath.lineTo(0, 0);
            topLeftPath.lineTo(topLeftRadius, 0);
            mTmpRectF.setEmpty();
            mTmpRectF.set(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            topLeftPath.arcTo(mTmpRectF, -90, -90);
            topLeftPath.close();
        } else {
            topLeftPath = null;
        }
    }

    /**
     * The arc sweeps from -90° to 0°; with r=10 and width 100 the arc box is (80,0)-(100,20).
     */
    private void initTopRightPath() {
        if (topRightRadius > 0) {
            if (topRightPath != null) {
                return;
            }
            topRightPath = new Path();
            int width = getWidth();
            topRightPath.moveTo(width, topRightRadius);
            topRightPath.lineTo(width, 0);
            topRightPath.lineTo(width - topRightRadius, 0);
            mTmpRectF.setEmpty();
            mTmpRectF.set(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            topRightPath.arcTo(mTmpRectF, -90, 90);
            topRightPath.close();
        } else {
            topRightPath = null;
        }
    }

    private void resetRoundPath() {
        bottomRightPath = null;
        bottomLeftPath = null;
        topRightPath = null;
        topLeftPath = null;
    }

    /**
     * The paints are made the first time any radius is positive and are then kept.
     */
    private void setHasRound() {
        hasRound = topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0;

        if (hasRound && roundPaint == null) {
            roundPaint = new Paint();
            roundPaint.setColor(Color.WHITE);
            roundPaint.setAntiAlias(true);
            roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            defaultPaint = new Paint();
            defaultPaint.setXfermode(null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!canDrawRound()) {
            super.draw(canvas);
            return;
        }
        // draw into an offscreen bitmap, cut the corners out with DST_OUT, then copy to the real canvas
        initCanvasOrigin();
        // Clearing to transparent first stops the previous frame from showing through wherever the
        // new content is transparent.
        mCanvasOrigin.drawColor(0, PorterDuff.Mode.CLEAR);
        super.draw(mCanvasOrigin);
        if (topLeftPath != null) {
            mCanvasOrigin.drawPath(topLeftPath, roundPaint);
        }
        if (topRightPath != null) {
            mCanvasOrigin.drawPath(topRightPath, roundPaint);
        }
        if (bottomLeftPath != null) {
            mCanvasOrigin.drawPath(bottomLeftPath, roundPaint);
        }
        if (bottomRightPath != null) {
            mCanvasOrigin.drawPath(bottomRightPath, roundPaint);
        }
        canvas.drawBitmap(mTmpBitmap, 0, 0, defaultPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The ratio fixes the height from the width: width 300 with ratio 1.5 gives an EXACTLY
        // spec of 200. The cast truncates, so 301 / 1.5 = 200.67 becomes 200.
        int heightSpec = ratio == 0 ? heightMeasureSpec : MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The paths are dropped first because each initXxxPath keeps any existing path and would
        // otherwise keep the old size's geometry. The bitmap is released only when rounded drawing
        // is possible, and draw recreates it at the new size.
        resetRoundPath();
        if (canDrawRound()) {
            initTopLeftPath();
            initTopRightPath();
            initBottomLeftPath();
            initBottomRightPath();
            if (mTmpBitmap != null) {
                mTmpBitmap.recycle();
                mTmpBitmap = null;
                mCanvasOrigin = null;
            }
        }
    }

    /**
     * Takes effect when onMeasure next runs.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
