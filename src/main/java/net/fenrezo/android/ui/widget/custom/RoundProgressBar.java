/*
 * Paints a background ring or disc, then, by mode, a progress arc with a percent label or a "value
 * / max" fraction. setMax and setValue set the range and the current value, from which the arc
 * sweep is derived. In reverse mode, setValue runs a java.util.Timer task that grows the sweep in
 * steps and updates shared fields under the view's lock before posting a redraw. release cancels
 * that timer.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class RoundProgressBar extends View {
    /**
     * Mode constants come from the progressMode attribute or setMode: STROKE draws ring and arc
     * only, and STROKE_TEXT adds the percent label. STROKE_FILL draws a filled disc and sector,
     * while CUSTOM_TEXT fills the disc and shows the fraction instead of an arc.
     */
    public static final int STROKE = 0;
    public static final int STROKE_TEXT = 1;

    public static final int STROKE_FILL = 2;
    public static final int CUSTOM_TEXT = 3;

    /**
     * Canvas angles start at 3 o'clock and run clockwise, so -90 starts the arc at the top.
     */
    private int startPos = -90;

    private int max;       //最大值
    private int value;   // 当前进度
    /**
     * Sweep angle for the current value, value * 360 / max.
     */
    private float mMaxAngle;
    private float mStep;

    private int mBackColor;
    private int mFontColor;
    private int mTextColor;
    private int percent;
    /**
     * Sweep reached so far by the reverse animation; the timer thread writes it.
     */
    private float mTempValue;
    private int mMode;
    private boolean isFill;
    /**
     * Half the width of "%" at the current text size, used as the vertical offset of the label;
     * only setTextSize updates it.
     */
    private int textHalfSize;
    private float mTextSize;
    private float mBorderWidth;
    private float mHalfBorder;
    private boolean isReverse;

    private Paint.Style style;
    private String mValueString;
    private String mMaxValueString;
    private float mValueWidth;
    private float mMaxValueWidth;

    private Paint mPaint;

    //--------------------------------------------------------------------------------
    //                             timer
    //--------------------------------------------------------------------------------
    private Timer mProgressTimer;
    private TimerTask mProgressTimerTask;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 粗线画笔
        mPaint = new Paint();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mBackColor = array.getColor(R.styleable.RoundProgressBar_progressBackColor, getResources().getColor(R.color.gray_light));
        mFontColor = array.getColor(R.styleable.RoundProgressBar_progressFrontColor, getResources().getColor(R.color.blue));
        mTextColor = array.getColor(R.styleable.RoundProgressBar_progressTextColor, getResources().getColor(R.color.gray_darker));
        mTextSize = array.getDimension(R.styleable.RoundProgressBar_progressTextSize, getResources().getDimensionPixelSize(R.dimen.round_progress_text_size));

        isReverse = array.getBoolean(R.styleable.RoundProgressBar_isReverse, false);
        mBorderWidth = array.getDimension(R.styleable.RoundProgressBar_progressBorderWidth, getResources().getDimensionPixelSize(R.dimen.round_progress_border_width));
        mHalfBorder = mBorderWidth * 0.5f;

        mMode = array.getInteger(R.styleable.RoundProgressBar_progressMode, STROKE_TEXT);
        // Filled modes use FILL_AND_STROKE for the circle and pass useCenter to drawArc, giving a
        // disc and a sector.
        isFill = mMode == STROKE_FILL || mMode == CUSTOM_TEXT;
        style = isFill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE;
        array.recycle();

        mPaint.setTextSize(mTextSize);
        mPaint.setAntiAlias(true);  // 消除锯齿
    }


    void drawCustom(Canvas canvas, int size) {
        mPaint.setColor(mTextColor);
        mPaint.setStrokeWidth(0);
        // Draws a slash from lower left to upper right across the middle of the view.
        float startXY = size * 0.3F;
        float endXY = size * 0.7F;
        canvas.drawLine(startXY, endXY, endXY, startXY, mPaint);

        float valueStableY = size * 0.43F;
        float maxValueStableY = size * 0.72F;

        float midX = size * 0.5F;

        // When the max text is wider, the value text moves left by half the difference: max width
        // 30 and value width 10 give 10, so the value ends 10 pixels left of center.
        int offset = (int) ((mMaxValueWidth - mValueWidth) * 0.5F);
        offset = offset < 0 ? 0 : offset;

        canvas.drawText(mValueString, midX - mValueWidth - offset, valueStableY, mPaint);
        // The max text starts at the center, below the slash.
        canvas.drawText(mMaxValueString, midX, maxValueStableY, mPaint);
    }

    void drawNormal(Canvas canvas, int midSelf, int radius) {
        // In reverse mode the timer task sets the label instead.
        if (!isReverse) {
            // Rounded percent: value 2 of 3 gives 66.67 + 0.5, so 67.
            percent = (int) (value * 100.0F / max + 0.5);
        }

        if (mMode == STROKE_TEXT) {
            mPaint.setStrokeWidth(0); //设置画笔粗细
            mPaint.setColor(mTextColor);
            float textWidth = mPaint.measureText(percent + "%") * 0.5F;
            canvas.drawText(percent + "%", midSelf - textWidth, textHalfSize + midSelf, mPaint); //画出进度百分比
        }

        if (value > 0) {
            mPaint.setStrokeWidth(mBorderWidth); //设置画笔粗细
            mPaint.setColor(mFontColor);
            RectF oval = new RectF(midSelf - radius, midSelf - radius, midSelf + radius, midSelf + radius); // 用于定义的圆弧的形状和大小的界限
            mPaint.setStyle(style); // 根据进度画圆弧

            if (isReverse) {
                // Starts mMaxAngle before the top and sweeps mTempValue clockwise, so the arc
                // grows toward the top and ends there when the animation finishes.
                canvas.drawArc(oval, 270 - mMaxAngle, mTempValue, isFill, mPaint);
            } else {
                canvas.drawArc(oval, startPos, mMaxAngle, isFill, mPaint);
            }
        }
    }

    public int getMax() {
        return max;
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Widths are measured on every draw, so drawCustom sees the current text and size.
        mValueWidth = TextUtils.isEmpty(mValueString) ? 0 : mPaint.measureText(mValueString);
        mMaxValueWidth = TextUtils.isEmpty(mMaxValueString) ? 0 : mPaint.measureText(mMaxValueString);

        int width = getWidth();
        int midSelf = (int) (getWidth() * 0.5f);
        // The radius keeps the stroke inside the view; the center uses half the width for both
        // coordinates, so the ring fits a square of the view's width.
        int radius = (int) (midSelf - mHalfBorder);

        mPaint.setColor(mBackColor);
        mPaint.setStyle(style);
        mPaint.setStrokeWidth(mBorderWidth);
        canvas.drawCircle(midSelf, midSelf, radius, mPaint);

        if (mMode == CUSTOM_TEXT) {
            drawCustom(canvas, width);
        } else {
            drawNormal(canvas, midSelf, radius);
        }
    }

    public void release() {
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    public void setBackColor(int backColor) {
        this.mBackColor = backColor;
    }

    public void setMax(int max) {
        this.max = max;
        mMaxValueString = String.valueOf(max);
    }

    public void setMode(int mode) {
        this.mMode = mode;
        this.isFill = mMode == STROKE_FILL || mMode == CUSTOM_TEXT;
        this.style = isFill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = DisplayUtil.dip2px(textSize);
        mPaint.setTextSize(mTextSize);
        textHalfSize = (int) (mPaint.measureText("%") * 0.5f);
    }

    public synchronized void setValue(int progress) {
        // Clamps progress into 0..max before the sweep is derived.
        progress = Math.max(0, progress);
        progress = Math.min(max, progress);

        mValueString = String.valueOf(progress);

        this.value = progress;
        this.mMaxAngle = value * 360.0F / max;


        if (isReverse) {
            startAnimation();
        } else {
            postInvalidate();
        }

    }

    public void startAnimation() {
        startAnimation(1000, 20);
    }

    public synchronized void startAnimation(long totalTime, long gap) {
        if (mMaxAngle <= 0) return;
        // The step per tick splits the sweep over totalTime / gap ticks: 180 degrees over 1000 /
        // 20 = 50 ticks gives 3.6.
        mStep = (mMaxAngle * 1.0F) / (totalTime / gap); //初始化单位差
        mTempValue = 0.0F;

        // Cancels both the old timer and the old task, so a restart never leaves two animations
        // running.
        if (null != mProgressTimer) {
            mProgressTimer.cancel();
        }
        mProgressTimer = new Timer();
        // The task keeps its own timer, so it cancels that one even after a newer animation
        // replaces the field.
        final Timer timer = mProgressTimer;

        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }

        mProgressTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (RoundProgressBar.this) {
                    // A task that has been replaced stops updating shared fields.
                    if (mProgressTimerTask != this) return;
                    mTempValue = mTempValue + mStep;
                    percent = (int) ((mTempValue * 100) / 360.0F);
                    if (mTempValue >= mMaxAngle) { //判断是否超出偏移量
                        mTempValue = mMaxAngle;
                        // The final label is rounded from the full sweep, matching the rounding in
                        // drawNormal.
                        percent = (int) ((mMaxAngle * 100) / 360.0F + 0.5);
                        timer.cancel(); //取消定时器
                        cancel();
                    }
                }
                postInvalidate(); //刷新画布
            }
        };
        // First tick after 100 ms, then every gap ms.
        mProgressTimer.scheduleAtFixedRate(mProgressTimerTask, 100, gap);
    }
}
