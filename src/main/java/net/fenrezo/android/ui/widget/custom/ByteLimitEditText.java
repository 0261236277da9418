/*
 * Blocks inserted text that matches a fixed character pattern, and caps the field's content at a
 * byte count measured in GBK. The cap comes from the byteMaxLength attribute. A text watcher trims
 * newly inserted characters from the end of the insertion until the whole text fits. Only the
 * constructors that receive an AttributeSet install the filter and the watcher.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.ui.R;

public class ByteLimitEditText extends AppCompatEditText {

    private static InputFilter emojiFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // The pattern is compiled on each call. If any character in the inserted source
            // matches, the whole insertion is replaced by an empty string rather than just the
            // matching characters.
            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher emojiMatcher = pattern.matcher(source);

            if (emojiMatcher.find()) {
                return "";
            }
            return source;
        }
    };

    /**
     * Every instance's array holds the same static filter object.
     */
    private InputFilter[] emojiFilters = {emojiFilter};

    public ByteLimitEditText(Context context) {
        super(context);
    }

    public ByteLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLimit(context, attrs);
        // setFilters replaces the view's whole filter array with this single filter.
        setFilters(emojiFilters);
    }

    public ByteLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLimit(context, attrs);
        setFilters(emojiFilters);
    }

    private void initLimit(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ByteLimitEditText);
        // An absent attribute yields 0, and the watcher then leaves the text alone.
        final int byteLength = ta.getInt(R.styleable.ByteLimitEditText_byteMaxLength, 0);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    return;
                }
                String content = s.toString();
                // A count of 0 means nothing was inserted, as with a pure deletion, so no trimming
                // is needed.
                if (count <= 0) {
                    return;
                }
                try {
                    if (byteLength > 0) {
                        String result;
                        int selection = count;
                        // 逐个去掉新输入的字符，直到GBK字节数不超过限制
                        while (true) {
                            // The loop keeps the first `selection` inserted characters and drops
                            // the rest. With a limit of 4, existing "ab" and a pasted "中文" at
                            // start 2, keeping two characters gives 6 GBK bytes. Keeping one gives
                            // "ab中" at 4 bytes, so the loop stops.
                            result = s.toString().substring(0, start + selection)
                                    + s.toString().substring(start + count);
                            if (result.getBytes("gbk").length <= byteLength) {
                                break;
                            }
                            // The loop ends when the inserted characters are used up, even if the
                            // text is still over the limit.
                            if (selection-- <= 0) {
                                break;
                            }
                        }

                        if (!result.equals(s.toString())) {
                            // setText runs this watcher again with the trimmed text. That text
                            // already fits, so the first pass breaks with no change and no further
                            // setText happens.
                            setText(result);
                            setSelection(selection + start);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ta.recycle();
    }
}
