package net.fenrezo.android.ui.emojicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ReplacementSpan;

/**
 * Marks the emoji characters of a text so that they are drawn at the emoji size instead of the
 * text size. There is no emoji art here: the span draws the character itself, scaled.
 */
public class EmojiconHandler {

    /**
     * @param emojiSize the size in px the emoji is drawn at
     * @param alignment 1 aligns the emoji with the text baseline, 0 with the bottom of the line
     * @param textSize  the size in px of the surrounding text
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int alignment, int textSize) {
        if (text == null) {
            return;
        }
        // Spans from an earlier pass are dropped first, so calling this on every edit adds none twice.
        for (EmojiconSpan old : text.getSpans(0, text.length(), EmojiconSpan.class)) {
            text.removeSpan(old);
        }
        String s = text.toString();
        int i = 0;
        while (i < s.length()) {
            int codePoint = s.codePointAt(i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                text.setSpan(new EmojiconSpan(emojiSize, alignment, textSize), i, i + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += count;
        }
    }

    static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F300 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }

    static class EmojiconSpan extends ReplacementSpan {
        private final int mEmojiSize;
        private final int mAlignment;
        private final int mTextSize;

        EmojiconSpan(int emojiSize, int alignment, int textSize) {
            mEmojiSize = emojiSize;
            mAlignment = alignment;
            mTextSize = textSize;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            float oldSize = paint.getTextSize();
            paint.setTextSize(mEmojiSize);
            int width = Math.round(paint.measureText(text, start, end));
            if (fm != null) {
                Paint.FontMetricsInt emojiFm = paint.getFontMetricsInt();
                fm.ascent = Math.min(fm.ascent, emojiFm.ascent);
                fm.top = Math.min(fm.top, emojiFm.top);
                fm.descent = Math.max(fm.descent, emojiFm.descent);
                fm.bottom = Math.max(fm.bottom, emojiFm.bottom);
            }
            paint.setTextSize(oldSize);
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            float oldSize = paint.getTextSize();
            paint.setTextSize(mEmojiSize);
            float baseline = mAlignment == DynamicDrawableSpan.ALIGN_BASELINE ? y : bottom - paint.getFontMetrics().descent;
            canvas.drawText(text, start, end, x, baseline, paint);
            paint.setTextSize(oldSize);
        }
    }
}
