/*
 * A row with a check icon and a text field whose checked state follows its text. Typing text
 * checks the row, clearing the text unchecks it, and the row cannot be checked while the field is
 * empty. Every text change and every state update is reported to one listener, using the key given
 * in setStateChangeListener. The initial hint, text and spacing may come from XML attributes, or
 * from bindData in code.
 */
package net.fenrezo.android.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

public class CheckEditText extends LinearLayout {

    private ImageView mImageView;
    private EditText mEditText;

    private boolean mIsChecked;
    private UIUtils.ICheckOptionListener mListener;
    private String mKey;

    public CheckEditText(Context context) {
        this(context, null);
    }

    public CheckEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        initView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckEditText);
        String placeholder = typedArray.getString(R.styleable.CheckEditText_editPlaceHolder);
        if (!TextUtils.isEmpty(placeholder)) {
            mEditText.setHint(placeholder);
        }
        String text = typedArray.getString(R.styleable.CheckEditText_checkText);
        if (!TextUtils.isEmpty(text)) {
            mEditText.setText(text);
        }
        // The gap between icon and field defaults to 8dp when the attribute is absent. setSpace
        // applies it as the field's left margin, so it must run after initView has inflated the
        // field.
        int textSpace = typedArray.getDimensionPixelSize(R.styleable.CheckEditText_checkBox_text_spacing, DisplayUtil.dip2px(8));
        setSpace(textSpace);

        typedArray.recycle();
    }

    private void initView(Context context) {
        // With attachToRoot true, the layout's views are added under this row, so both views are
        // found through the returned root.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_check_edit_text, this, true);
        mImageView = (ImageView) rootView.findViewById(R.id.checkText_icon);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon toggles the state, but refreshState refuses a check while the
                // field is empty. Whenever the row ends up unchecked, the listener is sent empty
                // text, while the field itself keeps its text.
                refreshState(!mIsChecked);
                if (!mIsChecked && mListener != null) {
                    mListener.onEditTextChange(mKey, "");
                }
            }
        });
        mEditText = (EditText) rootView.findViewById(R.id.checkText_editText);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The content is reported before the state sync, so the listener sees the new text
                // before any check change that the text causes.
                if (mListener != null) {
                    mListener.onEditTextChange(mKey, s.toString());
                }
                // Only transitions are pushed. For example, typing the first character checks the
                // row once, further characters change nothing, and deleting the last character
                // unchecks it.
                if (TextUtils.isEmpty(s)) {
                    if (mIsChecked) {
                        refreshState(false);
                    }
                } else {
                    if (!mIsChecked) {
                        refreshState(true);
                    }
                }
            }
        });
    }

    private void refreshState(boolean isChecked) {
        // An empty field can never be checked, so such a request is dropped without telling the
        // listener.
        if (isChecked && TextUtils.isEmpty(mEditText.getText().toString())) {
            return;
        }
        mIsChecked = isChecked;
        mImageView.setImageResource(mIsChecked ? R.mipmap.white_hook_blue_bg : R.mipmap.gray_frame_white_bg);
        // The listener is notified even when the state did not change, for example when bindData
        // passes false for a row that is already unchecked.
        if (mListener != null) {
            mListener.onOptionStateChange(mKey, mIsChecked);
        }
    }

    public void bindData(String hint, String text, boolean isChecked) {
        mEditText.setHint(hint);
        // setText runs the TextWatcher first, so non-empty text checks the row. refreshState then
        // applies the requested state, which wins unless it asks for a check on empty text.
        mEditText.setText(text);
        refreshState(isChecked);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setSpace(int space) {
        // The cast requires the field's parent in the inflated layout to be a LinearLayout.
        LayoutParams layoutParams = (LayoutParams) mEditText.getLayoutParams();
        layoutParams.leftMargin = space;
        mEditText.setLayoutParams(layoutParams);
    }

    /**
     * Events fired before this call, such as those from bindData, reach no listener.
     */
    public void setStateChangeListener(String key, UIUtils.ICheckOptionListener listener) {
        mKey = key;
        mListener = listener;
    }
}
