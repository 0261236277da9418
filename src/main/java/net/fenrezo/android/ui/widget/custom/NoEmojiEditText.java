/*
 * A plain EditText that rejects inserted emoji, and also inserts ending in a space when the
 * filter-space attribute is set, by restoring the text from just before the edit.
 * beforeTextChanged keeps a snapshot, and onTextChanged inspects only the inserted span. A
 * rejected insert shows a toast and calls reset, which writes the snapshot back and moves the
 * cursor to the end. resetText stops the restore's own change callbacks from refreshing the
 * snapshot or being checked.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.R;

public class NoEmojiEditText extends EditText {

    private Context mContext;
    private int cursorPos;
    /**
     * Text before the current edit, which reset puts back.
     */
    private String inputAfterText;
    /**
     * Raised by reset before setText. The following onTextChanged lowers it without checking, and
     * beforeTextChanged skips the snapshot while it is raised.
     */
    private boolean resetText;

    /**
     * Off by default; only the XML attribute turns it on, and the one-argument constructor reads
     * no attributes.
     */
    private boolean mIsFilterSpace;

    public NoEmojiEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttr(attrs);
        initEditText();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
                    // The snapshot is taken for every edit except a rollback.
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
                        // New text begins at the change start reported for this edit. For
                        // example, a 2-character paste at index 3 is read from indices 3 to 5.
                        try {
                            // 当前新增字符CharSequence
                            CharSequence addText = s.subSequence(start, start + count);
                            // Emoji is checked before spaces, so an insert containing both gets
                            // the emoji message.
                            if (CommonUtil.containsEmoji(addText.toString())) {
                                Toast.makeText(mContext, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                                reset();
                            } else if (mIsFilterSpace) {
                                String addedText = addText.toString();
                                // Only the final inserted character counts: pasting "a b" is kept,
                                // while "ab " is rolled back. A deletion leaves an empty span, so
                                // charAt throws and the empty catch swallows it.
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
        // Moves the cursor to the end of the restored text.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

}
