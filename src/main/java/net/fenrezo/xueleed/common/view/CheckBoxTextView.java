/*
 * Shows a label beside a checkbox, both read from the cbtText and cbtChecked XML attributes, and
 * keeps its own checked flag in step with the box. When a callback is set, tapping anywhere on the
 * row flips the state and reports the new value, while a disabled row ignores taps.
 */
package net.fenrezo.xueleed.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xueleed.R;

public class CheckBoxTextView extends LinearLayout {

    private TextView mTextView;
    private CheckBox mCheckBox;
    /**
     * Mirrors the checkbox; setChecked updates both, so triggerChecked can toggle from this flag.
     */
    private boolean mIsChecked;

    public CheckBoxTextView(Context context) {
        this(context, null);
    }

    public CheckBoxTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        setOrientation(HORIZONTAL);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxTextView);
        // The text may be null, and checked defaults to false.
        String text = typedArray.getString(R.styleable.CheckBoxTextView_cbtText);
        mIsChecked = typedArray.getBoolean(R.styleable.CheckBoxTextView_cbtChecked, false);
        // Recycled before inflating, since both values are already copied into locals.
        typedArray.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.check_box_text_view, this, true);
        mTextView = (TextView) view.findViewById(R.id.checkbox_text);
        mCheckBox = (CheckBox) view.findViewById(R.id.checkbox_box);
        // Runs after both child views are found, because setText and setChecked use them.
        setText(text);
        setChecked(mIsChecked);
    }

    public void setChecked(boolean checked) {
        this.mIsChecked = checked;
        mCheckBox.setChecked(checked);
    }

    public void setClickListener(final ICallBack callBack) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEnabled is read at tap time, so enabling or disabling the row later takes
                // effect without setting the listener again.
                if (isEnabled()) {
                    triggerChecked(callBack);
                }
            }
        });
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    /**
     * Flips the state first, so the callback receives the new value; for example, an unchecked row
     * becomes checked and onChecked(true) is called. callBack must not be null.
     */
    public void triggerChecked(ICallBack callBack) {
        setChecked(!mIsChecked);
        callBack.onChecked(mIsChecked);
    }

    public interface ICallBack {
        void onChecked(boolean checked);
    }
}
