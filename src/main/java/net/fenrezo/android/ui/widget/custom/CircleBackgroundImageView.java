/*
 * An image view that paints a filled circle behind its image, with an optional ring around it.
 * Sizes are computed in onSizeChanged and used in onDraw, so the circle always fits the smaller
 * half-dimension of the view. Colors, stroke width and the ring flag are read from the
 * CircleTextView attribute set.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.fenrezo.android.ui.R;

public class CircleBackgroundImageView extends ImageView {

    private int mFrameColor, mCircleColor;
    private int mWidthCenter;
    private int mHeightCenter;
    private int mFrameRadios, mCircleRadios;
    private float mStrokeWidth;
    private Paint mPaint;
    private boolean mHasFrame;//是否有边框

    public CircleBackgroundImageView(Context context) {
        this(context, null, 0);
    }

    public CircleBackgroundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // It reads the same styleable as CircleTextView, so those attribute names apply here.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleTextView);
        mFrameColor = array.getColor(R.styleable.CircleTextView_frameColor, Color.WHITE);// 边框颜色
        mCircleColor = array.getColor(R.styleable.CircleTextView_circleColor, Color.WHITE);//圆形背景颜色
        mStrokeWidth = array.getDimensionPixelSize(R.styleable.CircleTextView_strokeWidth,
                getResources().getDimensionPixelSize(R.dimen.circle_textView_stroke_width));//边框宽度
        mHasFrame = array.getBoolean(R.styleable.CircleTextView_hasFrame, false);//是否有边框
        array.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The stroke width is set once. Only the STROKE pass below uses it.
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public int getFrameColor() {
        return mFrameColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCircleColor);// 设置填充圆圈的颜色
        canvas.drawCircle(mWidthCenter, mHeightCenter, mCircleRadios, mPaint);

        if (mHasFrame) {
            mPaint.setColor(mFrameColor);// 设置圆圈边框的颜色
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(mWidthCenter, mHeightCenter, mFrameRadios, mPaint);
        }
        // super.onDraw runs last so the image is painted over the circle.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidthCenter = (int) (w * 0.5f);// 圆心的x坐标
        mHeightCenter = (int) (h * 0.5f);
        // 圆的半径取长宽中较小的部分
        int radios = mWidthCenter < mHeightCenter ? mWidthCenter : mHeightCenter;
        // With a stroke width of 4, the fill radius is 40 − 4 = 36. The ring is drawn at 40 − 2 =
        // 38; because a stroke is centered on its path, the ring covers 36 to 40 and meets the
        // fill without overlap.
        mCircleRadios = (int) (radios - mStrokeWidth);
        mFrameRadios = (int) (radios - mStrokeWidth * 0.5f);
    }

    /**
     * These setters do not invalidate, so the change shows on the next redraw.
     */
    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
    }

    public void setFrameColor(int frameColor) {
        mFrameColor = frameColor;
    }

    public void setHasFrame(boolean hasFrame) {
        mHasFrame = hasFrame;
    }
}
