/*
 * Lays out and draws question html itself instead of using TextView's layout. bindData runs the
 * html through TextProcessor.decorateText and Html.fromHtml, using the async image getter for
 * images. onMeasure has MagicTextMeasure break the result into lines for the available width.
 * onDraw then paints those lines item by item: text runs, image drawables and colour-spanned runs.
 * Empty text falls back to TextView in both passes, and so does drawing before any measure.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * Shows question html: text mixed with images, formulas and input boxes. Images load through
 * MagicImageGetter, and the content is broken into lines by MagicTextMeasure, which lets an image
 * that does not fit go to the next line. The view measures and draws those lines itself.
 */
public class MagicImageTextView extends TextView {

    /**
     * Built with this view. It supplies the Html image getter and answers image span sizes by
     * answer id.
     */
    private MagicImageGetter mImageGetter;
    private MagicTextMeasure mTextMeasure;
    /**
     * The width from the last bindData call that gave one, used by onMeasure when the parent sets
     * no width limit. It is 0 until such a call.
     */
    private int mBindWidth;

    public MagicImageTextView(Context context) {
        this(context, null);
    }

    public MagicImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImageGetter = new MagicImageGetter(this);
        mTextMeasure = new MagicTextMeasure(this, getPaint());
    }

    public void bindData(String html) {
        bindData(html, null);
    }

    /**
     * @param widthPx the width the view will get; images wider than it (less padding) are scaled
     *                down. Null keeps the getter's default.
     */
    public void bindData(String html, Integer widthPx) {
        // A null width keeps both mBindWidth and the getter's available width from the earlier
        // bind.
        if (widthPx != null) {
            mBindWidth = widthPx;
            // Images get the width less the left and right compound padding. For example, 720 with
            // 24 of padding on each side leaves 672.
            mImageGetter.setAvailableWidth(widthPx - getCompoundPaddingLeft() - getCompoundPaddingRight());
        }
        // Runs before Html.fromHtml, so the getter's callback list is empty when the new html
        // starts loading images.
        mImageGetter.clearCallbackList();
        if (TextUtils.isEmpty(html)) {
            setText("");
        } else {
            Spanned spanned = Html.fromHtml(TextProcessor.decorateText(html), mImageGetter.getAsyncImageGetter(), null);
            setText(spanned);
        }
        // The size comes from MagicTextMeasure in onMeasure, so a new layout pass is needed. The
        // invalidate repaints the new lines.
        requestLayout();
        invalidate();
    }

    public Size getImageSpanSize(String answerId) {
        return mImageGetter.getImageSpanSize(answerId);
    }

    /**
     * The height of one line of plain text for the current paint. For example, ascent -28 and
     * descent 8 give 36.
     */
    private int getTextLineHeight() {
        Paint.FontMetricsInt fm = getPaint().getFontMetricsInt();
        return fm.descent - fm.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (TextUtils.isEmpty(getText())) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, or a limit of zero, lines break at the bound width if one was
        // given, otherwise at the screen width.
        if (widthMode == MeasureSpec.UNSPECIFIED || maxWidth == 0) {
            maxWidth = mBindWidth > 0 ? mBindWidth : DisplayUtil.getScreenWidth();
        }
        // The minimum line height, the max lines limit and the span order of the current text are
        // all set before measureText uses them.
        mTextMeasure.setLineMinHeight(getTextLineHeight());
        mTextMeasure.setMaxLineLimit(getMaxLines());
        mTextMeasure.refreshSpanSort(getText());
        Size size = mTextMeasure.measureText(maxWidth);

        // EXACTLY takes the parent's width. Otherwise the view takes the measured content width,
        // capped at maxWidth: content 300 wide under a 500 limit gives 300.
        int width = widthMode == MeasureSpec.EXACTLY ? maxWidth : Math.min(size.getWidth(), maxWidth);
        // The measured height covers only the lines, so the vertical compound padding is added. An
        // EXACTLY height replaces it, and the result never drops below the suggested minimum
        // height.
        int height = size.getHeight() + getCompoundPaddingTop() + getCompoundPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing walks the lines built by onMeasure, so before any measure TextView draws its own
        // text.
        if (TextUtils.isEmpty(getText()) || !mTextMeasure.isMeasured()) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        int textColor = getCurrentTextColor();
        int descent = paint.getFontMetricsInt().descent;
        // The first line starts one line spacing below the top padding, and each later line starts
        // one spacing below the previous line's bottom.
        float y = getCompoundPaddingTop() + mTextMeasure.getLineSpacing();
        List<MagicTextMeasure.Line> lines = mTextMeasure.getContentList();
        for (MagicTextMeasure.Line line : lines) {
            float x = getCompoundPaddingLeft();
            // Text baselines sit at the line bottom less the font descent, so runs on a line share
            // one baseline whatever the line height.
            float bottom = y + line.height;
            for (int i = 0; i < line.line.size(); i++) {
                Object object = line.line.get(i);
                int width = line.widthList.get(i);
                // The colour is reset for each item because a foreground or background span may
                // have changed it.
                paint.setColor(textColor);
                if (object instanceof String) {
                    // A newline item is not drawn, but x still advances by its recorded width.
                    if (!"\n".equals(object)) {
                        canvas.drawText((String) object, x, bottom - descent, paint);
                    }
                } else if (object instanceof MagicTextMeasure.SpanObject) {
                    MagicTextMeasure.SpanObject spanObject = (MagicTextMeasure.SpanObject) object;
                    if (spanObject.span instanceof ImageSpan) {
                        Drawable drawable = ((ImageSpan) spanObject.span).getDrawable();
                        canvas.save();
                        // Images are bottom-aligned: the canvas is moved so that the drawable's
                        // bounds end at the line bottom.
                        canvas.translate(x, bottom - drawable.getBounds().height());
                        drawable.draw(canvas);
                        canvas.restore();
                    } else if (spanObject.source != null) {
                        if (spanObject.span instanceof BackgroundColorSpan) {
                            paint.setColor(((BackgroundColorSpan) spanObject.span).getBackgroundColor());
                            canvas.drawRect(x, y, x + width, bottom, paint);
                            paint.setColor(textColor);
                        } else if (spanObject.span instanceof ForegroundColorSpan) {
                            paint.setColor(((ForegroundColorSpan) spanObject.span).getForegroundColor());
                        }
                        canvas.drawText(spanObject.source.toString(), x, bottom - descent, paint);
                    }
                }
                x += width;
            }
            y = bottom + mTextMeasure.getLineSpacing();
        }
        // Leaves the paint in the text colour for any later TextView drawing.
        paint.setColor(textColor);
    }
}
