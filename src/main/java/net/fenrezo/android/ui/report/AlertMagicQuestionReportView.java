/*
 * Builds a vertical list of checkable report options, each either a plain check row or a check row
 * with a text field, and collects what the user picks. Each row gets a key and this view as its
 * listener. Rows call onOptionStateChange when their check state changes and onEditTextChange when
 * their text changes. Checked keys gather in a list and typed text gathers in a key-to-text map,
 * which callers read through getSelectedOption and getEditStringList. An optional listener is told
 * the checked count after every state change.
 */
package net.fenrezo.android.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.CheckTextView;

public class AlertMagicQuestionReportView extends LinearLayout implements UIUtils.ICheckOptionListener {

    private Context mContext;
    private List<String> mSelectedItemList;
    private UIUtils.IOptionAmountListener mIOptionAmountListener;
    private LinearLayout.LayoutParams mCheckEditTextLayoutParams;
    private LinearLayout.LayoutParams mCheckTextLayoutParams;

    /**
     * Every row gets this fixed 44dp height, converted to pixels once per view.
     */
    private final int mCheckItemHeight = DisplayUtil.dip2px(44);

    /**
     * These two counts are only initial capacities for the selected list and the text map.
     * setOptionSize and setEditTextSize have an effect only if called before the first row of that
     * kind is added.
     */
    private int mOptionTextCount = 4;
    private int mEditTextCount = 3;

    private HashMap<String, String> mEditStringList;
    private List<EditText> mEditTextList;

    public AlertMagicQuestionReportView(Context context) {
        this(context, null);
    }

    public AlertMagicQuestionReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlertMagicQuestionReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(VERTICAL);

        //这两行代码是为了防止创建布局时，焦点被 EditText 抢走
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
    }

    public void addCheckEditText(String key, String hint) {
        addCheckEditText(key, hint, "");
    }

    /**
     * The shared layout params, the text map and the EditText list are created on the first call
     * only, and later rows reuse the same params object. The key is both the view tag and the key
     * reported in callbacks, so rows that share a key also share one map entry. Each row's
     * EditText is kept so that clearEditTextFocus can reach it.
     */
    public void addCheckEditText(String key, String hint, String text) {
        if (mCheckEditTextLayoutParams == null) {
            mCheckEditTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mCheckItemHeight);
            mCheckEditTextLayoutParams.rightMargin = DisplayUtil.dip2px(20);

            mEditStringList = new HashMap<>(mEditTextCount);
            mEditTextList = new ArrayList<>(mEditTextCount);
        }
        CheckEditText checkEditText = new CheckEditText(mContext);
        checkEditText.bindData(hint, text, false);
        checkEditText.setTag(key);
        checkEditText.setStateChangeListener(key, this);
        addView(checkEditText, mCheckEditTextLayoutParams);
        mEditTextList.add(checkEditText.getEditText());
    }

    /**
     * Plain check rows only feed the selected-key list, through onOptionStateChange.
     */
    public void addCheckText(String key, String text) {
        if (mCheckTextLayoutParams == null) {
            mCheckTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mCheckItemHeight);
            if (mSelectedItemList == null) {
                mSelectedItemList = new ArrayList<>(mOptionTextCount);
            }
        }
        CheckTextView checkText = new CheckTextView(mContext);
        checkText.setTag(key);
        checkText.bindData(text, false);
        checkText.setStateChangeListener(key, this);
        addView(checkText, mCheckTextLayoutParams);
    }

    /**
     * hasWindowFocus asks whether the window holding the EditText has focus. The keyboard is
     * therefore hidden through the first such EditText, and the loop stops there. With no text
     * rows added, nothing happens.
     */
    public void clearEditTextFocus() {
        if (mEditTextList == null || mEditTextList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mEditTextList.size(); i++) {
            EditText editText = mEditTextList.get(i);
            if (editText.hasWindowFocus()) {
                SoftKeyboardUtil.hideSoftKeyboard(mContext, editText);
                return;
            }
        }
    }

    /**
     * Null until the first text row is added. Unchecking a text row stores an empty string for its
     * key rather than removing the entry.
     */
    public HashMap<String, String> getEditStringList() {
        return mEditStringList;
    }

    /**
     * Returns the live list, so later checks show up in a list already handed out. It is null if
     * no row has been added and no state change has arrived.
     */
    public List<String> getSelectedOption() {
        return mSelectedItemList;
    }

    @Override
    public void onEditTextChange(String key, String content) {
        mEditStringList.put(key, content);
    }

    @Override
    public void onOptionStateChange(String key, boolean checked) {
        // Created here too, because a view with only text rows never creates the list in
        // addCheckText.
        if (mSelectedItemList == null) {
            mSelectedItemList = new ArrayList<>();
        }
        // A check appends the key and an uncheck removes its first occurrence. For example,
        // checking a and b and then unchecking a leaves [b] and reports a count of 1.
        if (checked) {
            mSelectedItemList.add(key);
        } else {
            mSelectedItemList.remove(key);
        }
        if (mIOptionAmountListener != null) {
            mIOptionAmountListener.onItemAmountChange(mSelectedItemList.size());
        }
    }

    public void setEditTextSize(int editTextCount) {
        this.mEditTextCount = editTextCount;
    }

    public void setIOptionAmountListener(UIUtils.IOptionAmountListener IOptionAmountListener) {
        mIOptionAmountListener = IOptionAmountListener;
    }

    public void setOptionSize(int optionTextCount) {
        mOptionTextCount = optionTextCount;
    }
}
