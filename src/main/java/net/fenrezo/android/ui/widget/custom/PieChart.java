/*
 * Draws a pie chart beside a legend of colored squares and labels, fed a LinkedHashMap of label to
 * value plus a list of colors. bindData waits until the view has a width, then bindValues sums the
 * values, measures the longest label, and either lays out the no-data drawable and text or
 * computes the pie geometry once in readyToPaint. onDraw then paints slices clockwise from twelve
 * o'clock in map order, one legend row per entry, and an optional shadow ring. The helpers share
 * one Paint and change its color, style and shader, so onDraw resets it on every pass.
 */
package net.fenrezo.android.ui.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.ui.R;

public class PieChart extends View {

    private int mBuildSdk;//系统版本
    //左内边距
    private float mPieLeftPadding;
    //上内边距
    private float mPieTopPadding;
    //饼状图半径
    private float mPieRadius;
    //阴影的高度
    private float mShadowWidth;
    //小颜色方块的尺寸
    private float mPiePickSize;
    //小颜色方块与饼状图的距离
    private float mPiePickPadding;
    //小方块的圆角
    private float mPiePickRound;
    //颜色方块与文字的间距
    private float mPiePickTextPadding;

    //文字的颜色
    private int mTextColor;
    //文字的尺寸
    private float mPieTextSize;

    //文字之间的垂直距离
    private float mPieTextVerticalPadding;
    //饼状图空白的填充色
    private int mPieEmptyColor;
    //无数据时展示的Drawable
    private Drawable mNoDataDrawable;
    //无数据描述文字
    private String mNoDataText;
    //无数据描述文字Size
    private float mNoDateTextSize;
    //无数据描述文字颜色
    private int mNoDataTextColor;
    //无数据Drawbale、文字的上下内边距
    private float mNoDataTestTopBottomPadding;
    //绘制饼状图半径变化的值
    private float isRaduisChange;


    //变长属性
    //总数
    private int mMaxValue;
    //文字的行高
    private int mTextHeight;
    //文字的宽度
    private int mTextWidth;
    //文字列表的高度
    private int mTextListHeight;
    //变长属性


    //控制变量
    //是否已经准备就绪
    private boolean mIsReady = false;
    //饼状图布局是否已计算
    private boolean mPieLaidOut = false;
    //控件高度的一半
    private int mControlHalfHeight;

    /*变长属性*/
    //饼状图内容的内边距
    private int contentMarginLeft;
    //方块的左边距
    private int mRectMarginLeft;
    //文字的左边距
    private int mTextMarginLeft;
    //饼状图的X中心点
    private int mPieHorizontalCenter;
    //饼状图的Y中心点
    private int mPieVerticalCenter;
    //文字列表的top
    private int mTextListMarginTop;

    //无数据Drawable宽度
    private int mNoDataDrawableWidth;
    //无数据Drawable高度
    private int mNoDataDrawableHeight;
    //无数据Drawable左边距
    private int mNoDataImgMarginLeft;
    //无数据Drawable上边距
    private int mNoDataImgMarginTop;
    //无数据文字控件的左边距
    private int mNoDataTextMarginLeft;
    //无数据文字控件控件top距离
    private int mNoDataTextTop;

