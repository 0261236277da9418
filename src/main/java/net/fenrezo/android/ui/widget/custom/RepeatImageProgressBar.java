/*
 * Draws a row of repeated copies of a background bitmap, then overlays copies of a foreground
 * bitmap clipped to a fraction of the row's width, like a rating-style progress bar. Attributes
 * supply both images, the item spacing, a fixed or maximum item count and a starting fraction.
 * onMeasure fixes the view size and may rescale both bitmaps to fit an exact height. It then calls
 * prepareDrawData to settle the item count and the centering offsets that onDraw uses. bindData
 * animates the fraction through a ValueTimerTask whose callback feeds bindDataWithOutAnim, which
 * clamps the value and redraws.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.ValueTimerTask;

public class RepeatImageProgressBar extends View {

    /**
     * Fraction of the row covered by the foreground, kept in 0..1 by bindDataWithOutAnim.
     */
    private float mPercent;
    private float mCurrentPercent;
    private int mDrawableWidth;
    private int mDrawableHeight;
    private int mViewWidth;
    private int mViewHeight;
    private Bitmap mBackgroundBitmap;
    private Bitmap mForegroundBitmap;
    private RectF mForegroundDestRect;

    /**
     * Offsets that center the row inside the view; prepareDrawData sets them and onDraw applies
     * them as a canvas translation.
     */
    private int mShiftLeft;
    private int mShiftTop;
    /**
     * Number of copies drawn; it starts at the fixed count, and when that is 0 it is computed from
     * the measured width.
     */
    private int mItemCount;
    private int mFixItemCount;
    private int mMaxItemCount;
    private ValueTimerTask mAnimTimerTask;
    private int mItemLeftMargin;

    public RepeatImageProgressBar(Context context) {
        this(context, null);
    }

    public RepeatImageProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RepeatImageProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RepeatImageProgressBar);
        Drawable backgroundDrawable = ta.getDrawable(R.styleable.RepeatImageProgressBar_ripb_backgroundImage);
        Drawable foregroundDrawable = ta.getDrawable(R.styleable.RepeatImageProgressBar_ripb_foregroundImage);
        mItemLeftMargin = (int) ta.getDimension(R.styleable.RepeatImageProgressBar_ripb_itemLeftMargin, 0);
        mMaxItemCount = ta.getInt(R.styleable.RepeatImageProgressBar_ripb_maxItemCount, 10);
        mFixItemCount = ta.getInt(R.styleable.RepeatImageProgressBar_ripb_fixItemCount, 0);
        mItemCount = mFixItemCount;
        mPercent = ta.getFloat(R.styleable.RepeatImageProgressBar_ripb_percent, 0);
        ta.recycle();

        // Both drawables are cast to BitmapDrawable, so the image attributes must hold bitmap
        // resources.
        mBackgroundBitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
        mForegroundBitmap = ((BitmapDrawable) foregroundDrawable).getBitmap();

        // Sizes, rect and animation task are set only when a background bitmap exists; onMeasure
        // also skips its sizing when it is null.
        if (mBackgroundBitmap != null) {
            mDrawableWidth = mBackgroundBitmap.getWidth();
            mDrawableHeight = mBackgroundBitmap.getHeight();
            mForegroundDestRect = new RectF();
            // Before layout these are normally 0, so onDraw draws nothing until onMeasure stores
            // real sizes.
            mViewWidth = getWidth();
            mViewHeight = getHeight();
            mAnimTimerTask = new ValueTimerTask() {
                @Override
                protected void doWork(float value) {
                    bindDataWithOutAnim(value);
                }
            };
        }
    }

    private void prepareDrawData() {
        // Fits as many items as the width allows, counting one margin per gap, capped at the
        // maximum: width 500, item 40 and margin 10 give (500+10)/(40+10) = 10 items. Once
        // nonzero, the count is kept on later passes.
        if (mItemCount == 0) {
            mItemCount = (mViewWidth + mItemLeftMargin) / (mDrawableWidth + mItemLeftMargin);
            mItemCount = Math.min(mItemCount, mMaxItemCount);
        }
        // Splits the leftover width evenly on both sides; in the example 500 - 400 - 90 = 10, so
        // the row starts 5 pixels in.
        mShiftLeft = (mViewWidth - mDrawableWidth * mItemCount - mItemLeftMargin * (mItemCount - 1)) / 2;
        mShiftTop = (mViewHeight - mDrawableHeight) / 2;
        // A bitmap taller than the view is drawn from the top instead of starting above it.
        if (mShiftTop < 0) {
            mShiftTop = 0;
        }
    }

    /**
     * Replaces both bitmaps with copies scaled to the same size, and updates the item size that
     * the layout math reads; originWidth is not read.
     */
    private void refreshDrawable(int originWidth, int fitWidth, int fitHeight) {
        mBackgroundBitmap = BitmapUtil.scaleBitmap(mBackgroundBitmap, fitWidth, fitHeight);
        mForegroundBitmap = BitmapUtil.scaleBitmap(mForegroundBitmap, fitWidth, fitHeight);
        mDrawableWidth = fitWidth;
        mDrawableHeight = fitHeight;
    }

    /**
     * Animates from the current fraction to the given one; each timer callback goes through
     * bindDataWithOutAnim, so clamping and redraw happen on every step.
     */
    public void bindData(float percent) {
        float startPercent = mPercent;
        mCurrentPercent = startPercent;
        mAnimTimerTask.setStartValue(startPercent);
        mAnimTimerTask.setStopValue(percent);
        mAnimTimerTask.startTimer(50, 25);
    }

    public void bindDataWithOutAnim(float percent) {
        mPercent = percent;
        if (mPercent < 0) {
            mPercent = 0;
        }
        if (mPercent > 1) {
            mPercent = 1;
        }
        // postInvalidate may be called from any thread, so this works whatever thread the timer
        // callback runs on.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewWidth <= 1) {
            return;
        }
        // All later coordinates are relative to the centered row.
        canvas.translate(mShiftLeft, mShiftTop);

        int currentOffset = 0;
        // Background copies are laid out at steps of item width plus margin.
        for (int i = 0; i < mItemCount; i++) {
            if (mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled()) {
                canvas.drawBitmap(mBackgroundBitmap, currentOffset, 0, null);
                currentOffset += (mDrawableWidth + mItemLeftMargin);
            } else {
                break;
            }
        }

        if (mPercent <= 0) return;

        // The foreground covers that fraction of the row width, which is the view width minus both
        // side offsets: 490 * 0.5 = 245 pixels in the example.
        float contentWidth = (mViewWidth - mShiftLeft * 2) * mPercent;
        int containBorder = (int) contentWidth;
        mForegroundDestRect.set(0, 0, containBorder, mDrawableHeight);
        // Clipping cuts the last foreground copy at the fraction boundary, so one item can show
        // partly filled.
        canvas.clipRect(mForegroundDestRect);

        currentOffset = 0;
        for (int i = 0; i < mItemCount; i++) {
            if (mForegroundBitmap != null && !mForegroundBitmap.isRecycled()) {
                canvas.drawBitmap(mForegroundBitmap, currentOffset, 0, null);
                currentOffset += (mDrawableWidth + mItemLeftMargin);
            } else {
                break;
            }
            // Stops once the next copy would start at or past the clip edge, where it would be
            // fully clipped; with items 50 apart and the edge at 245, the copies at 0 to 200 are
            // drawn.
            if (currentOffset >= containBorder) {
                break;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mBackgroundBitmap == null) {
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int fitWidth = mDrawableWidth;
        int fitHeight;
        boolean mustRefresh = false;
        //exactly
        if (heightMode == MeasureSpec.EXACTLY && heightMeasureSpec != 0) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
            fitHeight = heightSize;
            if (mDrawableHeight > heightSize) {
                mustRefresh = true;
            }
        } else {
            fitHeight = mDrawableHeight;
            heightSize = mDrawableHeight;
        }

        if (mustRefresh) {
            //重新计算fitWidth
            fitWidth = BitmapUtil.calcRatioWidth(mDrawableHeight, fitHeight, mDrawableWidth);
            refreshDrawable(mDrawableWidth, fitWidth, fitHeight);
        }

        // Default size if no limits are specified.
        int widthSize;
        if (widthMode == MeasureSpec.EXACTLY && widthMeasureSpec != 0) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // Without an exact width the row's natural width is used: fixed count 5, item 40 and
            // margin 10 give 5*40 + 4*10 = 240.
            if (mFixItemCount > 0) {
                //使用固定数量
                widthSize = fitWidth * mFixItemCount + mItemLeftMargin * (mFixItemCount - 1);
            } else {
                //取决地 最大数量
                widthSize = fitWidth * mMaxItemCount + mItemLeftMargin * (mMaxItemCount - 1);
            }
            // Under AT_MOST the natural width is capped at the parent's limit.
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(widthSize, MeasureSpec.getSize(widthMeasureSpec));
            }
        }

        mViewWidth = widthSize;
        mViewHeight = heightSize;

        // Must follow the size fields above, since the item count and offsets are derived from
        // them.
        prepareDrawData();
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Stops the fraction animation if the task was created.
     */
    public void release() {
        if (mAnimTimerTask != null) {
            mAnimTimerTask.stopTimer();
        }
    }
}
