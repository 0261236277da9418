/*
 * A padded horizontal row with a text label and an icon, used as a selectable option whose
 * identifier comes from XML attributes. initView inflates item_student_parent_select into the row.
 * When attributes are given, it also reads select_content, select_icon and select_index.
 * setSelected replaces the icon with one of two circle images, and getSelectIndex returns the
 * index string read from XML.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.im.R;

public class SelectNotifyItemView extends LinearLayout {

    private TextView mTextView;
    private ImageView mImageView;

    /**
     * Null when the view is built from code without attributes, or when select_index is not set.
     */
    private String selectIndex;

    public SelectNotifyItemView(Context context) {
        this(context, null);
    }

    public SelectNotifyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectNotifyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setPadding(DisplayUtil.dip2px(16), DisplayUtil.dip2px(16), DisplayUtil.dip2px(16), DisplayUtil.dip2px(16));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.selector_white_gray);
        inflate(getContext(), R.layout.item_student_parent_select, this);
        mTextView = (TextView) findViewById(R.id.tv_item_content);
        mImageView = (ImageView) findViewById(R.id.tv_item_icon);
        String content;
        // When the view is built from code, attrs is null, so the text keeps the layout's value
        // and selectIndex stays null.
        if (attrs != null) {

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectNotifyItemView);

            content = typedArray.getString(R.styleable.SelectNotifyItemView_select_content);
            Drawable drawable = typedArray.getDrawable(R.styleable.SelectNotifyItemView_select_icon);
            selectIndex = typedArray.getString(R.styleable.SelectNotifyItemView_select_index);
            // Recycled only after all three reads, because the array must not be used once it is
            // recycled.
            typedArray.recycle();

            mTextView.setText(content);
            // Without select_icon, the layout's own image stays until setSelected is first called.
            if (drawable != null) {
                mImageView.setImageDrawable(drawable);
            }
        }

    }

    public String getSelectIndex() {
        return selectIndex;
    }

    @Override
    public void setSelected(boolean selected) {
        // Runs on every call and replaces any select_icon drawable with one of two fixed images.
        if (selected == true) {
            mImageView.setImageDrawable(getResources().getDrawable(R.mipmap.circle_blue_white));
        } else {
            mImageView.setImageDrawable(getResources().getDrawable(R.mipmap.circle_white_gray));
        }
    }
}
