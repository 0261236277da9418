/*
 * Static helpers that connect emoji data to Android text views. input inserts an emoji at the
 * cursor of an EditText, replacing any selection. setEmojiText and support pass text to
 * EmojiconHandler.addEmojis with the emoji size scaled to 1.2 times the view's text size.
 * setEmojiText does this once for a TextView, while support repeats it on every edit of an
 * EditText.
 */
package net.fenrezo.android.ui.emojicon;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.ui.emojicon.emoji.Emojicon;

public class EmojiHelper {

    /**
     * Example: a 20px text size gives a 24px emoji size.
     */
    private static final float ZOOM = 1.2f;


    static void input(EditText view, Emojicon emojicon) {
        if (view == null || emojicon == null || emojicon.getEmoji() == null) {
            return;
        }

        int start = view.getSelectionStart();
        int end = view.getSelectionEnd();
        // A negative start means the field has no cursor, so the emoji goes at the end.
        if (start < 0) {
            view.append(emojicon.getEmoji());
        } else {
            // min and max handle backward selections, where start is greater than end.
            view.getText().replace(Math.min(start, end), Math.max(start, end),
                    emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    public static void setEmojiText(final TextView view, final CharSequence charSequence) {
        // Empty or null text is set directly, without building spans.
        if (!TextUtils.isEmpty(charSequence)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(charSequence);
            EmojiconHandler.addEmojis(view.getContext(), builder, (int) (view.getTextSize() * ZOOM), DynamicDrawableSpan.ALIGN_BASELINE, (int) view.getTextSize());
            view.setText(builder);
        } else {
            view.setText(charSequence);
        }
    }

    public static void support(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs over the whole editable on every change, not just the inserted range.
                EmojiconHandler.addEmojis(editText.getContext(),
                        editText.getText(),
                        (int) (editText.getTextSize() * ZOOM),
                        DynamicDrawableSpan.ALIGN_BASELINE,
                        (int) editText.getTextSize());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
