/*
 * Single-line answer field that keeps the full text in mCurrentString, but shows a shortened form
 * ending in "..." when the text is longer than the display length and the field lacks focus.
 * bindText stores the text through setRealText and then applies a state. changeRender turns that
 * state into focusability, background and text colour. A text watcher records each edit as the
 * full text, except while setShortText is running. The focus listener restores the full text when
 * the field gains focus and shortens it again when focus is lost. getRealText therefore returns
 * the full text, not what is displayed.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;

public class MagicEditText extends NoEmojiEditText {

    /**
     * Lowest display length that setTextLength allows.
     */
    public static final int EDIT_TEXT_MIN_LENGTH = 2;
    /**
     * Colours are read from resources as each instance is built.
     */
    public final int COLOR_BLUE = getResources().getColor(R.color.blue);
    private final int COLOR_GREEN = getResources().getColor(R.color.green_23c865);
    private final int COLOR_RED = getResources().getColor(R.color.red_f03c3c);
    private final String DOT = "...";
    private String mCurrentString;
    /**
     * Number of characters shown before the text is cut and "..." is appended.
     */
    private int mTextLength = 7; //输入框长度为7
    /**
     * Recomputed whenever the full text changes; tells the focus listener whether the display has
     * to be expanded or shortened.
     */
    private boolean isTextExceed = false; //标记是否超过输入框 超过输入框显示dot + ...
    /**
     * True only while setShortText is running, so the watcher skips the shortened display.
     */
    private boolean mSettingShortText = false;


    public MagicEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MagicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MagicEditText(Context context) {
        super(context);
        initView();
    }

    /**
     * setText inside setRealText fires afterTextChanged. A shortened text is skipped there because
     * it is set while mSettingShortText is true.
     */
    public void bindText(String text, QuestionState.InputStateEnum stateEnum) {
        setRealText(text);
        changeRender(stateEnum);
    }

    /**
     * The option state is converted by transState first, e.g. Disable renders the same as Wrong.
     */
    public void bindText(String text, QuestionState.OptionStateEnum stateEnum) {
        bindText(text, transState(stateEnum));
    }

    public void changeRender(QuestionState.InputStateEnum stateEnum) {
        switch (stateEnum) {
            //刷新输入框状态, 输入框无字符 字体
            case NoText:
                // NoText leaves the text colour as it was, unlike HasText.
                setFocusable(true);
                setEnabled(true);
                setBackgroundResource(R.drawable.selector_bottom_line_magicwork);//latex修改背景
                break;
            case HasText:
                setFocusable(true);
                setEnabled(true);
                setBackgroundResource(R.drawable.selector_bottom_line_magicwork);//latex修改背景
                setTextColor(COLOR_BLUE);
                break;
            case Correct:
                // Correct and Wrong make the field neither focusable nor enabled, so the marked
                // answer can't be edited.
                setFocusable(false);
                setEnabled(false);
                setBackgroundResource(R.drawable.bottom_line_black);
                setTextColor(COLOR_GREEN);
                break;
            case Wrong:
                setFocusable(false);
                setEnabled(false);
                setBackgroundResource(R.drawable.bottom_line_black);
                setTextColor(COLOR_RED);
                break;
            default:
                break;
        }
    }

    public String getRealText() {
        return mCurrentString;
    }


    void initView() {
        // The size is in scaled pixels, the unit setTextSize uses by default.
        setTextSize(15);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        UIUtils.setCursorDrawable(this, R.drawable.round_square_black_1);
        setHeight(getResources().getDimensionPixelSize(R.dimen.magic_normal_line_height));
        setPadding(0, 0, 0, 0);
        setBackgroundResource(R.drawable.selector_bottom_line_magicwork);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The shortened display is not stored, so mCurrentString keeps the full text.
                if (!mSettingShortText) {
                    mCurrentString = s.toString();
                    // Example: with a length of 7, "abcdefgh" (8 characters) sets the flag; an
                    // empty or null text never does.
                    isTextExceed = !TextUtils.isEmpty(mCurrentString) && mCurrentString.length() > mTextLength;
                }
            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Expanding on focus lets the user edit the full text rather than the
                    // shortened display.
                    if (isTextExceed) {
                        // This setText fires the watcher with the flag clear, so mCurrentString is
                        // set again to the same text.
                        setText(mCurrentString);
                        try {
                            // Puts the cursor after the last character.
                            setSelection(mCurrentString.length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Gaining focus always renders as HasText, even when the field is empty.
                    changeRender(QuestionState.InputStateEnum.HasText);
                } else {
                    if (TextUtils.isEmpty(mCurrentString)) {
                        changeRender(QuestionState.InputStateEnum.NoText);
                    } else {
                        if (isTextExceed) {
                            setShortText();
                        }
                        changeRender(QuestionState.InputStateEnum.HasText);
                    }
                }
            }
        });


    }

    protected void setRealText(String currentString) {
        // Stored before setText, so the full text is kept even when only the shortened form is
        // displayed.
        mCurrentString = currentString;
        isTextExceed = !TextUtils.isEmpty(mCurrentString) && mCurrentString.length() > mTextLength;
        if (isTextExceed) {
            setShortText();
        } else {
            setText(mCurrentString);
        }
    }

    /**
     * Example: with a length of 7, "abcdefghij" displays as "abcdefg...". The finally block clears
     * the flag even if setText throws; otherwise the watcher would stop recording edits.
     */
    private void setShortText() {
        mSettingShortText = true;
        try {
            setText(mCurrentString.substring(0, mTextLength) + DOT);
        } finally {
            mSettingShortText = false;
        }
    }

    /**
     * 限制文本展示长度为length
     *
     * @param length
     */
    public void setTextLength(int length) {
        // Example: setTextLength(0) gives 2. The new length takes effect the next time the text is
        // set or focus changes.
        mTextLength = Math.max(length, EDIT_TEXT_MIN_LENGTH);
    }

    /**
     * 设置输入框长度
     *
     * @param length        设置的长度 不大于0 用默认长度代替
     * @param defaultLength 默认输入框宽度大小
     */
    public void setTextLength(int length, int defaultLength) {
        // Example: setTextLength(0, 5) gives a display length of 7.
        if (length > 0) {
            setTextLength(length);
        } else {
            setTextLength(defaultLength + EDIT_TEXT_MIN_LENGTH);
        }
    }


    public QuestionState.InputStateEnum transState(QuestionState.OptionStateEnum optionStateEnum) {
        QuestionState.InputStateEnum stateEnum;
        // Wrong, Disable and any other value all map to Wrong.
        switch (optionStateEnum) {
            case Empty:
                stateEnum = QuestionState.InputStateEnum.NoText;
                break;
            case Correct:
                stateEnum = QuestionState.InputStateEnum.Correct;
                break;
            case Selected:
                stateEnum = QuestionState.InputStateEnum.HasText;
                break;
            case Wrong:
            case Disable:
                stateEnum = QuestionState.InputStateEnum.Wrong;
                break;
            default:
                stateEnum = QuestionState.InputStateEnum.Wrong;
                break;
        }
        return stateEnum;
    }


}
