/*
 * Shows a clear icon at the right end of the field only while the field has focus and text, and
 * empties the field when an ACTION_UP lands on that icon. The icon is the right compound drawable
 * from the layout, or a default resource if none is set. refreshClearIcon is the one place that
 * shows or hides it, and both text and focus changes call it. The right slot of
 * getCompoundDrawables() therefore also tells onTouchEvent whether the icon is shown.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.fenrezo.android.ui.R;

/**
 * An EditText with a clear button at its end, shown while it has focus and text. Tapping the
 * button empties the field and tells the ClearEditTextListener.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Kept while hidden, with bounds set once, because setCompoundDrawables draws a drawable at
     * the bounds it already has.
     */
    private Drawable mClearDrawable;
    private ClearEditTextListener mClearEditTextListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable end = getCompoundDrawables()[2];
        mClearDrawable = end != null ? end : ContextCompat.getDrawable(context, R.drawable.ic_clear_edit_text);
        // The fallback icon is a square a fifth larger than the text; for example, 40px text gives
        // a 48px icon.
        int size = (int) (getTextSize() * 1.2f);
        // A right drawable from the layout keeps its intrinsic size, while the default icon is
        // always sized to the text.
        if (mClearDrawable.getIntrinsicWidth() > 0 && end != null) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        } else {
            mClearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state; without focus the icon starts hidden.
        refreshClearIcon();
    }

    public void setClearEditTextListener(ClearEditTextListener listener) {
        mClearEditTextListener = listener;
    }

    private void refreshClearIcon() {
        boolean visible = isFocused() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Slots 0, 1 and 3 are passed back unchanged, so left, top and bottom drawables survive
        // the toggle.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // mClearDrawable is null until the constructor assigns it, so a focus change before then
        // skips the refresh.
        if (mClearDrawable != null) {
            refreshClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit zone runs from the start of the right compound area to the inner edge of the
            // right padding. For example, width 300, padding 10 and a 24px icon give x from 266 to
            // 290.
            int left = getWidth() - getTotalPaddingRight();
            if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
                // Emptying the text fires onTextChanged, which hides the icon again.
                setText("");
                if (mClearEditTextListener != null) {
                    mClearEditTextListener.onClear(this);
                }
                // Consuming the ACTION_UP keeps the base EditText from also handling the tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface ClearEditTextListener {
        void onClear(ClearEditText editText);
    }
}
