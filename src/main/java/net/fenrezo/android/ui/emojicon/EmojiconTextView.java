/*
 * Draws emoji through EmojiconHandler. Whenever system rendering is off and the text is not empty,
 * setText copies the text into a SpannableStringBuilder, lets EmojiconHandler.addEmojis add spans
 * using the current text size and baseline alignment, and passes the result on to TextView.
 * setUseSystemDefault affects only text set after the call.
 */
package net.fenrezo.android.ui.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws its emojis through EmojiconHandler unless told to use the system's own
 * rendering.
 */
public class EmojiconTextView extends TextView {

    private boolean mUseSystemDefault = false;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty text skips the copy, and with system rendering on, the text reaches TextView
        // unchanged.
        if (!mUseSystemDefault && !TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), builder, (int) getTextSize(), DynamicDrawableSpan.ALIGN_BASELINE, (int) getTextSize());
            text = builder;
        }
        super.setText(text, type);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        mUseSystemDefault = useSystemDefault;
    }
}
