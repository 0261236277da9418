/*
 * Draws a radar chart. Each entry of mDataList is one axis with a label and one value per series,
 * and each series becomes a translucent filled polygon over a web of rings. Binding data sets the
 * top of the scale and pads the axis list to at least three. It also builds one Path and one fill
 * color per series, then starts a timer that raises mLimitPercent from 0 to 1 so the polygons grow
 * out from the center. Each draw translates the canvas to the view's center, then paints the rings
 * and spokes, the labels, the polygons, the last series' points and a value tag. A touch picks the
 * point nearest the finger and stores its index, value text and text bounds for drawFloatTag.
 * Points are kept relative to the center, so the touch code adds the center back before measuring
 * distances.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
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
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

/**
 * 多边形图表, 用于显示多个维度的数据
 */
public class PolygonChartView extends BaseCustomView<List<ArrayChartDataModel>> {

    /**
     * Alpha given with each series color to build the fill colors in ensureDataSize, so
     * overlapping polygons stay visible through each other.
     */
    public static final int ALPHA = 120;
    /**
     * 小于该值无法构成多边形
     */
    private static final int MIN_POLYGON_SIZE_LIMIT = 3;
    private boolean mIsShowPoint;//是否显示数据点
    private int mTextColor;//文本的颜色
    private float mTextSize;//文本的大小
    private float mTextHeight;//文本的高度
    private int mTextChartMargin;//文本与表格之间的距离
    private int mLineStrokeWidth;//线的宽度
    private int mCalibrationColor;//刻度的颜色
    /**
     * Counts the rings including the one at the center with radius 0; prepareDraw divides the
     * radius by this count minus one, so it needs at least 2.
     */
    private int mCalibrationCount;//刻度的个数
    /**
     * Value that maps to the outermost ring; each value is drawn at value / mMaxValue of the chart
     * radius.
     */
    private float mMaxValue;//最大值
    /**
     * The maximum from the attribute; Float.MIN_VALUE or less means each bind computes the maximum
     * from its data.
     */
    private float mGivenMaxValue;
    private Path mWebPath;//网格绘制路径
    private float mPolygonChartRadius;//图表的半径
    private float mChartContainerRadius;//图表容器的半径
    private Path mLinePath;//网格中心线路径
    /**
     * Axis count after ensureDataSize pads the list, so at least 3 once data is bound; it sets the
     * angle step and the loop length of every draw method.
     */
    private int mDataListSize;
    /**
     * Holds the last series' point on each axis that came with the data, as offsets from the
     * center; drawData fills it, and drawPoint and refreshTouchIndex read it.
     */
    private List<PointF> mPointList;//点(点的位置)
    private int mPointRadius;//点的半径
    private List<Path> mDataPathList;//数据的路径列表
    private List<Integer> mPathColorList;//填充颜色列表
    /**
     * Appended after the selected value inside the tag; its width is cached at the tag text size
     * by refreshTagSuffixWidth.
     */
    private String mTagSuffixString;
    private float mTagSuffixStringWidth;
    private int mTagTextColor;
    private float mTagTextSize;
    private RectF mFloatTagRect;//灵动tag区域
    private boolean mIsTagOrientationRight = false;//tag在点的右边
    /**
     * -1 means no selection; drawFloatTag draws only for an index inside mPointList.
     */
    private int mSelectedIndex = -1;
    private String mSelectedValue = "";
    /**
     * Color of the last series' model on the last axis handled by drawData; it fills the inner
     * point dots and the tag background.
     */
    private int mReactiveLayerColor;
    private Rect mSelectedTextRect;//选中数据文字的区域
    public static final int FLOAT_TAG_HORIZONTAL_MARGIN = DisplayUtil.dip2px(2);
    public static final int FLOAT_TAG_HEIGHT = DisplayUtil.dip2px(20);
    public static final int FLOAT_TAG_LEFT_RIGHT_PADDING = DisplayUtil.dip2px(12);
    public static final int FLOAT_TAG_ROUND = DisplayUtil.dip2px(10);
    public static final int POINT_ALPHA_WIDTH = DisplayUtil.dip2px(2);
    public static final int WHITE_ALPHA = Color.parseColor("#ddffffff");
    public static final int BLACK_ALPHA = Color.parseColor("#22000000");
    public static final int DP_HALF = DisplayUtil.dip2px(0.5f);
    public static final int DP_1 = DisplayUtil.dip2px(1);
    private float mCalibrationWidth;//一个刻度的宽度
    private double mCalibrationRadian;//一个规格的弧度值
    private double mAdditionalRadian;//额外算上的弧度

