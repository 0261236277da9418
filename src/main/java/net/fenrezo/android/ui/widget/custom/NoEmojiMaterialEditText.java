/*
 * Rejects typed or pasted text that CommonUtil.containsEmoji flags, and optionally text ending in
 * a space, by rolling the field back to its previous content. beforeTextChanged snapshots the
 * text, onTextChanged inspects only the inserted range, and reset() writes the snapshot back. The
 * resetText flag ties them together: it is set just before the rollback's own setText, so the
 * watcher callbacks that setText fires neither overwrite the snapshot nor check the restored text
 * again.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.R;

public class NoEmojiMaterialEditText extends MaterialEditText {

    private Context mContext;
    private int cursorPos;
    private String inputAfterText;
    private boolean resetText;

    /**
     * Read from the xl_isFilterSpace attribute with a default of false; the one-argument
     * constructor never reads attributes, so space filtering stays off for views built that way.
     */
    private boolean mIsFilterSpace;

    public NoEmojiMaterialEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public NoEmojiMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttr(attrs);
        initEditText();
    }

    public NoEmojiMaterialEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Consumes the flag set by reset(): its setText fires this callback once, and the
                // restored text must not be checked again.
                if (resetText) {
                    resetText = false;
                    return;// 如果是恢复就不执行了
                }
                // 新输入的内容超出文本范围时不处理
                if (start + count > s.length()) {
                    return;
                }

                try {
                    // Inserted text starts at the change start reported by the watcher.
                    // With start 3 and a pasted "ab" (count 2), this reads chars 3..5.
                    CharSequence inputStr = s.subSequence(start, start + count);
                    String inputStrString = inputStr.toString();
                    if (CommonUtil.containsEmoji(inputStrString)) {
                        Toast.makeText(mContext, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                        reset();
                    } else if (mIsFilterSpace && inputStrString.charAt(inputStrString.length() - 1) == ' ') {
                        Toast.makeText(mContext, "不支持输入空格表情符号", Toast.LENGTH_SHORT).show();
                        reset();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    // 记录光标的位置
                    cursorPos = getSelectionEnd();
                    // 保存修改前文本的副本
                    inputAfterText = s.toString();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Writes back the pre-edit snapshot and places the cursor at the end of the restored text.
     */
    private void reset() {
        resetText = true;
        // 恢复文本
        setText(inputAfterText);
        CharSequence text = getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }
}
