/*
 * Paints a circle behind centred text. Attributes give the fill colour, an optional ring with its
 * colour, and the stroke width, and the setters change the colours and the ring later and redraw.
 * onDraw fits the circle to the shorter half-side of the view and fills it inset by the stroke
 * width. It draws the ring when enabled, then lets TextView draw the text over both.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import net.fenrezo.android.ui.R;

/**
 * A TextView that paints a filled circle, and optionally a ring, behind its centred text. It reads
 * the same attributes as CircleBackgroundImageView.
 */
public class CircleTextView extends TextView {

    private int mFrameColor, mCircleColor;
    private float mStrokeWidth;
    private boolean mHasFrame;
    private Paint mPaint;

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both colours default to white and the ring is off by default. The stroke width falls
        // back to a dimension resource.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleTextView);
        mFrameColor = array.getColor(R.styleable.CircleTextView_frameColor, Color.WHITE);
        mCircleColor = array.getColor(R.styleable.CircleTextView_circleColor, Color.WHITE);
        mStrokeWidth = array.getDimensionPixelSize(R.styleable.CircleTextView_strokeWidth,
                getResources().getDimensionPixelSize(R.dimen.circle_textView_stroke_width));
        mHasFrame = array.getBoolean(R.styleable.CircleTextView_hasFrame, false);
        array.recycle();

        // Centred text keeps the label in the middle of the circle.
        setGravity(Gravity.CENTER);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The stroke width is set only here, and it also insets the fill; no setter changes it
        // later.
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() * 0.5f;
        float cy = getHeight() * 0.5f;
        // The radius fits the shorter side: a 100 by 60 px view gives radius 30 at (50, 30).
        float radius = Math.min(cx, cy);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCircleColor);
        // The fill ends one stroke width inside the radius, and the ring is centred half a stroke
        // inside it, so the ring covers exactly the band between the fill and the radius. For
        // example, radius 30 and stroke 4 give a fill of 26 and a ring from 26 to 30.
        canvas.drawCircle(cx, cy, radius - mStrokeWidth, mPaint);
        if (mHasFrame) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mFrameColor);
            canvas.drawCircle(cx, cy, radius - mStrokeWidth * 0.5f, mPaint);
        }
        // super.onDraw runs last so the text lands on top of the circle.
        super.onDraw(canvas);
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
        invalidate();
    }

    public void setFrameColor(int frameColor) {
        mFrameColor = frameColor;
        invalidate();
    }

    public void setHasFrame(boolean hasFrame) {
        mHasFrame = hasFrame;
        invalidate();
    }
}
