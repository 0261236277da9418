/*
 * A horizontal row holding a check icon and a label, loaded from a layout resource, that toggles
 * its checked state on click. The icon is chosen from the checked and enabled state: a blue hook
 * when checked and enabled, a gray hook when checked and disabled, and a gray frame when
 * unchecked. Text, size, color and spacing come from XML attributes. Each click hides the soft
 * keyboard and reports the new state, with the key given at registration, to the listener.
 */
package net.fenrezo.android.ui.widget.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

public class CheckTextView extends LinearLayout {
    private String mKey;
    private boolean mIsChecked;
    private ImageView mImageView;
    private TextView mTextView;
    private UIUtils.ICheckOptionListener mListener;
    private Context mContext;

    public CheckTextView(Context context) {
        this(context, null, 0);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The click handler casts this context to Activity, so the view must be created with an
        // Activity context.
        mContext=context;
        initView(context, attrs);
    }

    /**
     * Sets the label and state without notifying the listener.
     */
    public void bindData(String text, boolean isChecked) {
        this.mIsChecked = isChecked;
        mTextView.setText(text);
        int resId = isEnabled() ? R.mipmap.white_hook_blue_bg : R.mipmap.white_hook_gray_bg;
        mImageView.setImageResource(this.mIsChecked ? resId : R.mipmap.gray_frame_white_bg);
    }

    void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.transparent_gray_selector);
        // Because attachToRoot is true, inflate returns this view itself, and the lookups below
        // search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_check_text_view, this, true);
        mImageView = (ImageView) view.findViewById(R.id.checkText_icon);
        mTextView = (TextView) view.findViewById(R.id.checkText_text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsChecked = !mIsChecked;
                // The handler always picks the blue hook, because a disabled view does not deliver
                // clicks to it.
                mImageView.setImageResource(mIsChecked ? R.mipmap.white_hook_blue_bg : R.mipmap.gray_frame_white_bg);
                SoftKeyboardUtil.hideSoftKeyboard(((Activity)mContext));
                if (null != mListener) {
                    // The key passed to setStateChangeListener is reported with every change. It
                    // is null if that method was never called.
                    mListener.onOptionStateChange(mKey, mIsChecked);
                    mListener.clearEditTextFocus();
                }
            }
        });
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckTextView);
        //文字设置
        String text = a.getString(R.styleable.CheckTextView_checkText);
        if (!TextUtils.isEmpty(text)) {
            mTextView.setText(text);
        }
        //文字大小设置
        float textSize = a.getDimension(R.styleable.CheckTextView_checkTextSize, DisplayUtil.dip2px(15));
        // The size read from the attribute is already in pixels, so it is applied in PX units.
        // This differs from setTextSize(int) below.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        //文字颜色设置
        int textColor = a.getColor(R.styleable.CheckTextView_checkTextColor, getResources().getColor(R.color.color212121));
        mTextView.setTextColor(textColor);
        //选中框和文字间距
        int textSpace = a.getDimensionPixelSize(R.styleable.CheckTextView_checkBox_text_spacing, DisplayUtil.dip2px(7));
        setSpace(textSpace);

        a.recycle();
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
        int resId = isEnabled() ? R.mipmap.white_hook_blue_bg : R.mipmap.white_hook_gray_bg;
        mImageView.setImageResource(mIsChecked ? resId : R.mipmap.gray_frame_white_bg);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int resId = isEnabled() ? R.mipmap.white_hook_blue_bg : R.mipmap.white_hook_gray_bg;
        mImageView.setImageResource(mIsChecked ? resId : R.mipmap.gray_frame_white_bg);
    }

    public void setSpace(int px) {
        // The cast holds because the label's parent is this LinearLayout.
        LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
        layoutParams.leftMargin = px;
        mTextView.setLayoutParams(layoutParams);
    }

    public void setStateChangeListener(String key, UIUtils.ICheckOptionListener listener) {
        mKey = key;
        mListener = listener;
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    /**
     * The one-argument TextView call reads size in sp, unlike the pixel value used during
     * initialization.
     */
    public void setTextSize(int size) {
        mTextView.setTextSize(size);
    }
}