    //数据源
    private LinkedHashMap<String, Integer> mDataList;
    /**
     * Slice and legend colors, used round-robin by entry index; the list must hold at least one
     * color because the index is taken modulo its size.
     */
    private List<Integer> mPieColorList;
    //阴影渐变
    private RadialGradient mPieShadowGradient;
    private Paint mPaint;
    /**
     * Bounding square for the slices; drawPieWithRadiusChange enlarges it in place between slices.
     */
    private RectF oval;
    /**
     * Running start angle in degrees; -90 is twelve o'clock because Canvas angles start at three
     * o'clock and grow clockwise.
     */
    private Float mStartAngle;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PieChart);
        // -1 is a sentinel for no fixed left padding, in which case readyToPaint centers the pie
        // and legend block horizontally.
        mPieLeftPadding = typedArray.getDimension(R.styleable.PieChart_pieLeftPadding, -1);
        mPieTopPadding = typedArray.getDimension(R.styleable.PieChart_pieTopPadding, getResources().getDimensionPixelSize(R.dimen.chart_vertical_margin));

        // 0 means no fixed radius, so readyToPaint derives one from the view height.
        mPieRadius = typedArray.getDimension(R.styleable.PieChart_pieRadius, 0);
        mShadowWidth = typedArray.getDimension(R.styleable.PieChart_shadeWidth, 20);
        mPiePickSize = typedArray.getDimension(R.styleable.PieChart_piePickSize, getResources().getDimensionPixelSize(R.dimen.chart_pie_color_pick_size));
        mPiePickPadding = typedArray.getDimension(R.styleable.PieChart_piePickPadding, getResources().getDimensionPixelSize(R.dimen.chart_pie_rect_padding));
        mPiePickRound = typedArray.getDimension(R.styleable.PieChart_piePickRound, getResources().getDimensionPixelSize(R.dimen.chart_pie_color_pick_round));
        mPiePickTextPadding = typedArray.getDimension(R.styleable.PieChart_piePickTextPadding, getResources().getDimensionPixelSize(R.dimen.chart_pie_rect_text_padding));

        mPieTextSize = typedArray.getDimension(R.styleable.PieChart_pieTextSize, getResources().getDimensionPixelSize(R.dimen.chart_pie_text_size));
        mPieTextVerticalPadding = typedArray.getDimension(R.styleable.PieChart_pieTextVerticalPadding, getResources().getDimensionPixelSize(R.dimen.chart_pie_text_vertical_padding));

        mTextColor = typedArray.getColor(R.styleable.PieChart_pieTextColor, getResources().getColor(R.color.gray_dark));
        mPieEmptyColor = typedArray.getColor(R.styleable.PieChart_pieEmptyColor, getResources().getColor(R.color.gray_bg));

        isRaduisChange = typedArray.getDimension(R.styleable.PieChart_raduisChange, 0);

        /**无数据***/
        mNoDataDrawable = typedArray.getDrawable(R.styleable.PieChart_pieNoDataImg);
        mNoDataText = typedArray.getString(R.styleable.PieChart_pieNoDataText);
        mNoDateTextSize = typedArray.getDimension(R.styleable.PieChart_pieNoDataTextSize, getResources().getDimensionPixelSize(R.dimen.chart_pie_text_size));
        mNoDataTextColor = typedArray.getColor(R.styleable.PieChart_pieNoDataTextColor, getResources().getColor(R.color.color757575));
        mNoDataTestTopBottomPadding = typedArray.getDimension(R.styleable.PieChart_pieNoDataTextTopBottomPadding, getResources().getDimensionPixelSize(R.dimen.chart_pie_no_data_text_padding));

        typedArray.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mPaint.setTextSize(mPieTextSize);

        // The advance width of the "%" glyph at the legend text size stands in for the legend row
        // height.
        mTextHeight = (int) mPaint.measureText("%");

        mDataList = new LinkedHashMap<>();

        mBuildSdk = Build.VERSION.SDK_INT;
    }

    private void bindValues(LinkedHashMap<String, Integer> dataList, List<Integer> pieColor) {
        mDataList = dataList;
        mPieColorList = pieColor;

        //determine the longest text
        String longestText = "";
        int total = 0;
        // The longest label is picked by character count, keeping the first one on ties, and only
        // that label is measured for mTextWidth.
        for (Map.Entry<String, Integer> item : dataList.entrySet()) {
            longestText = item.getKey().length() > longestText.length() ? item.getKey() : longestText;
            total += item.getValue();
        }
        mMaxValue = total;

        // The no-data layout is used only when the total is at most 0 and there is no-data text or
        // a drawable to show; otherwise the pie layout is computed, even for a zero total.
        if (mMaxValue <= 0 && (!TextUtils.isEmpty(mNoDataText) || mNoDataDrawable != null)) {
            readToPaintNoData();
        } else {
            mTextWidth = (int) mPaint.measureText(longestText);//文字宽度
            mTextListHeight = (int) (mTextHeight * dataList.size() + mPieTextVerticalPadding * (dataList.size() - 1));//文字行数*文字的高度 + 间隔空白*（文字行数-1）
            readyToPaint(getWidth(), getHeight());
        }

        // readyToPaint() does nothing once the pie layout is computed, so later binds reuse the
        // first pie layout.
        mIsReady = true;
        // mIsReady keeps onDraw from painting before the first bind; invalidate requests a redraw
        // with the new data.
        invalidate();
    }

    private void drawEmptyPie(Canvas canvas) {

        mPaint.setColor(mPieEmptyColor);
        canvas.drawCircle(mPieHorizontalCenter, mPieVerticalCenter, mPieRadius, mPaint);
    }

    private void drawNoData(Canvas canvas) {

        if (!TextUtils.isEmpty(mNoDataText)) {
            mPaint.setColor(mNoDataTextColor);
            // drawText takes a baseline, so the top computed in readToPaintNoData is shifted down
            // by the text size.
            canvas.drawText(mNoDataText, mNoDataTextMarginLeft, mNoDataTextTop + mNoDateTextSize, mPaint);
        }

        if (mNoDataDrawable != null) {
            int saveCount = canvas.getSaveCount();
            canvas.save();
            // The clip keeps the drawable inside its computed box; restoreToCount undoes both the
            // clip and the translate.
            canvas.clipRect(mNoDataImgMarginLeft, mNoDataImgMarginTop, getWidth() - mNoDataImgMarginLeft, (mNoDataDrawableHeight + mNoDataImgMarginTop));
            canvas.translate(mNoDataImgMarginLeft, mNoDataImgMarginTop);
            mNoDataDrawable.setBounds(0, 0, mNoDataDrawableWidth, mNoDataDrawableHeight);
            mNoDataDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    private void drawPie(Canvas canvas, int color, int value) {

        mPaint.setColor(color);
        // Example: values 1 and 3 give a total of 4 and slices of 90 and 270 degrees, so the last
        // slice ends back at twelve o'clock.
        float sweepAngle = 360f * value / mMaxValue;
        canvas.drawArc(oval, mStartAngle, sweepAngle, true, mPaint);
        mStartAngle += sweepAngle;
    }


    /**
     * 带半径变化绘制饼状图
     */
    private void drawPieWithRadiusChange(Canvas canvas, int color, int value) {
        // Draws the same slice as drawPie, then grows the shared oval by isRaduisChange on every
        // side, so each later slice is larger: with a change of 4, the third slice reaches 8
        // pixels past the first.
        mPaint.setColor(color);
        float sweepAngle = 360f * value / mMaxValue;
        canvas.drawArc(oval, mStartAngle, sweepAngle, true, mPaint);
        mStartAngle += sweepAngle;
        LogManager.e(oval.toString() + "*********************mStartAngle" + mStartAngle);
        oval.top -= isRaduisChange;
        oval.left -= isRaduisChange;
        oval.right += isRaduisChange;
        oval.bottom += isRaduisChange;


        LogManager.e(oval.toString() + "*********************mStartAngle" + mStartAngle);
    }

    private void drawShadow(Canvas canvas) {
        // The gradient stays set on the shared paint after this call; onDraw clears it before the
        // next pass.
        mPaint.setShader(mPieShadowGradient);
        mPaint.setStrokeWidth(mShadowWidth);
        // A stroke of width mShadowWidth centered at radius plus half that width covers the band
        // from the pie edge out to radius plus mShadowWidth, where the gradient reaches
        // transparent.
        canvas.drawCircle(mPieHorizontalCenter, mControlHalfHeight, mPieRadius + mShadowWidth / 2, mPaint);
    }

    private void drawText(Canvas canvas, int color, int top, String text) {
        mPaint.setColor(color);
        // The color square's top sits at the row top, and the label's baseline is mTextHeight
        // below it.
        RectF rectF = new RectF(mRectMarginLeft, top, (mRectMarginLeft + mPiePickSize), top + mPiePickSize);
        // Corners are rounded only on SDK 21 and up; older systems get a plain rectangle.
        if (mBuildSdk >= 21) {
            canvas.drawRoundRect(rectF, mPiePickRound, mPiePickRound, mPaint);
        } else {
            canvas.drawRect(rectF, mPaint);
        }

        mPaint.setColor(mTextColor);
        canvas.drawText(text, mTextMarginLeft, top + mTextHeight, mPaint);
    }

    private void readToPaintNoData() {

        if (mNoDataDrawable != null) {
            mNoDataDrawableWidth = mNoDataDrawable.getIntrinsicWidth();
            mNoDataDrawableHeight = mNoDataDrawable.getIntrinsicHeight();
        }

        if (!TextUtils.isEmpty(mNoDataText)) {
            // Leaves the shared paint at the no-data text size, which drawNoData relies on.
            mPaint.setTextSize(mNoDateTextSize);
            int textLength = (int) mPaint.measureText(mNoDataText);
            // Centers the text horizontally, but never closer to the left edge than the padding.
            mNoDataTextMarginLeft = (getWidth() - textLength) / 2;
            if (mNoDataTextMarginLeft < mNoDataTestTopBottomPadding) {
                mNoDataTextMarginLeft = (int) mNoDataTestTopBottomPadding;
            }
            mNoDataTextTop = (int) (getHeight() - (mNoDateTextSize + mNoDataTestTopBottomPadding));
        } else {
            mNoDataTextTop = (int) (getHeight() - mNoDataTestTopBottomPadding);
        }

        // A drawable wider than the view is squeezed to the view width minus the padding on both
        // sides.
        if (mNoDataDrawableWidth > getWidth()) {
            mNoDataDrawableWidth = (int) (getWidth() - mNoDataTestTopBottomPadding * 2);
            mNoDataImgMarginLeft = (int) mNoDataTestTopBottomPadding;
        } else {
            mNoDataImgMarginLeft = (getWidth() - mNoDataDrawableWidth) / 2;
        }

        // Example: a height of 400, text size 30 and padding 20 put the text top at 350; a
        // 100-pixel drawable is under the 310 limit, so it is centered above the text at top 125
        // and the text moves to 245, just below it.
        if (mNoDataDrawableHeight > mNoDataTextTop - mNoDataTestTopBottomPadding * 2) {
            mNoDataDrawableHeight = (int) (mNoDataTextTop - mNoDataTestTopBottomPadding * 2);
            mNoDataImgMarginTop = (int) mNoDataTestTopBottomPadding;
        } else {
            //Drawable不存在，Text上下居中
            if (mNoDataDrawableHeight <= 0) {
                mNoDataTextTop = (int) ((getHeight() - mNoDateTextSize) / 2f);
            } else {
                // 图片上下居中，文字在下方
                mNoDataImgMarginTop = (mNoDataTextTop - mNoDataDrawableHeight) / 2;
                mNoDataTextTop = (int) (mNoDataImgMarginTop + mNoDataDrawableHeight + mNoDataTestTopBottomPadding);
            }
        }
    }

    /**
     * Runs only until the pie layout is computed, using the view size at that moment.
     */
    private void readyToPaint(int width, int height) {
        if (!mPieLaidOut) {
            mPieLaidOut = true;
            mControlHalfHeight = height / 2;

            if (mPieRadius == 0) {
                // Example: a height of 300 and a top padding of 20 give a radius of 130 and a
                // vertical center 150 from the top.
                mPieRadius = mControlHalfHeight - mPieTopPadding;//如果没有设置半径则由高度的一半减去上内边距得出
                mPieVerticalCenter = (int) (mPieTopPadding + mPieRadius);// Y中心点
            } else {
                //If there forces a restriction on radius,the vertical center will be always height/2
                mPieVerticalCenter = mControlHalfHeight;
            }

            // Centers the block formed by the pie diameter, the gaps, the square and the longest
            // label. Example: width 600, radius 130, gaps 20 and 8, square 16 and label 100 give a
            // 404-pixel block, margin 98, pie center x 228, square left 378 and label left 402.
            contentMarginLeft = (width - (int) (
                    mPieRadius * 2 + mPiePickPadding + mPiePickSize + mPiePickTextPadding + mTextWidth)
            ) / 2;

            if (mPieLeftPadding != -1) {
                contentMarginLeft = (int) mPieLeftPadding;
            }

            mPieHorizontalCenter = (int) (contentMarginLeft + mPieRadius);
            mRectMarginLeft = (int) (mPieHorizontalCenter + mPieRadius + mPiePickPadding);
            mTextMarginLeft = (int) (mRectMarginLeft + mPiePickSize + mPiePickTextPadding);
            mTextListMarginTop = (height - mTextListHeight) / 2;//文字列表的纵向边距

            // Runs from black at the pie center to transparent at radius plus mShadowWidth; only
            // the band drawShadow strokes shows it, so it appears as a fading ring just outside
            // the pie.
            mPieShadowGradient = new RadialGradient(mPieHorizontalCenter, mControlHalfHeight, mPieRadius + mShadowWidth, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        }
    }

    public void bindData(final LinkedHashMap<String, Integer> dataList, final List<Integer> pieColor) {
        // A width of 0 means the view has not been laid out yet, so binding waits for the next
        // global layout; the listener removes itself so the bind happens once.
        if (getWidth() == 0) {
            ViewTreeObserver viewTreeObserver = getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    bindValues(dataList, pieColor);
                }
            });
        } else {
            bindValues(dataList, pieColor);
        }

    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mIsReady) {
            // A square of side twice the radius, centered on the pie's horizontal center and half
            // the view height; rebuilding it here keeps the radius growth from the previous pass
            // from carrying over.
            oval = new RectF(contentMarginLeft, mControlHalfHeight - mPieRadius, mPieHorizontalCenter + mPieRadius,
                    mControlHalfHeight + mPieRadius);

            mStartAngle = -90f;
            // Clears the gradient and stroke style that drawShadow left on the shared paint during
            // the previous pass.
            mPaint.setShader(null);
            mPaint.setStyle(Paint.Style.FILL);

            // With a zero or negative total and no no-data content, a blank circle is drawn and
            // the legend still follows.
            if (mMaxValue <= 0) {
                // No-data content replaces the whole chart, legend included.
                if (!TextUtils.isEmpty(mNoDataText) || mNoDataDrawable != null) {
                    drawNoData(canvas);
                    return;
                }

                drawEmptyPie(canvas);
            }

            int i = 0;
            for (Map.Entry<String, Integer> item : mDataList.entrySet()) {
                int color = mPieColorList.get(i % mPieColorList.size());
                // Row i starts i times (mTextHeight + mPieTextVerticalPadding) below the list top;
                // for example, a list top of 100, row height 20 and gap 10 put the third row at
                // 160.
                int initTop = mTextListMarginTop + (mTextHeight * i);
                if (i > 0) {
                    initTop = (int) (initTop + (i * mPieTextVerticalPadding));
                }

                // Only positive values get a slice, which also keeps drawPie from dividing by a
                // zero total when every value is 0; every entry still gets a legend row.
                if (item.getValue() > 0) {
                    //1.绘制饼状
                    //如果带半径绘制饼图
                    if (isRaduisChange > 0) {
                        drawPieWithRadiusChange(canvas, color, item.getValue());
                    } else
                        drawPie(canvas, color, item.getValue());
                }
                //2.绘制文字以及颜色方块
                drawText(canvas, color, initTop, item.getKey());
                i++;
            }

            // Switching to STROKE makes drawShadow paint a ring around the pie instead of filling
            // a circle over the slices.
            if (mShadowWidth > 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                //3.绘制阴影
                drawShadow(canvas);
            }
        }
    }
}
