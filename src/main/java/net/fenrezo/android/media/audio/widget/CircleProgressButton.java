/*
 * Draws a circular progress ring with a shape centred inside it: a circle, a rounded square or a
 * rounded triangle, in the current pattern's colour. onMeasure rebuilds the ring and centre
 * rectangles and the triangle path whenever the measured size changes. onDraw paints a grey ring,
 * then the progress arc from the top, then the centre shape. Progress is a count against max:
 * setMax resets it to zero and setProgress caps it at max. The arc and the centre shape both use
 * mCurrentPattern's colour.
 */
package net.fenrezo.android.media.audio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressButton extends View
{
    /**
     * Corner radius in pixels for the rounded square and triangle; the triangle's tip uses RADIUS
     * / 2, which is 5 by integer division.
     */
    public static final int RADIUS = 10;

    /**
     * Inset of the ring from the centred square on each side; the 5-pixel stroke straddles the
     * ring rect's edge.
     */
    public static final int RECT_PADDING = 10;

    /**
     * Last measured size, compared in onMeasure to decide whether the geometry must be rebuilt.
     */
    private float width;
    private float height;
    private int max;

    private int progress;
    private int mProgressColor = 0xFF00B2F3;

    /**
     * Null until the first onMeasure; onDraw relies on it and on mCenterRect being built by then.
     */
    private RectF mProgressRect;

    private RectF mCenterRect;

    //外圈进度的paint
    private Paint mProgressPaint;

    //可复用的画笔，用于绘制圆形，三角形，方角形
    private Paint mCenterPatternPaint;

    private Path mTrianglePath;

    /**
     * A shape value that matches none of these constants draws no centre pattern.
     */
    public static final int CIRCLE = 1;

    public static final int ROUND_RECT = 2;

    public static final int ROUND_TRIANGLE = 3;

    //默认是红色圆形
    public CenterPatternHolder mCurrentPattern = new CenterPatternHolder(CIRCLE, 0xFFFF5555);

    /**
     * Redraws only here; changing the colour or shape on the returned holder takes effect on the
     * next invalidate.
     */
    public void setCurrentPattern(CenterPatternHolder centerPatternHolder)
    {
        mCurrentPattern = centerPatternHolder;
        invalidate();
    }

    public CenterPatternHolder getCurrentPattern()
    {
        return mCurrentPattern;
    }

    /**
     * A non-static inner class, so outside code creates one with button.new
     * CenterPatternHolder(...); the no-argument constructor leaves shape 0 (nothing drawn) and
     * colour 0 (transparent).
     */
    public class CenterPatternHolder
    {
        private int color;
        private int shape;

        public CenterPatternHolder()
        {
        }

        public CenterPatternHolder(int shape, int color)
        {
            this.shape = shape;
            this.color = color;
        }

        public int getColor()
        {
            return color;
        }

        public int getShape()
        {
            return shape;
        }

        public void setColor(int color)
        {
            this.color = color;
        }

        public void setShape(int shape)
        {
            this.shape = shape;
        }
    }

    public CircleProgressButton(Context context)
    {
        super(context);
        init();
    }

    public CircleProgressButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CircleProgressButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /*
     * 绘制外圈。
     * */
    private void drawProgress(Canvas canvas)
    {
        float progressAngle;
        // With max 0 the fraction is forced to 0 rather than dividing. Example: progress 30, max
        // 120 gives 0.25 and a 90 degree arc.
        if (max != 0)
        {
            progressAngle = progress / (float) max;
        }
        else
        {
            progressAngle = 0;
        }

        //背景的灰色圆环
        mProgressPaint.setColor(0xFFEEEEEE);
        // Drawn as a full stroked circle whose radius is half the ring rect's width.
        canvas.drawCircle(mProgressRect.centerX(), mProgressRect.centerY(), mProgressRect.width() / 2, mProgressPaint);

        mProgressPaint.setColor(mCurrentPattern.getColor());
        float progressRotation = progressAngle * 360;
        // A zero sweep is skipped, so at no progress only the grey ring shows.
        if (progressRotation != 0)
        {
            //真实进度覆盖在背景上
            canvas.drawArc(mProgressRect, -90, progressRotation, false, mProgressPaint);
        }
    }

    private void init()
    {
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(5);
        mProgressPaint.setStyle(Paint.Style.STROKE);

        mCenterPatternPaint = new Paint();
        mCenterPatternPaint.setAntiAlias(true);
        mCenterPatternPaint.setStrokeCap(Paint.Cap.ROUND);
        mCenterPatternPaint.setStyle(Paint.Style.FILL);
    }

    private void initDrawRect()
    {
        //以宽高中较小者为边长，在视图中居中取正方形区域
        float squareSize = (width > height) ? height : width;
        // Example: a 300x200 view gives a square of side 200 with margins 50 and 0, so the ring
        // rect is (60,10,240,190).
        float horizontalMargin = (width - squareSize) / 2;
        float verticalMargin = (height - squareSize) / 2;


        mProgressRect = new RectF(horizontalMargin + RECT_PADDING,
                verticalMargin + RECT_PADDING,
                horizontalMargin + squareSize - RECT_PADDING,
                verticalMargin + squareSize - RECT_PADDING);

        //中心图案区域为外圈的一半大小
        Matrix matrix = new Matrix();
        // With the example ring rect this gives a centre rect of (105,55,195,145), 90 pixels wide.
        matrix.postScale(0.5f, 0.5f, mProgressRect.centerX(), mProgressRect.centerY());
        mCenterRect = new RectF();
        matrix.mapRect(mCenterRect, mProgressRect);

    }

    private void initTrianglePath()
    {
        mTrianglePath = new Path();

        Matrix matrix = new Matrix();
        // Scaling about the left edge keeps the left side in place; in the example the triangle
        // box becomes (105,55,172.5,145).
        matrix.postScale(0.75f, 1.0f, mCenterRect.left, mCenterRect.top);
        RectF triangleRectF = new RectF();
        matrix.mapRect(triangleRectF, mCenterRect);

        // Traced from the top of the left edge down to a rounded bottom-left corner, to a rounded
        // tip at the right middle, then to a rounded top-left corner. Each quadTo uses the sharp
        // corner as its control point.
        mTrianglePath.moveTo(triangleRectF.left, triangleRectF.top + RADIUS);
        mTrianglePath.lineTo(triangleRectF.left, triangleRectF.bottom - RADIUS);
        mTrianglePath.quadTo(triangleRectF.left, triangleRectF.bottom, triangleRectF.left + RADIUS, triangleRectF.bottom);
        mTrianglePath.lineTo(triangleRectF.right - RADIUS / 2, triangleRectF.centerY() + RADIUS / 2);
        mTrianglePath.quadTo(triangleRectF.right, triangleRectF.centerY(), triangleRectF.right - RADIUS / 2, triangleRectF.centerY() - RADIUS / 2);
        mTrianglePath.lineTo(triangleRectF.left + RADIUS, triangleRectF.top);
        mTrianglePath.quadTo(triangleRectF.left, triangleRectF.top, triangleRectF.left, triangleRectF.top + RADIUS);
        //横向压缩后右移，使三角形居中
        mTrianglePath.offset(triangleRectF.width() / 4, 0);
    }

    public int getMax()
    {
        return max;
    }

    public int getProgress()
    {
        return progress;
    }

    /*
     * 先绘制外圈进度，再绘制中心图案
     * */
    @Override
    protected void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);
        drawProgress(canvas);
        drawCenterPattern(canvas);

    }

    private void drawCenterPattern(Canvas canvas)
    {
        mCenterPatternPaint.setColor(mCurrentPattern.getColor());

        switch (mCurrentPattern.getShape())
        {
            case CIRCLE:
                canvas.drawCircle(mCenterRect.centerX(),mCenterRect.centerY(),mCenterRect.width()/2,mCenterPatternPaint);
                break;
            case ROUND_RECT:
                canvas.drawRoundRect(mCenterRect, RADIUS, RADIUS, mCenterPatternPaint);
                break;
            case ROUND_TRIANGLE:
                canvas.drawPath(mTrianglePath, mCenterPatternPaint);
                break;
        }
    }

    public void setProgressColor(int pressedColor)
    {
        this.mProgressColor = pressedColor;
    }

    /**
     * 尺寸变化时重新初始化绘制区域
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The null check forces the first build; after that, the geometry is rebuilt only on an
        // actual size change.
        if (mProgressRect == null || width != getMeasuredWidth() || height != getMeasuredHeight())
        {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            initDrawRect();
            initTrianglePath();
        }
    }

    public void setMax(int max)
    {
        this.max = max;
        progress = 0;
        invalidate();
    }

    public void setProgress(int progress)
    {
        // Values at or above max become max, for example max 100 and setProgress(150) give 100;
        // postInvalidate allows calls from threads other than the UI thread.
        this.progress = max <= progress ? max : progress;
        postInvalidate();
    }
}
