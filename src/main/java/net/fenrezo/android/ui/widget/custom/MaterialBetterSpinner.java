/*
 * Turns a material auto-complete field into a tap-to-open selector. A short tap runs an
 * empty-constraint filter pass, and when that pass reports results the list opens. Gaining focus
 * hides the keyboard and removes the key listener, so nothing can be typed. Every item-click
 * listener is wrapped so that mPosition records the chosen index. The underline colour follows
 * whether the text is empty. setLoading swaps the right-hand drawable between an animated loader
 * and the down arrow, and mIsAdapterReloaded together with mShowEmptyPrompt decides whether an
 * empty result shows a toast.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;

import java.util.Calendar;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.ui.R;

public class MaterialBetterSpinner extends MaterialAutoCompleteTextView implements AdapterView.OnItemClickListener {

    /**
     * Milliseconds between down and up below which a touch counts as a tap.
     */
    private final static int MAX_CLICK_DURATION = 200;
    /**
     * Recorded on ACTION_DOWN and read on ACTION_UP.
     */
    private long startClickTime;
    /**
     * Marks a filter pass started by a tap, so onFilterComplete opens the list only for those
     * passes and not for passes caused by text changes.
     */
    private boolean filterByClick;
    /**
     * -1 means nothing is selected; clearSelected returns it to -1.
     */
    private int mPosition = -1;
    private Drawable mDropDownDrawable;
    private AnimationDrawable mLoadingDrawable;
    @ColorInt
    private int mUnderlineNoTextColor = Color.parseColor("#d2d2d2");
    @ColorInt
    private int mUnderlineHasTextColor = Color.parseColor("#212121");

    /**
     * False after clearSelected and while loading; true after setLoading(false) or
     * setAdapterReloaded(true).
     */
    private boolean mIsAdapterReloaded;
    private boolean mShowEmptyPrompt;

    public MaterialBetterSpinner(Context context) {
        super(context);
        // This goes through the wrapping override below, so the component's own handler is
        // installed from construction.
        setOnItemClickListener(this);
        initViews(context, null);
    }

    public MaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
        initViews(context, attrs);
    }

    public MaterialBetterSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnItemClickListener(this);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialBetterSpinner);
        mUnderlineNoTextColor = a.getColor(R.styleable.MaterialBetterSpinner_mbp_underlineNoTextColor, mUnderlineNoTextColor);
        mUnderlineHasTextColor = a.getColor(R.styleable.MaterialBetterSpinner_mbp_underlineHasTextColor, mUnderlineHasTextColor);
        a.recycle();
        // Empty text picks the no-text colour, otherwise the has-text colour; onTextChanged
        // repeats this choice on every edit.
        int underLineColor = TextUtils.isEmpty(getText()) ? mUnderlineNoTextColor : mUnderlineHasTextColor;
        setUnderlineColor(underLineColor);
    }

    public void clearSelected() {
        mIsAdapterReloaded = false;
        // Emptying the text also switches the underline back to the no-text colour through
        // onTextChanged.
        setText("");
        mPosition = -1;
    }

    @Override
    public boolean enoughToFilter() {
        // Lets filtering run for text of any length, including empty.
        return true;
    }

    public int getPosition() {
        return mPosition;
    }

    @ColorInt
    public int getUnderlineHasTextColor() {
        return mUnderlineHasTextColor;
    }

    @ColorInt
    public int getUnderlineNoTextColor() {
        return mUnderlineNoTextColor;
    }

    public boolean isAdapterReloaded() {
        return mIsAdapterReloaded;
    }

    @Override
    public void onFilterComplete(int count) {
        super.onFilterComplete(count);
        if (filterByClick) {
            filterByClick = false;
            // A tap that returns results focuses the field and opens the list. Zero results show a
            // toast only when the data is marked reloaded and the prompt is enabled, so an empty
            // list while loading shows no toast.
            if (count != 0) {
                requestFocus();
                showDropDown();
            } else if (mIsAdapterReloaded && mShowEmptyPrompt) {
                ToastUtil.shortShow(getContext(), "暂无可选数据");
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Dropping the key listener makes the field untypeable, and any open list is closed when
        // focus arrives.
        if (focused) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            setKeyListener(null);
            dismissDropDown();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPosition = position;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        int underLineColor = TextUtils.isEmpty(getText()) ? mUnderlineNoTextColor : mUnderlineHasTextColor;
        setUnderlineColor(underLineColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (isEnabled()) {
            // Example: down at 1000 ms and up at 1150 ms gives 150, which is under 200, so it
            // counts as a tap; a 300 ms press only reaches the superclass.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        // A tap toggles the list: it closes an open list, otherwise it starts the
                        // filter pass whose result onFilterComplete handles.
                        if (isPopupShowing())
                            dismissDropDown();
                        else {
                            filterByClick = true;
                            performFiltering("", 0);
                        }
                    }
                    break;
            }
            // Enabled touches still reach the superclass for focus and normal handling; disabled
            // ones are consumed by nothing and return false.
            return super.onTouchEvent(motionEvent);
        } else
            return false;
    }

    public void setAdapterReloaded(boolean adapterReloaded) {
        mIsAdapterReloaded = adapterReloaded;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Any right drawable passed in is replaced by the gray down arrow, and the arrow is kept
        // so setLoading can put it back.
        mDropDownDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_down_arrow_gray);
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, mDropDownDrawable, bottom);
    }

    public void setLoading(boolean isLoading) {
        // Loading and reloaded are opposite states, so an empty result during loading shows no
        // toast.
        mIsAdapterReloaded = !isLoading;
        if (mLoadingDrawable == null) {
            mLoadingDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.anim_progress);
        }
        if (isLoading) {
            // Calls the superclass directly, because this class's override would replace the
            // loader with the arrow.
            super.setCompoundDrawablesWithIntrinsicBounds(null, null, mLoadingDrawable, null);
            mLoadingDrawable.start();
        } else {
            super.setCompoundDrawablesWithIntrinsicBounds(null, null, mDropDownDrawable, null);
            mLoadingDrawable.stop();
        }
    }

    @Override
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        // Wraps the given listener so this class records the position first; a null listener still
        // installs the recording wrapper.
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MaterialBetterSpinner.this.onItemClick(parent, view, position, id);
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public void setShowEmptyPrompt(boolean showEmptyPrompt) {
        mShowEmptyPrompt = showEmptyPrompt;
    }

    public void setUnderlineHasTextColor(@ColorInt int underlineHasTextColor) {
        mUnderlineHasTextColor = underlineHasTextColor;
    }

    public void setUnderlineNoTextColor(@ColorInt int underlineNoTextColor) {
        mUnderlineNoTextColor = underlineNoTextColor;
    }
}
