/*
 * Draws a grid of numbered circles, one per M_CircleNumberGrid item, each with a colour scheme for
 * its option state. bindData stores the list and column count, then waits for the next global
 * layout to learn the width inside the padding. drawCircleList then rebuilds one CircleTextView
 * per item at absolute X/Y offsets. Once that width is known, onMeasure derives the height from
 * the row count. The text size, bold flag and click listener are read only while drawing, so set
 * them before that layout pass.
 */
package net.fenrezo.android.ui.answercard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.List;

import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.widget.custom.CircleTextView;

public class CircleNumberGridLayout extends FrameLayout {

    /**
     * These colours and sizes are read during field initialisation, which runs after the super
     * constructor has returned, so getResources is usable here.
     */
    private final int COLOR_GRAY_DARK = getResources().getColor(R.color.md_gray);
    private final int COLOR_BLUE = getResources().getColor(R.color.blue);
    private final int COLOR_GREEN = getResources().getColor(R.color.green_23c865);
    private final int COLOR_RED = getResources().getColor(R.color.red_f03c3c);
    private final int COLOR_GRAY_LIGHT = getResources().getColor(R.color.color_gray_light);
    private final int mCircleVerticalMargin = getResources().getDimensionPixelSize(R.dimen.circle_grid_vertical_margin);

    /**
     * Default column count, replaced by every bindData call.
     */
    private int mColumns = 4;

    /**
     * A single LayoutParams instance is passed to addView for every circle. Its width and height
     * are set to the circle size before each redraw.
     */
    private FrameLayout.LayoutParams mCircleLayoutParams;
    /**
     * Stays 0 until the first layout after bindData. onMeasure uses a positive value as the signal
     * that circles exist and a height can be computed.
     */
    private int mAvailableWidth = 0;
    private int mCircleSize = getResources().getDimensionPixelSize(R.dimen.circle_grid_size);
    private List<M_CircleNumberGrid> mList;

    private Context mContext;

    private int mTextSize = 15;
    private boolean mIsBold = false;

    private ICircleClickedListener mICircleClickedListener;

    public CircleNumberGridLayout(Context context) {
        this(context, null);
    }

    public CircleNumberGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleNumberGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mCircleLayoutParams = new FrameLayout.LayoutParams(0, 0);
    }

    public void bindData(List<M_CircleNumberGrid> list) {
        bindData(list, 4);
    }

    /**
     * columns must be at least 1, because both drawCircleList and onMeasure divide by it. The row
     * count follows from the list size.
     */
    public void bindData(List<M_CircleNumberGrid> list, int columns) {
        //暂时只允许设置列数，行数由list数量自动确定
        mColumns = columns;
        mList = list;

        ViewTreeObserver observer = getViewTreeObserver();

        // The listener removes itself on its first callback, so each bindData call triggers
        // exactly one drawCircleList after the next layout pass.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = getWidth();

                // Example: 720px wide with 24px padding on each side leaves 672px for the circles.
                width -= (getPaddingLeft() + getPaddingRight());

                mAvailableWidth = width;
                drawCircleList();
            }
        });

    }

    /**
     * Maps an option state to fill, frame and text colours. Empty and Disable look the same: a
     * transparent fill with a light gray frame and dark gray text. Selected, Correct and Wrong
     * drop the frame and use white text on blue, green or red respectively.
     */
    public void changeRender(CircleTextView rv, QuestionState.OptionStateEnum enumState) {
        switch (enumState) {
            case Empty:
                rv.setCircleColor(Color.TRANSPARENT);
                rv.setHasFrame(true);
                rv.setTextColor(COLOR_GRAY_DARK);
                rv.setFrameColor(COLOR_GRAY_LIGHT);
                break;
            case Selected:
                rv.setCircleColor(COLOR_BLUE);
                rv.setHasFrame(false);
                rv.setTextColor(Color.WHITE);
                break;
            case Correct:
            case Wrong:
                int color = enumState == QuestionState.OptionStateEnum.Correct ? COLOR_GREEN : COLOR_RED;
                rv.setCircleColor(color);
                rv.setHasFrame(false);
                rv.setTextColor(Color.WHITE);
                break;
            case Disable:
                rv.setCircleColor(Color.TRANSPARENT);
                rv.setHasFrame(true);
                rv.setTextColor(COLOR_GRAY_DARK);
                rv.setFrameColor(COLOR_GRAY_LIGHT);
                break;

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Before the first drawing, the height measured by FrameLayout is kept.
        if (mAvailableWidth > 0) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            // A spec equal to 0 is UNSPECIFIED with size 0, so that case is handled like any
            // non-exact height.
            if (heightMode != MeasureSpec.EXACTLY || heightMeasureSpec == 0) {
                int count = mList.size();
                int rows;
                // This is ceiling division. For 10 items in 4 columns, 10 % 4 != 0, so rows = 2 +
                // 1 = 3.
                if (count % mColumns == 0) {
                    rows = count / mColumns;
                } else {
                    rows = (count / mColumns) + 1;
                }
                // The last row has no margin below it. With 3 rows, a 40px circle and a 10px
                // margin, the height is 3 * 50 - 10 = 140, plus top and bottom padding.
                int height =
                        (rows * (mCircleVerticalMargin + mCircleSize)) - mCircleVerticalMargin
                                + getPaddingTop() + getPaddingBottom();
                setMeasuredDimension(widthSize, height);
            }
        }
    }

    void drawCircleList() {
        //计算水平间距
        int horizontalPadding = (mAvailableWidth - mColumns * mCircleSize) / Math.max(mColumns - 1, 1);

        mCircleLayoutParams.width = mCircleSize;
        mCircleLayoutParams.height = mCircleSize;

        // Clearing first makes a repeated bindData replace the circles instead of stacking new
        // ones on the old.
        removeAllViews();

        for (int i = 0; i < mList.size(); i++) {
            M_CircleNumberGrid item = mList.get(i);
            final int row = i / mColumns;
            int col = i % mColumns;

            CircleTextView rv = new CircleTextView(mContext);

            rv.setText(item.getText());
            rv.setTextSize(mTextSize);
            if (mIsBold) {
                rv.getPaint().setFakeBoldText(true);
            }
            //计算该item边距
            rv.setY(row * (mCircleVerticalMargin + mCircleSize));
            rv.setX(col * (mCircleSize + horizontalPadding));


            //设置点击效果、颜色

            rv.setBackgroundResource(R.drawable.transparent_gray_selector);
            changeRender(rv, item.getOptionStateEnum());
            addView(rv, mCircleLayoutParams);


            // finalI is the item's index in the bound list. A listener set after drawing is not
            // attached until the next bindData.
            if (mICircleClickedListener != null) {
                final int finalI = i;
                rv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mICircleClickedListener.onCircleClicked(finalI);
                    }
                });
            }

        }
    }

    //设置字号大小的方法
    void setTextSize(int textSize) {
        // Only affects circles created by later drawCircleList calls.
        mTextSize = textSize;
    }

    //设置是否粗体显示的方法
    void setTextStyle(boolean isBold) {
        // Only affects circles created by later drawCircleList calls.
        mIsBold = isBold;
    }

    public void setOnCircleClickListener(ICircleClickedListener listener) {
        mICircleClickedListener = listener;
    }

    /**
     * Receives the index, in the bound list, of the circle that was tapped.
     */
    public interface ICircleClickedListener {
        void onCircleClicked(int position);
    }

}
