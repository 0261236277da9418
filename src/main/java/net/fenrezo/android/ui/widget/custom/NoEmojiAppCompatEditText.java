/*
 * An AppCompat edit text that rejects inserted emoji, and also inserts ending in a space when the
 * filter-space attribute is set, by rolling the text back to its value before the edit. A text
 * watcher snapshots the text in beforeTextChanged and checks only the inserted span in
 * onTextChanged. On a rejected insert it shows a toast and calls reset, which restores the
 * snapshot and moves the cursor to the end. The resetText flag keeps the restore's own change
 * events from updating the snapshot or being checked again.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Toast;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.R;

public class NoEmojiAppCompatEditText extends AppCompatEditText {

    private Context mContext;
    private int cursorPos;
    /**
     * Text as it was before the current edit; reset writes it back.
     */
    private String inputAfterText;
    /**
     * Set by reset before setText. The next onTextChanged clears it instead of checking, and
     * beforeTextChanged skips the snapshot while it is set.
     */
    private boolean resetText;

    /**
     * False unless the XML attribute sets it; the one-argument constructor never reads attributes.
     */
    private boolean mIsFilterSpace;

    public NoEmojiAppCompatEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public NoEmojiAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttr(attrs);
        initEditText();
    }

    public NoEmojiAppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttr(attrs);
        initEditText();
    }

    private void initAttr(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.NoEmojiEditText, 0, 0);
            mIsFilterSpace = typedArray.getBoolean(R.styleable.NoEmojiEditText_xl_isFilterSpace, false);
            typedArray.recycle();
        }
    }

    private void initEditText() {
        addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    // The snapshot is taken before every edit that is not a rollback.
                    cursorPos = getSelectionEnd();
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (resetText) {
                    resetText = false;
                } else {
                    // 防止IndexOutOfBoundsException越界
                    if (start + count <= s.length()) {
                        // The inserted text starts at the change start. For example, 2
                        // characters inserted at index 3 are read from indices 3 to 5.
                        try {
                            // 当前新增字符CharSequence
                            CharSequence addText = s.subSequence(start, start + count);
                            // The emoji check runs first, so an insert with both an emoji and a
                            // trailing space shows the emoji message.
                            if (CommonUtil.containsEmoji(addText.toString())) {
                                Toast.makeText(mContext, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                                reset();
                            } else if (mIsFilterSpace) {
                                String addedText = addText.toString();
                                // Only the last inserted character is checked: pasting "a b"
                                // passes, and "ab " is rolled back. A pure deletion gives an empty
                                // span, so charAt throws and the empty catch ignores it.
                                if (addedText.charAt(addedText.length() - 1) == ' ') {
                                    Toast.makeText(mContext, "不支持输入空格符号", Toast.LENGTH_SHORT).show();
                                    reset();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * 重置输入框，光标归位
     */
    private void reset() {
        // 设置标志，避免陷入死循环
        resetText = true;
        // 重新设置文本
        setText(inputAfterText);
        // 返回最后
        CharSequence text = getText();
        // Places the cursor after the restored text.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

}