    //动画管理器
    private ValueTimerTask mAnimTimerTask;
    /**
     * Animation progress from 0 to 1, written by the timer task and read by drawData, which caps
     * each value's fraction of the radius at it.
     */
    private float mLimitPercent;


    public PolygonChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSuggestHeight() {
        return DisplayUtil.dip2px(200);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        // Shadow layers on shapes, used by drawPoint and drawFloatTag, need software rendering
        // when hardware acceleration is on in older Android releases.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PolygonChartView);
        mTextColor = typedArray.getColor(R.styleable.PolygonChartView_pcv_textColor, Color.parseColor("#757575"));
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_textSize, DisplayUtil.sp2px(13));
        mTextChartMargin = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_textChartMargin, DisplayUtil.dip2px(4));
        mLineStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_calibrationStrokeWidth, DisplayUtil.dip2px(0.6f));
        mCalibrationColor = typedArray.getColor(R.styleable.PolygonChartView_pcv_calibrationColor, Color.parseColor("#dedede"));
        mCalibrationCount = typedArray.getInt(R.styleable.PolygonChartView_pcv_calibrationCount, 6);
        mIsShowPoint = typedArray.getBoolean(R.styleable.PolygonChartView_pcv_isShowPoint, true);
        // Float.MIN_VALUE is the smallest positive float, so leaving the attribute unset makes
        // processData derive the maximum from the data.
        mGivenMaxValue = typedArray.getFloat(R.styleable.PolygonChartView_pcv_calibrationMaxValue, Float.MIN_VALUE);
        mPointRadius = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_pointRadius, DisplayUtil.dip2px(6));
        mTagTextSize = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_tagTextSize, DisplayUtil.sp2px(12));
        mTagTextColor = typedArray.getColor(R.styleable.PolygonChartView_pcv_tagTextColor, Color.WHITE);
        mTagSuffixString = typedArray.getString(R.styleable.PolygonChartView_pvc_suffixString);
        typedArray.recycle();

        // Turns a missing attribute into an empty string, because drawFloatTag concatenates the
        // suffix to the value text.
        if (mTagSuffixString == null) {
            mTagSuffixString = "";
        }
        // This measures at mTagTextSize and leaves the shared paint at that size, so the next
        // lines set it back to mTextSize before reading font metrics.
        refreshTagSuffixWidth();//tag suffix width

        mFloatTagRect = new RectF(0, 0, 0, 0);
        mSelectedTextRect = new Rect(0, 0, 0, 0);
        mWebPath = new Path();
        mLinePath = new Path();
        mPaint.setTextSize(mTextSize);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height; it reserves room
        // for labels around the chart and positions them.
        mTextHeight = fontMetrics.descent - fontMetrics.ascent;
        mPaint.setTextAlign(Paint.Align.CENTER);


        // The callback clamps progress to [0, 1] and uses postInvalidate, which may be called from
        // a thread other than the UI thread.
        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float currentValue) {
                mLimitPercent = currentValue;
                if (mLimitPercent < 0) {
                    mLimitPercent = 0;
                }
                if (mLimitPercent > 1) {
                    mLimitPercent = 1;
                }
                postInvalidate();
            }
        };

        // With a step of 0.02 from 0 to 1, the polygons reach full size after 50 updates.
        mAnimTimerTask.setStep(0.02f);
        mAnimTimerTask.setStartValue(0f);
        mAnimTimerTask.setStopValue(1);

        mDataPathList = new ArrayList<>(2);
        mPathColorList = new ArrayList<>(2);

        // Every touch event, including moves, reselects the nearest point; returning false leaves
        // the event unconsumed for other handling.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                refreshTouchIndex(event.getX(), event.getY());
                return false;
            }
        });
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // Starting at 0 makes the first frame after a bind draw every polygon collapsed at the
        // center.
        mLimitPercent = 0;
        mAnimTimerTask.startTimer(50, 20);
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // prepareDraw must run first because it translates the canvas and computes the radii the
        // later steps use; each later step paints over the earlier ones.
        prepareDraw(canvas);
        drawBackground(canvas);
        drawText(canvas);
        drawData(canvas);
        drawPoint(canvas);
        drawFloatTag(canvas);

        mPaint.clearShadowLayer();
    }

    @Override
    public void doBindDataAction() {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // A negative index hides the tag even though mSelectedValue keeps its old text. It also
        // makes the next touch on the same point count as a change, so the value is read from the
        // new data.
        mSelectedIndex = -1;

        processData();

        ensureDataSize();

        startAnimation();

    }

    /**
     * 处理源数据
     * 确定最大值
     */
    private void processData() {
        // Only runs when no maximum is given; a value from the attribute is kept, and a computed
        // one is computed again for each bind's data.
        mMaxValue = mGivenMaxValue;
        // Starting from Float.MIN_VALUE, the loop keeps the largest value; if no value is larger,
        // the maximum stays at Float.MIN_VALUE before the range step.
        if (mMaxValue <= Float.MIN_VALUE) {
            for (ArrayChartDataModel chartDataModel : mDataList) {
                List<ArrayChartDataModel.ChartModel> chartModelList = chartDataModel.getList();
                for (ArrayChartDataModel.ChartModel model : chartModelList) {
                    if ((model.getValue()) > mMaxValue) {
                        mMaxValue = model.getValue();
                    }
                }
            }
            List<Integer> chartRangeList = ChartHelper.getChartRange(mCalibrationCount, mMaxValue);
            // The last entry of the range ChartHelper builds for mCalibrationCount rings becomes
            // the top of the scale, an integer value.
            mMaxValue = chartRangeList.get(chartRangeList.size() - 1);
        }
    }

    /**
     * 为图表准备数据
     * 例如 数据个数不够维度个数
     */
    private void ensureDataSize() {
        // Series count taken from axis 0, used to size the empty models added as padding axes.
        int modelSize = mDataList.get(0).getList().size();
        mDataListSize = mDataList.size();
        // Sized before padding, so axes added below get no point and can never be selected or
        // drawn as dots.
        mPointList = new ArrayList<>(mDataListSize);
        for (int i = 0; i < mDataListSize; i++) {
            mPointList.add(new PointF(0, 0));
        }

        // Adds the padding to mDataList itself; for example, two axes get one empty axis added,
        // and the step becomes 120°.
        while (mDataList.size() < MIN_POLYGON_SIZE_LIMIT) {
            ArrayChartDataModel chartDataModel = new ArrayChartDataModel(modelSize);
            mDataList.add(chartDataModel);
        }
        mDataListSize = mDataList.size();
        // Angle between neighbouring axes, for example 72° with 5 axes.
        mCalibrationRadian = Math.toRadians(360f / mDataListSize);
        List<ArrayChartDataModel.ChartModel> list = mDataList.get(0).getList();
        mDataPathList.clear();
        mPathColorList.clear();

        // One path and one color per series on axis 0; drawData looks up paths by series position,
        // so no axis may carry more values than axis 0.
        for (int i = 0; i < list.size(); i++) {
            mDataPathList.add(new Path());
            mPathColorList.add(UIUtils.calcColorWithAlpha(list.get(i).getColor(), ALPHA));
        }
    }

    /**
     * 准备绘制
     *
     * @param canvas
     */
    private void prepareDraw(Canvas canvas) {
        canvas.translate(mRealWidth / 2, mRealHeight / 2);
        mChartContainerRadius = Math.min(mRealWidth, mRealHeight) * 0.5f;
        // Labels sit on the container radius, and the chart keeps a margin and one text height
        // inside it. For example, a 400 × 300 view, a 4 px margin and an 18 px text height give
        // radii 150 and 128.
        mPolygonChartRadius = mChartContainerRadius - mTextChartMargin - mTextHeight;
        // Spacing between rings; for example, a radius of 128 and 6 rings give 5 gaps of 25.6.
        mCalibrationWidth = mPolygonChartRadius / (mCalibrationCount - 1);
        // With exactly 4 axes the first one points right and the rest lie on the horizontal and
        // vertical lines; otherwise the offset of -90° puts axis 0 straight up.
        mAdditionalRadian = mDataListSize == 4 ? 0 : Math.toRadians(-90);
    }

    /**
     * 绘制背景
     * 绘制每一等份的刻度
     *
     * @param canvas 画布
     */
    private void drawBackground(Canvas canvas) {
        mPaint.setColor(mCalibrationColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineStrokeWidth);
        for (int i = 0; i < mCalibrationCount; i++) {
            // Ring i lies at i ring widths from the center, so ring 0 collapses to the center
            // point.
            float currentCalibration = i * mCalibrationWidth;
            mWebPath.reset();
            for (int j = 0; j < mDataListSize; j++) {
                double current = mAdditionalRadian + mCalibrationRadian * j;
                float x = (float) (currentCalibration * Math.cos(current));
                float y = (float) (currentCalibration * Math.sin(current));
                if (j == 0) {
                    mWebPath.moveTo(x, y);
                } else {
                    mWebPath.lineTo(x, y);
                }
                // Spokes from the center to each vertex are drawn once, on the outermost ring.
                if (i == mCalibrationCount - 1) {
                    mLinePath.reset();
                    mLinePath.moveTo(0, 0);
                    mLinePath.lineTo(x, y);
                    canvas.drawPath(mLinePath, mPaint);
                }
            }
            mWebPath.close();
            canvas.drawPath(mWebPath, mPaint);
        }
    }

    /**
     * 绘制Data
     * 使用动画显示数据
     *
     * @param canvas 画布
     */
    private void drawData(Canvas canvas) {
        // Every series path is rebuilt from scratch on each frame, because the animation moves the
        // points.
        ChartHelper.clearPath(mDataPathList);
        for (int i = 0; i < mDataListSize; i++) {
            List<ArrayChartDataModel.ChartModel> modelList = mDataList.get(i).getList();

            // An axis without values adds no vertex to any series polygon.
            if (CommonUtil.isEmpty(modelList)) {
                continue;
            }
            for (int j = 0, size = modelList.size() - 1; j <= size; j++) {
                Path path = mDataPathList.get(j);
                double current = mAdditionalRadian + mCalibrationRadian * i;
                ArrayChartDataModel.ChartModel chartModel = modelList.get(j);

                // For example, a value of 30 with a maximum of 60 gives 0.5, half the chart radius
                // along this axis.
                float chartRate = chartModel.getValue() / mMaxValue;
                float x = (float) (mPolygonChartRadius * Math.cos(current)) * chartRate;
                float y = (float) (mPolygonChartRadius * Math.sin(current)) * chartRate;

                //下面两个限制只是对动画的限制
                if (chartRate > mLimitPercent) {
                    // While animating, the fraction is cut to the current progress; for example, a
                    // rate of 0.5 at progress 0.2 is drawn at 0.2 of the radius.
                    chartRate = mLimitPercent;
                    x = (float) (mPolygonChartRadius * Math.cos(current)) * chartRate;
                    y = (float) (mPolygonChartRadius * Math.sin(current)) * chartRate;
                }

                // Only the last series stores its vertex as a point, and only for axes that have a
                // slot in mPointList.
                if (j == size && i < mPointList.size()) {
                    mPointList.get(i).set(x, y);
                    mReactiveLayerColor = chartModel.getColor();
                }
                // Axis 0 opens each series path, and later axes extend it; close() below joins the
                // last axis back to axis 0.
                if (i == 0) {//起点
                    path.moveTo(x, y);
                } else {//下一个点
                    path.lineTo(x, y);
                }

            }
        }
        mPaint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < mDataPathList.size(); i++) {
            Path path = mDataPathList.get(i);
            path.close();
            // Path i and color i both come from series i of axis 0 in ensureDataSize.
            mPaint.setColor(mPathColorList.get(i));
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * 绘制点的圆
     *
     * @param canvas 画布
     */
    private void drawPoint(Canvas canvas) {
        if (!mIsShowPoint) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        // The shadow falls behind the white halo only; it is cleared before the inner dots.
        mPaint.setShadowLayer(4, DP_HALF, DP_HALF, BLACK_ALPHA);
        for (PointF pointF : mPointList) {
            mPaint.setColor(WHITE_ALPHA);
            canvas.drawCircle(pointF.x, pointF.y, mPointRadius, mPaint);
        }
        mPaint.clearShadowLayer();
        for (PointF pointF : mPointList) {
            mPaint.setColor(mReactiveLayerColor);
            // The inner dot is smaller by POINT_ALPHA_WIDTH, which leaves a white ring around each
            // colored dot.
            canvas.drawCircle(pointF.x, pointF.y, mPointRadius - POINT_ALPHA_WIDTH, mPaint);
        }
    }

    private void drawFloatTag(Canvas canvas) {
        if (TextUtils.isEmpty(mSelectedValue)) {
            return;
        }
        if (mSelectedIndex < 0 || CommonUtil.isEmpty(mDataList) ||
                CommonUtil.isEmpty(mPointList) || mSelectedIndex >= mPointList.size()) {
            return;
        }
        // The point is relative to the center, which matches the canvas translated in prepareDraw.
        PointF pointF = mPointList.get(mSelectedIndex);
        float rectLeft;
        // On the right side the tag starts just past the point's radius plus the margin; on the
        // left side the text width and both paddings are taken off instead.
        if (mIsTagOrientationRight) {
            rectLeft = pointF.x + mPointRadius + FLOAT_TAG_HORIZONTAL_MARGIN;
        } else {
            rectLeft = pointF.x - mPointRadius - FLOAT_TAG_HORIZONTAL_MARGIN - mSelectedTextRect.width() - 2 * FLOAT_TAG_LEFT_RIGHT_PADDING;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mReactiveLayerColor);
        mPaint.setShadowLayer(5, DP_1, DP_1, BLACK_ALPHA);
        // The tag is FLOAT_TAG_HEIGHT tall and centered vertically on the point; its width is the
        // value text plus the suffix plus padding on both sides.
        mFloatTagRect.set(rectLeft, pointF.y - FLOAT_TAG_HEIGHT / 2, rectLeft + mSelectedTextRect.width() + mTagSuffixStringWidth + 2 * FLOAT_TAG_LEFT_RIGHT_PADDING, pointF.y + FLOAT_TAG_HEIGHT / 2);
        canvas.drawRoundRect(mFloatTagRect, FLOAT_TAG_ROUND, FLOAT_TAG_ROUND, mPaint);
        mPaint.clearShadowLayer();
        mPaint.setColor(mTagTextColor);
        mPaint.setTextSize(mTagTextSize);

        // The paint is still center-aligned from drawText, so x is the middle of the tag's
        // content; the baseline at half the text bounds' height below the point roughly centers
        // the text.
        canvas.drawText(mSelectedValue + mTagSuffixString, rectLeft + FLOAT_TAG_LEFT_RIGHT_PADDING + (mSelectedTextRect.width() + mTagSuffixStringWidth) / 2f, pointF.y + mSelectedTextRect.height() / 2, mPaint);

    }

    /**
     * 绘制文本
     *
     * @param canvas 画布
     */
    private void drawText(Canvas canvas) {
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Lowering the baseline by 0.3 of the line height roughly centers each label vertically on
        // its anchor point.
        float adjustY = mTextHeight * 0.3f;
        for (int i = 0; i < mDataListSize; i++) {
            String text = mDataList.get(i).getText();
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            double current = mAdditionalRadian + mCalibrationRadian * i;
            // Labels sit on the container radius, outside the chart by the margin and one text
            // height.
            float x = (float) (mChartContainerRadius * Math.cos(current));
            float y = (float) (mChartContainerRadius * Math.sin(current));

            // The top bound leaves 0.9 of a line height above the baseline, so the top label's
            // glyphs stay in the view; the bottom bound undoes the lowering.
            float fixY = FormatUtils.validateRange(y + adjustY, -mChartContainerRadius + mTextHeight * 0.9f, mChartContainerRadius - adjustY);

            canvas.drawText(text, x, fixY, mPaint);
        }
    }

    private void refreshTagSuffixWidth() {
        if (TextUtils.isEmpty(mTagSuffixString)) {
            mTagSuffixStringWidth = 0;
            return;
        }
        // This changes the shared paint's text size; drawText and drawFloatTag set their own size
        // before drawing.
        mPaint.setTextSize(mTagTextSize);
        mTagSuffixStringWidth = mPaint.measureText(mTagSuffixString);
    }

    /**
     * 刷新手触摸点坐标的index，是离触摸点最近的
     *
     * @param eventX
     * @param eventY
     */
    private void refreshTouchIndex(float eventX, float eventY) {
        if (CommonUtil.isEmpty(mPointList) || CommonUtil.isEmpty(mDataList)) {
            return;
        }

        // Points are stored relative to the center, so the center is added to compare them with
        // view coordinates from the event.
        float centerX = mRealWidth * 0.5f;
        float centerY = mRealHeight * 0.5f;

        // Comparing squared distances gives the same nearest point without a square root; there is
        // no distance limit, so any touch selects some point.
        float minDistance = Integer.MAX_VALUE;
        int minIndex = -1;
        for (int i = 0; i < mPointList.size(); i++) {
            float distanceSquare = MathUtils.getDistanceSquare(mPointList.get(i).x + centerX, mPointList.get(i).y + centerY, eventX, eventY);
            if (distanceSquare < minDistance) {
                minDistance = distanceSquare;
                minIndex = i;
            }
        }

        // Nothing changes when the nearest point is already selected, and a touch never clears a
        // selection.
        if (minIndex >= 0 && minIndex != mSelectedIndex) {
            mSelectedIndex = minIndex;
            // Tags on the first half of the axes open to the right; for example, with 6 axes,
            // indices 0 to 3 go right and 4 and 5 go left.
            mIsTagOrientationRight = (mSelectedIndex <= Math.floor(mDataListSize * 0.5f));
            List<ArrayChartDataModel.ChartModel> chartModels = mDataList.get(mSelectedIndex).getList();
            if (CommonUtil.isEmpty(chartModels)) {
                mSelectedValue = "";
                mSelectedTextRect.set(0, 0, 0, 0);
            } else {
                // The last series' value is shown, the same series whose vertices fill mPointList.
                mSelectedValue = FormatUtils.formatFloat(chartModels.get(chartModels.size() - 1).getValue());
                mPaint.setTextSize(mTagTextSize);
                // The bounds are measured at the tag text size; drawFloatTag uses their width and
                // height to size and place the tag.
                mPaint.getTextBounds(mSelectedValue, 0, mSelectedValue.length(), mSelectedTextRect);
            }
            invalidate();
        }
    }

}
