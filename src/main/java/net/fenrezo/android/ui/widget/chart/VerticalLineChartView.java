/*
 * Draws an animated chart of several lines across columns. Each ArrayChartDataModel is one column
 * with a bottom label, and each of its ChartModels is one line's value there. doBindDataAction
 * builds one Path per line, fixes the top value and starts a timer that reveals the chart from
 * left to right. doDrawAction then draws the vertical grid lines, the labels, the lines with the
 * area under the last line filled, an optional text pill, and a floating tag with the selected
 * column's last value. drawData stores each point's y through setTempValue, and the tag placement
 * reads it later, so the tag must be laid out only after a draw. Touches select the nearest
 * column.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel.ChartModel;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

public class VerticalLineChartView extends BaseCustomView<List<ArrayChartDataModel>> {

    /**
     * Height of one glyph's bounds at mTextSize, reserved at the bottom of the view for the column
     * labels.
     */
    private float mTextHeight;

    //上方一般文字
    public static final int HORIZONTAL_EXTRA_TAG_HEIGHT = DisplayUtil.dip2px(20);
    /**
     * Horizontal padding on each side of the extra-text pill's text; the pill's width is the
     * measured text width plus twice this.
     */
    public static final int HORIZONTAL_EXTRA_LEFT_RIGHT_PADDING = DisplayUtil.dip2px(10);
    public static final int HORIZONTAL_EXTRA_ROUND = DisplayUtil.dip2px(20);

    //浮窗
    public static final int FLOAT_TAG_HEIGHT = DisplayUtil.dip2px(20);
    /**
     * Horizontal padding inside the floating tag, also used as the gap on each side of the text
     * when the tag is centred on a point.
     */
    public static final int FLOAT_TAG_LEFT_RIGHT_PADDING = DisplayUtil.dip2px(12);
    public static final int FLOAT_TAG_ROUND = DisplayUtil.dip2px(10);

    /**
     * Translucent black used for the extra-text pill background and for the floating tag's shadow.
     */
    public static final int BLACK_ALPHA = Color.parseColor("#33000000");

    /**
     * -1 means no column is selected, and drawTag then draws nothing.
     */
    private int mSelectGroupIndex = -1;

    private int mTextSize;
    private int mTextColor;
    private int mTextSelectedColor;

    private int mCalibrationNormalColor;
    private int mCalibrationSelectedColor;

    private float mLineStrokeWidth;

    private int mPointRadius;

    private int mTagTextSize;
    private int mTagTextColor;

    private int mTagBackgroundColor;

    private int mHorizontalExtraTextSize;

    private float mChartWidth;
    private float mChartHeight;
    private float mChartTopPadding;

    /**
     * Value that maps to the top of the plot area; drawData places a value v at baseY * (1 - v /
     * mMaxValue).
     */
    private float mMaxValue;
    /**
     * The maximum from the attribute or setMaxValue; Float.MIN_VALUE or less means each bind
     * computes the maximum from its data.
     */
    private float mGivenMaxValue;
    /**
     * Index of the last column. Bind guarantees at least two columns, so this is at least 1 once
     * data is bound, which keeps the column spacing division in doDrawAction finite.
     */
    private int mDataMaxIndex;

    /**
     * One Path per line, indexed like the ChartModels of each column; sized and colored from
     * column 0.
     */
    private List<Path> mStrokePathList;
    private Path mAlphaPath;

    private List<Integer> mStrokePathColorList;
    private int mFillColor;

    //计算点间距,优化运算
    private float mGroupWidth;

    private String mHorizontalExtraText;
    private String mSelectedText;
    private boolean mDefaultShowTag;

    /**
     * Last ChartModel of the selected column; its temp value, the y stored by drawData, positions
     * the tag.
     */
    private ChartModel mSelectedModel;
    /**
     * Y of the first line's point in column 0, relative to the translated plot origin; it
     * vertically centres the extra-text pill.
     */
    private float mExtraTextY;

    private RectF mHorizontalExtraContainerRect;
    private float mHorizontalExtraTextWidth;
    private float mHorizontalExtraTextHeight;

    private RectF mTagContainerRect;
    private float mTagTextHeight;

    private BlurMaskFilter mBlurMaskFilter;

    public static final int DP_1 = DisplayUtil.dip2px(1);
    private static final int DP_HALF = DisplayUtil.dip2px(0.5f);
    private static final int TEXT_VERTICAL_MARGIN = DisplayUtil.dip2px(10);

    private static final int POINT_RING_COLOR = Color.parseColor("#11ffffff");
    private static final int POINT_OUT_CIRCLE_COLOR = Color.parseColor("#22ffffff");
    private static final int RING_WIDTH = DisplayUtil.dip2px(5.5f);

    private ValueTimerTask mAnimTimerTask;
    /**
     * Fraction of the width revealed by the animation, kept in 0..1 by the timer callback and used
     * as the clip width in drawData.
     */
    private float mLimitPercent;

    //点虚线
    private PathEffect mEffects = new DashPathEffect(new float[]{DisplayUtil.dip2px(4), DisplayUtil.dip2px(2), DisplayUtil.dip2px(4)}, 1);

    public VerticalLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws one vertical line per column from the plot top down to just above the labels, brighter
     * for the selected column. The translation makes x = 0 the centre of the first point, matching
     * drawData's coordinates.
     */
    private void drawCalibration(Canvas canvas) {
        canvas.save();
        canvas.translate(mPointRadius, mChartTopPadding);

        float maxHeight = mRealHeight - mChartTopPadding - mTextHeight - TEXT_VERTICAL_MARGIN;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(DP_HALF);
        for (int i = 0; i <= mDataMaxIndex; i++) {
            float positionX = mGroupWidth * i;
            mPaint.setColor(mSelectGroupIndex == i ? mCalibrationSelectedColor : mCalibrationNormalColor);
            canvas.drawLine(positionX, 0, positionX, maxHeight, mPaint);
        }

        canvas.restore();
    }

    /**
     * Every point gets a white core of radius mPointRadius - RING_WIDTH, and the selected one also
     * gets a blurred halo and a faint ring beneath it. With the 10dp default radius, the core is
     * 4.5dp and the ring 8.9dp. The blur needs the software layer set in initView.
     */
    private void drawCircle(Canvas canvas, float positionX, float positionY, boolean isSelect) {
        if (isSelect) {
            mPaint.setMaskFilter(mBlurMaskFilter);
            mPaint.setColor(POINT_OUT_CIRCLE_COLOR);
            canvas.drawCircle(positionX, positionY, mPointRadius, mPaint);

            mPaint.setMaskFilter(null);
            mPaint.setColor(POINT_RING_COLOR);
            canvas.drawCircle(positionX, positionY, mPointRadius - RING_WIDTH * 0.2f, mPaint);
        }

        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(positionX, positionY, mPointRadius - RING_WIDTH, mPaint);
    }

    /**
     * Rebuilds all paths on every draw from the current values, because the geometry depends on
     * the view size. Points are drawn before the clip is applied, so they are hidden by comparing
     * x with the revealed width rather than by clipping.
     */
    private void drawData(Canvas canvas) {
        mAlphaPath.reset();
        ChartHelper.clearPath(mStrokePathList);
        canvas.save();

        canvas.translate(mPointRadius, mChartTopPadding);

        //Y轴开始绘画的坐标
        float baseY = mRealHeight - mChartTopPadding - TEXT_VERTICAL_MARGIN - mTextHeight;

        //要裁剪的高度
        float height = baseY;

        //要裁剪的宽度
        float width = (mRealWidth - mPointRadius) * mLimitPercent;

        // Columns run left to right, so each line's path starts with moveTo in column 0 and adds
        // lineTo segments after it.
        for (int i = 0; i <= mDataMaxIndex; i++) {
            List<ChartModel> list = mDataList.get(i).getList();
            float positionX = mGroupWidth * i;

            if (CommonUtil.isEmpty(list)) {
                continue;
            }

            int len = list.size() - 1;
            for (int j = 0; j <= len; j++) {
                Path path = mStrokePathList.get(j);

                if (path == null) {
                    continue;
                }

                ChartModel model = list.get(j);
                // Example: baseY 300, value 25, max 100 gives y = 300 * 0.75 = 225. A value equal
                // to the max lands on the plot top at 0. The result is saved on the model for tag
                // placement.
                float positionY = baseY * (1 - model.getValue() / mMaxValue);
                model.setTempValue(positionY);

                //绘制线段
                if (i == 0) {
                    path.moveTo(0, positionY);
                } else {
                    path.lineTo(positionX, positionY);
                }

                //绘制填充
                if (j == len) {
                    // Only the last line is filled and gets points. Its fill outline starts on the
                    // baseline under column 0 and then follows that line's points.
                    if (i == 0) {
                        mAlphaPath.moveTo(positionX, baseY);
                    }

                    mAlphaPath.lineTo(positionX, positionY);

                    //绘制高亮点
                    //判断裁剪区域
                    if (positionX <= width) {
                        // Circles appear column by column as the reveal passes them, since the
                        // clip below does not affect them.
                        drawCircle(canvas, positionX, positionY, i == mSelectGroupIndex);
                    }
                }

                //获取一般文本的Y轴坐标
                if ((i == 0) && (j == 0)) {
                    mExtraTextY = positionY;
                }
            }
        }

        // Closes the fill down to the baseline at the chart's right end, so the area under the
        // last line is filled.
        mAlphaPath.lineTo(mChartWidth, baseY);
        mAlphaPath.close();

        //裁剪
        canvas.clipRect(0, 0, width, height);

        //绘制STROKE
        mPaint.setStyle(Paint.Style.STROKE);
        // The first line is drawn dashed at 40% of the stroke width. Every other line is solid at
        // the full width. The dash effect is removed right after so later drawing is not dashed.
        int len = mStrokePathList.size() - 1;

        for (int j = 0; j <= len; j++) {
            mPaint.setColor(mStrokePathColorList.get(j));
            if (j == 0) {
                mPaint.setStrokeWidth(mLineStrokeWidth * 0.4f);
                mPaint.setPathEffect(mEffects);
                canvas.drawPath(mStrokePathList.get(j), mPaint);
                mPaint.setPathEffect(null);
            } else {
                mPaint.setStrokeWidth(mLineStrokeWidth);
                canvas.drawPath(mStrokePathList.get(j), mPaint);
            }
        }

        //绘制FILL
        mPaint.setStyle(Paint.Style.FILL);
        // The translucent fill is drawn after the strokes, so it lies on top of them.
        mPaint.setColor(mFillColor);
        canvas.drawPath(mAlphaPath, mPaint);

        canvas.restore();
    }

    /**
     * Draws a rounded pill at the left edge, centred on the first line's first point. The top
     * padding is added back because this canvas is not translated. The text baseline is set half a
     * glyph height below the pill's centre so the glyph sits in the middle.
     */
    private void drawExtraHorizontalText(Canvas canvas) {
        if (TextUtils.isEmpty(mHorizontalExtraText)) {
            return;
        }

        float centerY = mExtraTextY + mChartTopPadding;
        //绘制背景框
        mHorizontalExtraContainerRect.set(mPointRadius,
                centerY - HORIZONTAL_EXTRA_TAG_HEIGHT * 0.5f,
                mPointRadius + mHorizontalExtraTextWidth + HORIZONTAL_EXTRA_LEFT_RIGHT_PADDING * 2,
                centerY + HORIZONTAL_EXTRA_TAG_HEIGHT * 0.5f);
        mPaint.setColor(BLACK_ALPHA);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(mHorizontalExtraContainerRect, HORIZONTAL_EXTRA_ROUND, HORIZONTAL_EXTRA_ROUND, mPaint);

        //绘制文本
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mHorizontalExtraTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mHorizontalExtraText,
                mHorizontalExtraContainerRect.centerX(),
                mHorizontalExtraContainerRect.centerY() + mHorizontalExtraTextHeight * 0.5f, mPaint);
    }

    /**
     * Runs after drawData, so on the first draw showDefaultTag can lay out the tag from fresh
     * point positions. The shadow is cleared after the background, so the text and later drawing
     * have none. The background uses the FILL style left on the paint by the earlier steps.
     */
    private void drawTag(Canvas canvas) {
        if (mDefaultShowTag) {
            showDefaultTag();
        }

        if ((mSelectGroupIndex < 0)
                || (mSelectedModel == null)
                || (mSelectGroupIndex > mDataMaxIndex)) {
            return;
        }

        //绘制阴影
        mPaint.setShadowLayer(5, DP_1, DP_1, BLACK_ALPHA);
        //绘制背景框
        mPaint.setColor(mTagBackgroundColor);
        // Tag rectangle comes from refreshTagRect; it is not recomputed here, so it reflects the
        // positions at the moment of selection.
        canvas.drawRoundRect(mTagContainerRect, FLOAT_TAG_ROUND, FLOAT_TAG_ROUND, mPaint);

        //清除阴影层
        mPaint.clearShadowLayer();

        //绘制文本
        mPaint.setColor(mTagTextColor);
        mPaint.setTextSize(mTagTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(mSelectedText,
                mTagContainerRect.centerX(),
                mTagContainerRect.centerY() + mTagTextHeight * 0.4f, mPaint);
    }

    //绘制文字
    private void drawText(Canvas canvas) {
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.save();

        canvas.translate(mPointRadius, mRealHeight);
        //绘制文字
        for (int i = 0; i <= mDataMaxIndex; i++) {
            String text = mDataList.get(i).getText();
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            mPaint.setColor(i == mSelectGroupIndex ? mTextSelectedColor : mTextColor);
            if (i == 0) {
                mPaint.setTextAlign(Paint.Align.LEFT);
            } else if (i == mDataMaxIndex) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                mPaint.setTextAlign(Paint.Align.CENTER);
            }

            canvas.drawText(text, mGroupWidth * i, 0, mPaint);
        }
        canvas.restore();
    }

    /**
     * Uses the bounds of a single CJK glyph as the representative text height for a size; it
     * overwrites the passed rect and changes the paint's text size.
     */
    private float getTextHeight(int textSize, Rect rect) {
        mPaint.setTextSize(textSize);
        mPaint.getTextBounds("正", 0, 1, rect);
        return rect.height();
    }

    /**
     * Caches the extra text's width at its own size for the pill; with empty text the previous
     * width is kept, but the pill is not drawn.
     */
    private void refreshHorizontalTextRect() {
        if (TextUtils.isEmpty(mHorizontalExtraText)) {
            return;
        }

        mPaint.setTextSize(mHorizontalExtraTextSize);
        mHorizontalExtraTextWidth = mPaint.measureText(mHorizontalExtraText);
    }

    /**
     * Rounds the touch x to the nearest column. With a spacing of 100 and x 160 after the radius
     * shift, 160 / 100 = 1 with remainder 60 > 50, so column 2 is chosen. Nothing is redrawn if
     * the index is unchanged.
     */
    private void refreshSelectedIndex(float positionX) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        positionX -= mPointRadius;
        int selectIndex = (int) (positionX / mGroupWidth);
        if (positionX % mGroupWidth > mGroupWidth / 2) {
            selectIndex++;
        }

        if (selectIndex == mSelectGroupIndex) {
            return;
        }

        refreshRect(selectIndex);
        invalidate();
    }

    /**
     * Selects the column whose first ChartModel has the largest value; with >= a tie goes to the
     * later column. Values below the -1 start are never picked. The flag is cleared, so this runs
     * once per flag being set.
     */
    private void showDefaultTag() {
        if (mDefaultShowTag) {
            float maxPositionY = -1f;
            for (int i = 0; i <= mDataMaxIndex; i++) {
                ArrayChartDataModel dataModel = mDataList.get(i);
                float positionY = dataModel.getList().get(0).getValue();

                if (positionY >= maxPositionY) {
                    maxPositionY = positionY;
                    mSelectGroupIndex = i;
                }
            }

            refreshRect(mSelectGroupIndex);
            mDefaultShowTag = false;
        }
    }

    /**
     * Returns early on empty data, leaving the previous paths and max.
     */
    @Override
    public void doBindDataAction() {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        //处理只有1个集合的情况
        if (mDataList.size() == 1) {
            // A single column is turned into two by inserting an unlabeled copy with the same
            // colors and values before it, so the lines span the chart as flat segments and the
            // column spacing is not divided by zero.
            List<ChartModel> list = mDataList.get(0).getList();
            List<ChartModel> expectList = new ArrayList<>(list.size());
            for (ChartModel model : list) {
                expectList.add(new ChartModel(model.getColor(), model.getValue()));
            }
            ArrayChartDataModel expectModel = new ArrayChartDataModel("", expectList);
            mDataList.add(0, expectModel);
        }

        // Lines are defined by column 0: its model count gives the number of paths, and its colors
        // are the stroke colors.
        mDataMaxIndex = mDataList.size() - 1;

        List<ChartModel> linesList = mDataList.get(0).getList();
        int len = linesList.size();
        mStrokePathColorList = new ArrayList<>(len);

        mStrokePathList = new ArrayList<>(len);

        for (int i = 0; i < len; i++) {
            int color = linesList.get(i).getColor();
            mStrokePathColorList.add(color);
            mStrokePathList.add(new Path());
        }

        // The default for the max-value attribute is Float.MIN_VALUE, the smallest positive float,
        // so an unset, zero or negative maximum lands here and is computed from the data. Each
        // bind starts again from the given maximum, so a computed one follows the new data.
        mMaxValue = mGivenMaxValue;
        if (mMaxValue <= Float.MIN_VALUE) {
            //未指定最大值时自动计算
            for (ArrayChartDataModel dataModel : mDataList) {
                for (ChartModel model : dataModel.getList()) {
                    if (model.getValue() > mMaxValue) {
                        mMaxValue = model.getValue();
                    }
                }
            }

            // The computed max is raised to the last entry of ChartHelper.getChartRange for 6
            // steps, so the top of the plot is taken from that range rather than the raw data
            // peak.
            List<Integer> positionList = ChartHelper.getChartRange(6, mMaxValue);
            mMaxValue = positionList.get(positionList.size() - 1);
        }

        // Each bind restarts the reveal from zero.
        startAnimation();

    }

    /**
     * Geometry is recomputed on every draw from the current view size. One point radius is kept
     * clear at each side so the end circles fit. The draw order layers the tag over everything and
     * produces the point positions before the tag needs them.
     */
    @Override
    public void doDrawAction(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        mChartWidth = mRealWidth - mPointRadius * 2;
        mChartHeight = mRealHeight - mChartTopPadding - TEXT_VERTICAL_MARGIN - mTextHeight;
        mGroupWidth = mChartWidth / mDataMaxIndex;

        drawCalibration(canvas);
        drawText(canvas);

        drawData(canvas);
        drawExtraHorizontalText(canvas);

        drawTag(canvas);
    }

    /**
     * Chooses where the tag goes relative to the selected point. 2 places it to the right for the
     * first column, 0 to the left for the last column, and 1 above when there is room for a tag
     * plus the top padding. 3 places it below. For example, with 10dp padding and a 20dp tag, a
     * point at y 25dp gets type 3.
     */
    public int getPositionType(float tempValue) {
        if (mSelectGroupIndex == 0) {
            return 2;
        }
        if (mSelectGroupIndex == mDataMaxIndex) {
            return 0;
        }
        if (tempValue >= FLOAT_TAG_HEIGHT + mChartTopPadding) {
            return 1;
        }
        return 3;
    }

    @Override
    public int getSuggestHeight() {
        return DisplayUtil.dip2px(200);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        // Software rendering is set so that the blur mask filter and the shadow layer used on
        // shapes are rendered.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalLineChartView);
        mTextSize = a.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_textSize, DisplayUtil.sp2px(12.5f));
        mTextColor = a.getColor(R.styleable.VerticalLineChartView_vlc_textNormalColor, Color.parseColor("#aaffffff"));
        mTextSelectedColor = a.getColor(R.styleable.VerticalLineChartView_vlc_textSelectedColor, Color.WHITE);

        //刻度
        mCalibrationNormalColor = a.getColor(R.styleable.VerticalLineChartView_vlc_calibrationNormalColor, Color.parseColor("#33ffffff"));
        mCalibrationSelectedColor = a.getColor(R.styleable.VerticalLineChartView_vlc_calibrationSelectedColor, Color.parseColor("#bbffffff"));

        //线宽
        mLineStrokeWidth = a.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_lineStrokeWidth, DisplayUtil.dip2px(2));

        mPointRadius = a.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_pointRadius, DisplayUtil.dip2px(10));

        mTagTextSize = a.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_tagTextSize, DisplayUtil.sp2px(12.5f));
        mTagTextColor = a.getColor(R.styleable.VerticalLineChartView_vlc_tagTextColor, Color.WHITE);

        // Float.MIN_VALUE marks an unset maximum that bind computes from the data.
        mGivenMaxValue = a.getFloat(R.styleable.VerticalLineChartView_vlc_calibrationMaxValue, Float.MIN_VALUE);

        mFillColor = a.getColor(R.styleable.VerticalLineChartView_vlc_fillColor, Color.parseColor("#11000000"));

        mTagBackgroundColor = a.getColor(R.styleable.VerticalLineChartView_vlc_tagBackgroundColor, Color.parseColor("#41a1fa"));

        mHorizontalExtraText = a.getString(R.styleable.VerticalLineChartView_vlc_horizontalExtraText);

        mHorizontalExtraTextSize = a.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_horizontalExtraTextSize, DisplayUtil.sp2px(11f));

        // Defaults to true, so the first draw after inflation selects a column without a touch.
        mDefaultShowTag = a.getBoolean(R.styleable.VerticalLineChartView_vlc_defaultShowTag, true);

        a.recycle();

        mHorizontalExtraContainerRect = new RectF(0, 0, 0, 0);
        mTagContainerRect = new RectF(0, 0, 0, 0);
        Rect rect = new Rect(0, 0, 0, 0);
        // Glyph heights are measured once here, so changing text sizes later would need these
        // remeasured.
        mTextHeight = getTextHeight(mTextSize, rect);
        mHorizontalExtraTextHeight = getTextHeight(mHorizontalExtraTextSize, rect);
        mTagTextHeight = getTextHeight(mTagTextSize, rect);

        refreshHorizontalTextRect();

        mBlurMaskFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        mAlphaPath = new Path();

        // The timer callback clamps the reveal fraction to 0..1 and requests a redraw through
        // postInvalidate.
        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float value) {
                mLimitPercent = value;

                if (mLimitPercent < 0) {
                    mLimitPercent = 0;
                }

                if (mLimitPercent > 1) {
                    mLimitPercent = 1;
                }

                postInvalidate();
            }
        };
        mAnimTimerTask.setStep(0.02f);
        mAnimTimerTask.setStartValue(0);
        mAnimTimerTask.setStopValue(1);

        // Every delivered touch event updates the selection. Returning false does not consume the
        // event, so the view's own touch handling still runs.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                refreshSelectedIndex(event.getX());
                return false;
            }
        });

        // Top padding leaves room for a full point at the plot top and for half of a tag centred
        // on it.
        mChartTopPadding = Math.max(mPointRadius, FLOAT_TAG_HEIGHT / 2);
    }

    /**
     * Stores the index after FormatUtils.validateRange with bounds 0 and mDataMaxIndex. The tag
     * shows the column's last ChartModel, the filled line's value. An empty column clears the
     * model, so drawTag skips it.
     */
    void refreshRect(int selectIndex) {
        mSelectGroupIndex = FormatUtils.validateRange(selectIndex, 0, mDataMaxIndex);

        ArrayChartDataModel model = mDataList.get(mSelectGroupIndex);
        List<ChartModel> modelList = model.getList();

        if (CommonUtil.isEmpty(modelList)) {
            mSelectedModel = null;
            mSelectedText = "";
        } else {
            mSelectedModel = modelList.get(modelList.size() - 1);
            mPaint.setTextSize(mTagTextSize);
            mSelectedText = FormatUtils.formatFloat(mSelectedModel.getValue());

            Rect rect = new Rect(0, 0, 0, 0);
            mPaint.getTextBounds(mSelectedText, 0, mSelectedText.length(), rect);

            refreshTagRect(rect);
        }
    }

    /**
     * Expects mSelectedModel non-null and a tempValue from a previous draw. tempValue excludes the
     * top padding, so the point's view y is tempValue + padding. With the default 10dp padding and
     * a 20dp tag, the side tags span tempValue..tempValue+20dp and are centred on the point.
     */
    public void refreshTagRect(Rect rect) {
        float positionX = mPointRadius + mSelectGroupIndex * mGroupWidth;
        float tempValue = mSelectedModel.getTempValue();
        float left = 0, top = 0, right = 0, bottom = 0;

        switch (getPositionType(tempValue)) {
            // Below the point: the top is one padding under the point's centre, and the tag is
            // centred horizontally on it.
            case 3:
                //上方空间不足,显示在点下方
                left = positionX - rect.width() * 0.5f - FLOAT_TAG_LEFT_RIGHT_PADDING;
                right = positionX + rect.width() * 0.5f + FLOAT_TAG_LEFT_RIGHT_PADDING;
                top = tempValue + mChartTopPadding + mChartTopPadding;
                bottom = top + FLOAT_TAG_HEIGHT;
                break;
            // First column: the tag starts one point radius right of the point's centre and is as
            // wide as the text plus both paddings.
            case 2:
                //向左箭头
                left = positionX + mPointRadius;
                right = left + rect.width() + FLOAT_TAG_LEFT_RIGHT_PADDING * 2;
                top = tempValue;
                bottom = top + FLOAT_TAG_HEIGHT;

                break;
            // Last column: the tag's right edge is one point radius left of the point's centre,
            // mirroring case 2.
            case 0:
                //向右箭头
                left = positionX - mPointRadius - rect.width() - FLOAT_TAG_LEFT_RIGHT_PADDING * 2;
                right = positionX - mPointRadius;
                top = tempValue;
                bottom = top + FLOAT_TAG_HEIGHT;
                break;
            // Above the point: with the default padding of half a tag height, the bottom comes out
            // one padding above the point's centre.
            case 1:
                //底部箭头
                left = positionX - rect.width() * 0.5f - FLOAT_TAG_LEFT_RIGHT_PADDING;
                right = positionX + rect.width() * 0.5f + FLOAT_TAG_LEFT_RIGHT_PADDING;
                top = tempValue - mChartTopPadding - mChartTopPadding;
                bottom = top + FLOAT_TAG_HEIGHT;
                break;
        }

        mTagContainerRect.set(left, top, right, bottom);
    }

    /**
     * Remeasures at once so the next draw sizes the pill to the new text; no redraw is requested
     * here.
     */
    public void setHorizontalExtraText(String horizontalExtraText) {
        mHorizontalExtraText = horizontalExtraText;
        refreshHorizontalTextRect();
    }

    /**
     * Also becomes the given max, so later binds keep it unless it is at or below Float.MIN_VALUE,
     * which brings back the computed max; no redraw is requested.
     */
    public void setMaxValue(float maxValue) {
        mGivenMaxValue = maxValue;
        mMaxValue = maxValue;
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setTagBackgroundColor(int tagBackgroundColor) {
        mTagBackgroundColor = tagBackgroundColor;
    }

    @Override
    public void startAnimation() {
        super.startAnimation();

        mLimitPercent = 0;
        mAnimTimerTask.startTimer(50, 20);
    }
}
