/*
 * Draws a pie chart from an ordered label-to-value map, with a legend column to its right in which
 * each row is a colour dot followed by its label. bindData stores the data and colours, sums the
 * values and measures the widest label, then lays everything out in calcSize. That layout runs at
 * once if the view already has a size, or otherwise after the next global layout. onDraw walks the
 * map in insertion order; each entry draws its slice and then its legend row, sharing one Paint
 * plus the running angle and index fields. Slices are filled wedges unless a positive stroke width
 * attribute makes them stroked arcs. Nothing is drawn until calcSize has produced a non-zero
 * diameter.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class XLPieChartView extends View {

    public XLPieChartView(Context context) {
        this(context, null);
    }

    public XLPieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLPieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XLPieChartView);
        // The default of -1 selects fill mode below; only a positive width switches to stroked
        // arcs.
        mPieStrokeWidth = ta.getDimension(R.styleable.XLPieChartView_xlPieStrokeWidth, -1f);
        mTextColor = ta.getColor(R.styleable.XLPieChartView_xlPieTextColor, Color.parseColor("#757575"));
        mDecreaseRadius = (int) ta.getDimension(R.styleable.XLPieChartView_xlPieDecreaseRadius, 0);
        float textSize = ta.getDimension(R.styleable.XLPieChartView_xlPieTextSize, DisplayUtil.sp2px(10));

        ta.recycle();

        if (mPieStrokeWidth > 0) {
            mIsDrawFillPie = false;
            mPaint.setStrokeWidth(mPieStrokeWidth);
        } else {
            mIsDrawFillPie = true;
        }

        mPaint.setTextSize(textSize);

        mPieDiameter = 0;
        mPieRect = new RectF();


        // The measured width of "%" serves as the legend row height, and 80% of it as the baseline
        // offset inside a row.
        mTextHeight = (int) mPaint.measureText("%");
        mTextBaseLine = (int) (mTextHeight * 0.8f);
    }

    /**
     * A LinkedHashMap keeps insertion order, so slice order and legend row order follow the order
     * in which the caller put the entries.
     */
    private LinkedHashMap<String, Integer> mDataList;
    private List<Integer> mPieColorList;
    private int mColorSize;
    private Paint mPaint = new Paint();
    private static final int COLOR_CIRCLE_SIZE = DisplayUtil.dip2px(5);
    private static final int PIE_COLOR_CIRCLE_MARGIN = DisplayUtil.dip2px(20);
    private static final int COLOR_CIRCLE_TEXT_MARGIN = DisplayUtil.dip2px(5);
    /**
     * Legend dot offsets use half the dot size, while the dot itself is drawn with
     * COLOR_CIRCLE_SIZE as its radius.
     */
    private static final int HALF_COLOR_CIRCLE_SIZE = COLOR_CIRCLE_SIZE / 2;

    private float mStartAngle;
    private int mTotalValue;
    private int mCurrentIndex;

    private int mPieLeftSpace;
    private int mTextWidth;
    private float mPieStrokeWidth;
    private int mTextColor;
    private int mTextVerticalMargin;
    private int mTextHeight;
    private int mTextBaseLine;
    private boolean mIsDrawFillPie;
    private int mDecreaseRadius;
    private int mPieDiameter;
    private RectF mPieRect;
    private int mColorCircleX;
    private int mTextX;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPieDiameter == 0 || CommonUtil.isEmpty(mDataList)) {
            return;
        }

        // An angle of -90 starts the first slice at twelve o'clock; Android arcs sweep clockwise
        // for positive angles.
        mStartAngle = -90;
        mCurrentIndex = 0;
        for (Map.Entry<String, Integer> entry : mDataList.entrySet()) {
            // Colours cycle by index, so a fifth entry with four colours reuses the first. The dot
            // in drawText uses this same colour because drawText draws the dot before switching to
            // mTextColor.
            mPaint.setColor(mPieColorList.get(mCurrentIndex % mColorSize));
            drawPie(canvas, entry.getValue());
            drawText(canvas, entry.getKey());
            mCurrentIndex++;
        }
    }

    private void drawPie(Canvas canvas, int value) {
        if (mIsDrawFillPie) {
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
        }
        // Example: with a total of 200, a value of 50 sweeps 90 degrees. The running start angle
        // makes slices adjacent.
        float sweep = 360F * value / mTotalValue;
        canvas.drawArc(mPieRect, mStartAngle, sweep, mIsDrawFillPie, mPaint);
        mStartAngle += sweep;
    }


    private void drawText(Canvas canvas, String text) {
        mPaint.setStyle(Paint.Style.FILL);
        // Rows are evenly spaced: row i starts after i + 1 margins and i row heights below the top
        // padding.
        int top = getPaddingTop() + mCurrentIndex * (mTextVerticalMargin + mTextHeight) + mTextVerticalMargin;
        canvas.drawCircle(mColorCircleX + HALF_COLOR_CIRCLE_SIZE, top + HALF_COLOR_CIRCLE_SIZE, COLOR_CIRCLE_SIZE, mPaint);
        mPaint.setColor(mTextColor);
        canvas.drawText(text, mTextX, top + mTextBaseLine, mPaint);
    }

    private void staticsData() {
        mTotalValue = 0;
        String maxTextValue = "";
        for (Map.Entry<String, Integer> entry : mDataList.entrySet()) {
            mTotalValue += entry.getValue();

            String key = entry.getKey();
            // Length is counted in characters and not in pixels, so the longest string is measured
            // only once, below.
            if (!TextUtils.isEmpty(key) && key.length() > maxTextValue.length()) {
                maxTextValue = key;
            }
        }


        // The label column width reserved by calcSize comes from this measure, so it must run
        // before calcSize.
        mTextWidth = (int) mPaint.measureText(maxTextValue);
    }

    public void bindData(LinkedHashMap<String, Integer> dataList, List<Integer> pieColorList) {
        mDataList = dataList;
        mPieColorList = pieColorList;
        mColorSize = mPieColorList.size();
        staticsData();
        // Once a size exists, the layout is recomputed for the new data and a redraw is requested.
        if (mPieDiameter > 0) {
            calcSize();
            invalidate();
        } else {
            initSize();
        }
    }

    //pieWidth = viewWidth - colorCircleMargin - colorCircleSize - colorCircleTextMargin - textWidth;
    //pieHeight = getHeight - getPaddingTop - getPaddingBottom;
    public void initSize() {
        // Zeroing the diameter makes onDraw skip drawing until a size is known.
        mPieDiameter = 0;
        if (getWidth() > 0) {
            calcSize();
            invalidate();
        } else {
            // With no width yet, the listener waits for the first layout and removes itself, so
            // calcSize runs once per initSize call.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    calcSize();
                    invalidate();
                }
            });
        }
    }

    private void calcSize() {
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int otherSpaceWidth = PIE_COLOR_CIRCLE_MARGIN + COLOR_CIRCLE_SIZE + COLOR_CIRCLE_TEXT_MARGIN + mTextWidth;
        // Example at density 1: margins 20 + 5 + 5 plus a 60 px label give 90. With 300 x 200
        // content, the diameter is min(200, 210) = 200, and a stroke of 10 reduces it to 190.
        mPieDiameter = Math.min(viewHeight, viewWidth - otherSpaceWidth);
        if (!mIsDrawFillPie) {
            mPieDiameter -= mPieStrokeWidth;
        }
        // Continuing the example, pie plus legend take 280 of 300, so the group is shifted 10 px
        // right to centre it horizontally; top likewise gets (200 - 190) / 2 = 5.
        mPieLeftSpace = getPaddingLeft() + (viewWidth - (otherSpaceWidth + mPieDiameter)) / 2;
        int top = getPaddingTop() + (viewHeight - mPieDiameter) / 2;
        if (mDecreaseRadius != 0) {
            // The decrease radius insets the pie rect equally on every side, but the legend
            // position still uses the full diameter.
            int pieSize = mPieDiameter - mDecreaseRadius * 2;
            mPieRect.set(mPieLeftSpace + mDecreaseRadius, top + mDecreaseRadius, pieSize + mPieLeftSpace + mDecreaseRadius, top + mDecreaseRadius + pieSize);
        } else {
            mPieRect.set(mPieLeftSpace, top, mPieLeftSpace + mPieDiameter, top + mPieDiameter);
        }

        // Example: height 200 with 4 rows of height 10 leaves 160, which split into 5 gaps gives
        // 32 px margins.
        mTextVerticalMargin = (viewHeight - mDataList.size() * mTextHeight) / (mDataList.size() + 1);
        mColorCircleX = mPieLeftSpace + mPieDiameter + PIE_COLOR_CIRCLE_MARGIN;
        mTextX = mColorCircleX + COLOR_CIRCLE_SIZE + COLOR_CIRCLE_TEXT_MARGIN;
    }

}
