/*
 * Arranges square items in a grid of mColumns columns across the screen width inside a
 * FrameLayout. Each item is placed by absolute X and Y, and gray divider views are added between
 * the cells. The running count decides each new item's row and column, so items appear in call
 * order. setItemClick must be called before addItem, because each item takes the listener held at
 * the moment it is added. onMeasure works out the height from count when the parent does not fix
 * it.
 */
package net.fenrezo.android.ui.myinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class MyInfoLayout extends FrameLayout {

    private OnClickListener mOnClickListener;

    /**
     * Divider thickness in pixels, used directly in LayoutParams. The item height is also reduced
     * by this amount.
     */
    private int margin = 2;
    private int mColumns = 4;
    private int count = 0;

    public MyInfoLayout(Context context) {
        super(context);
    }

    public MyInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItem(String title, int icon, String tag) {
        // Example: with count 5 and 4 columns, the new item goes to row 1, position 1.
        int rows = count / mColumns;
        int position = count % mColumns;

        MyInfoView item = new MyInfoView(getContext());
        int itemHeight = DisplayUtil.getScreenWidth() / mColumns - margin;
        int itemWidth;

        // The last column has no vertical divider to its right, so it keeps the full cell width.
        if (position == (mColumns - 1)) {
            itemWidth = DisplayUtil.getScreenWidth() / mColumns;
        } else {
            itemWidth = DisplayUtil.getScreenWidth() / mColumns - margin;
        }

        // Dividers are created once per row, when its first item is added. These are mColumns - 1
        // vertical lines plus one horizontal line along the row's bottom. With a 1080 px width and
        // 4 columns, the vertical lines sit at x = 268, 538 and 808.
        if (position == 0) {
            // 加上间隔
            for (int j = 1; j < mColumns; j++) {
                ImageView vDivider = new ImageView(getContext());
                vDivider.setY(DisplayUtil.getScreenWidth() * rows / mColumns);
                vDivider.setLayoutParams(new LayoutParams(margin, itemHeight));
                vDivider.setBackgroundResource(R.color.gray);
                vDivider.setX(DisplayUtil.getScreenWidth() / mColumns * j - margin);
                addView(vDivider);
            }

            ImageView vDivider = new ImageView(getContext());
            vDivider.setX(0);
            vDivider.setY(DisplayUtil.getScreenWidth() / mColumns * (rows + 1) - margin);
            vDivider.setLayoutParams(new LayoutParams(DisplayUtil.getScreenWidth(), margin));
            vDivider.setBackgroundResource(R.color.gray);
            addView(vDivider);
        }

        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        itemParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        item.bindData(title, icon);
        item.setLayoutParams(itemParams);
        // The cell pitch is screen width / mColumns, so position 2 on a 1080 px screen starts at x
        // = 540.
        item.setX(DisplayUtil.getScreenWidth() / mColumns * position);
        item.setY(DisplayUtil.getScreenWidth() * rows / mColumns);
        item.setTag(tag);
        item.setOnClickListener(mOnClickListener);

        addView(item);

        count++;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // Used when the height is not exact: rows start every W/cols px and the last row's bottom
        // divider ends at rows * W/cols. Example: 2 rows at 1080/4 give 2 * 270 = 540 px.
        if (modeHeight != MeasureSpec.EXACTLY || heightMeasureSpec == 0) {
            int rowNumber = CommonUtil.getRowNumber(count, mColumns);
            int height = rowNumber * (DisplayUtil.getScreenWidth() / mColumns);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }


    public void setItemClick(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
