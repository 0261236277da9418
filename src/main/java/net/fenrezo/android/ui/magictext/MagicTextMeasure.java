/*
 * Lays out a MagicImageTextView's content into lines where image spans and coloured text spans may
 * wrap, and computes the resulting size. refreshSpanSort must run first: it splits the text into
 * obList, an ordered mix of single-code-point strings and SpanObject entries for each
 * CharacterStyle span. measureText then walks obList and packs entries into Line objects until
 * each line's remaining width runs out. It stores the lines in mContentList, which the view reads
 * through getContentList. When the line limit is exceeded, the last kept line is ended with dots.
 */
package net.fenrezo.android.ui.magictext;

import android.graphics.Paint;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 描述: 用于计算{@link MagicImageTextView}的内容的大小
 * ImageSpan可能会显示在新的一行
 */
public class MagicTextMeasure {

    private MagicImageTextView mTargetView;
    private ArrayList<Line> mContentList;
    private Paint mPaint;
    /**
     * Built by refreshSpanSort; measureText changes its SpanObject ranges while splitting, so
     * resetObListPos restores them before each pass.
     */
    private ArrayList<Object> obList = new ArrayList<>();
    /**
     * measureText stops as soon as its line count exceeds this value.
     */
    private int mMaxLineLimit;
    private float mLineSpacing;     //行间距
    private CharSequence mText = "";
    /**
     * Reused on each call to ImageSpan.getSize, which may write font metrics into it.
     */
    private Paint.FontMetricsInt mSpanFmInt = new Paint.FontMetricsInt();
    /**
     * Minimum height of every line, and the height given to plain text entries.
     */
    private int mLineMinHeight = 0;

    public MagicTextMeasure(MagicImageTextView targetView, Paint paint) {
        mContentList = new ArrayList<>();
        this.mTargetView = targetView;
        this.mPaint = paint;

        // Line spacing is at least 5dp; on API 16 and later the view's own extra spacing is used
        // when it is larger.
        final float lineSpacingDefault = DisplayUtil.dip2px(5); //最小行间距
        final float lineSpacing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && mTargetView.getLineSpacingExtra() > lineSpacingDefault ? mTargetView.getLineSpacingExtra() : lineSpacingDefault;
        setLineSpacing(lineSpacing);
    }

    public ArrayList<Line> getContentList() {
        return mContentList;
    }

    public int getLineMinHeight() {
        return mLineMinHeight;
    }

    public float getLineSpacing() {
        return mLineSpacing;
    }

    /**
     * True once a measureText pass has produced at least one line.
     */
    public boolean isMeasured() {
        return !CommonUtil.isEmpty(mContentList);
    }

    /**
     * widthSum tracks the widest line content. heightSum starts with one spacing and adds each
     * line's height plus one spacing, so n lines give their heights plus n + 1 spacings. The
     * horizontal compound padding is added back to the returned width.
     */
    public Size measureText(int maxWidth) {
        int paddingSum = mTargetView.getCompoundPaddingLeft() + mTargetView.getCompoundPaddingRight();
        int maxContentWidth = maxWidth - paddingSum;
        int lineCount = 1;
        float widthSum = 0;
        float heightSum = mLineSpacing;
        mContentList.clear();

        //size compute
        resetObListPos();
        Line currentLine = new Line();
        int limitLine_highLight = 0;

        boolean isNewlineFlag_highLight = false;
        boolean isInLastLine_highLight = false;
        int allObjWidth = 0;

        for (int i = 0; i < obList.size(); i++) {
            //获取剩余空间和TextView的maxWidth

            //插入内容到当前准备显示的list
            Object ob = obList.get(i);
            // Width still free on the current line.
            int unitWidth = maxContentWidth - allObjWidth;
            Size obSize = measureWidth(ob, maxContentWidth, unitWidth);

            if (currentLine.height < mLineMinHeight) {
                currentLine.height = mLineMinHeight;
            }

            if (ob instanceof String && CommonUtil.equals((String) ob, "\n")) {
                isNewlineFlag_highLight = true;
            } else {
                isNewlineFlag_highLight = false;
            }

            // An entry wraps when no width is left or when it is wider than what remains. A "\n"
            // is measured as the whole remaining width, so it fills the line and the next entry
            // wraps. For example, with 300 px available and 250 used, "\n" takes 50, and the next
            // entry sees 0 left.
            isInLastLine_highLight = !(unitWidth > 0 && obSize.getWidth() <= unitWidth);

            // The current line is closed. fillLeftRow may put part of a coloured text span on it,
            // since the line is already in mContentList. The same entry is then retried on the new
            // line through i--, except a newline, which is consumed.
            if (isInLastLine_highLight) {
                //换行：obj 加入到下一行（上一行不够长度）
                mContentList.add(currentLine);
                heightSum = heightSum + currentLine.height + mLineSpacing;
                lineCount++;

                int partObjWidth = fillLeftRow(currentLine, ob, unitWidth); //只有span对象才会进入
                currentLine = new Line();

                if (!isNewlineFlag_highLight) {
                    i--;
                    widthSum = allObjWidth + partObjWidth > widthSum ? allObjWidth + partObjWidth : widthSum;
                }
                allObjWidth = 0; //必须在重新计算widthSum之后归零
            } else {
                //添加到当前行
                if (currentLine.height < obSize.getHeight()) {
                    currentLine.height = obSize.getHeight();
                }

                allObjWidth += obSize.getWidth();
                appendObjToRow(currentLine, ob, obSize);
            }

            // A newline's filler width is not counted toward the widest line.
            if (!isNewlineFlag_highLight && allObjWidth > widthSum) {
                widthSum = allObjWidth;
            }

            //超过取前n行
            if (lineCount > mMaxLineLimit) {
                // The partly filled line is dropped, because the final add below requires this
                // flag to be 0.
                limitLine_highLight = 1;
                break;
            }
        }
        // The last line is added only if output was not truncated, the final entry did not wrap,
        // and the line is non-empty.
        if (limitLine_highLight == 0 && !isInLastLine_highLight && currentLine.line.size() > 0) {//当前行非空
            mContentList.add(currentLine);
            heightSum = heightSum + currentLine.height + mLineSpacing;
        }

        if (mMaxLineLimit >= 1 && limitLine_highLight != 0) {
            replaceEndStrWithDot();
        }

        return new Size((int) (paddingSum + widthSum), (int) heightSum);
    }


    /**
     * Consecutive strings merge into one entry whose width is the sum of both, so a run of
     * characters becomes a single string. A span entry is copied with its source cut to its
     * current range, so a span already split keeps only its remainder. widthList stays parallel to
     * line.
     */
    private void appendObjToRow(Line line, Object obj, Size maxSize) {
        if (obj instanceof String && line.line.size() > 0 && line.line.get(line.line.size() - 1) instanceof String) {
            int index = line.line.size() - 1;
            String content = line.line.get(index) + (String) obj;
            int width = maxSize.getWidth();
            int contentWidth = line.widthList.get(index) + width;
            line.line.set(index, content);
            line.widthList.set(index, contentWidth);
        } else {
            if (obj instanceof SpanObject) {
                SpanObject spanObject = (SpanObject) obj;
                SpanObject newSpanObj = new SpanObject();
                newSpanObj.source = cutSpanObj(spanObject);
                newSpanObj.span = spanObject.span;
                newSpanObj.start = spanObject.start;
                newSpanObj.end = spanObject.end;
                line.line.add(newSpanObj);
            } else {
                line.line.add(obj);
            }
            line.widthList.add(maxSize.getWidth());
        }
    }

    /**
     * Clamps start to at least 0, end into the source length and end to at least start, writing
     * both back, then returns that slice of the source.
     */
    private CharSequence cutSpanObj(SpanObject spanObject) {
        if (spanObject.start < 0) {
            spanObject.start = 0;
        }
        if (spanObject.end > spanObject.source.length()) {
            spanObject.end = spanObject.source.length();
        }
        if (spanObject.end < 0) {
            spanObject.end = 0;
        }
        if (spanObject.end < spanObject.start) {
            spanObject.end = spanObject.start;
        }

        return spanObject.source.subSequence(spanObject.start, spanObject.end);
    }

    /**
     * A newline takes all remaining line width, which forces the next entry onto a new line.
     */
    private float measureTextWidth(String s, float remainLineWidth) {
        float w;
        if (TextUtils.isEmpty(s)) {
            w = 0;
        } else {
            if (TextUtils.equals(s, "\n")) {
                w = remainLineWidth;
            } else {
                w = mPaint.measureText(s);
            }
        }
        return w;
    }

    /**
     * An image span's width comes from ImageSpan.getSize, capped at the full line width. Its
     * height comes from the view's registered size when the source contains the input marker and
     * that size is positive; otherwise it comes from the drawable bounds. Colour spans are
     * measured as the text of their current range. Other spans and unknown objects measure 0x0, so
     * they never wrap.
     */
    private Size measureWidth(Object object, int maxWidth, int remainLineWidth) {
        Size size;
        if (object == null) {
            size = new Size(0, 0);
        } else if (object instanceof String) {
            size = new Size((int) measureTextWidth((String) object, remainLineWidth), mLineMinHeight);
        } else if (object instanceof SpanObject) {
            SpanObject spanObject = (SpanObject) object;

            Object span = spanObject.span;
            if (span instanceof ImageSpan) {
                int spanStart = ((Spannable) mText).getSpanStart(span);
                int spanEnd = ((Spannable) mText).getSpanEnd(span);
                ImageSpan imageSpan = (ImageSpan) span;

                float spanSize = imageSpan.getSize(mTargetView.getPaint(), mText, spanStart, spanEnd, mSpanFmInt);
                if (spanSize > maxWidth) {
                    spanSize = maxWidth;
                }

                //支持  文本  span 高度不齐
                int customHeight = 0;
                String source = imageSpan.getSource();
                if (!TextUtils.isEmpty(source) && source.contains("FENREZOAndroidInput_")) {
                    String answerId = MagicImageHelper.getInputAnswerId(imageSpan.getSource());
                    Size units = mTargetView.getImageSpanSize(answerId);
                    customHeight = units != null ? units.getHeight() : 0;
                }
                customHeight = customHeight > 0 ? customHeight : imageSpan.getDrawable().getBounds().height();

                size = new Size((int) spanSize, customHeight);

            } else if (span instanceof BackgroundColorSpan || span instanceof ForegroundColorSpan) {
                size = new Size((int) measureTextWidth(cutSpanObj(spanObject).toString(), remainLineWidth), mLineMinHeight);
            } else {//未考虑的span处理
                size = new Size(0, 0);
            }
        } else {
            size = new Size(0, 0);
        }
        return size;
    }

    /**
     * Only the last entry of the last kept line is changed; a span's source becomes a plain
     * String.
     */
    private void replaceEndStrWithDot() {
        int lastIndex = mContentList.size() - 1;

        if (lastIndex >= 0) {
            ArrayList<Object> list = mContentList.get(lastIndex).line;
            int tailIndex = list.size() - 1;

            if (tailIndex >= 0) {
                Object tailObj = list.get(tailIndex);
                if (tailObj instanceof String) {
                    list.set(tailIndex, replaceEndWithDot((String) tailObj));
                } else if (tailObj instanceof SpanObject) {
                    SpanObject tailSpanObj = (SpanObject) tailObj;
                    tailSpanObj.source = replaceEndWithDot(tailSpanObj.source.toString());
                    list.set(tailIndex, tailSpanObj);
                }
            }
        }
    }

    private String replaceEndWithDot(String content) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        } else {
            // Content ending in a newline is left as it is.
            if (!content.endsWith("\n")) {
                content = CommonUtil.replaceEnd(content, '.', 3);
            }
        }
        return content;
    }

    /**
     * refreshSpanSort stores offsets into the whole text, but cutSpanObj slices the span's own
     * source, so each range is reset to the full source before measuring.
     */
    private void resetObListPos() {
        for (Object span : obList) {
            if (span instanceof SpanObject) {
                SpanObject spanObject = (SpanObject) span;
                spanObject.start = 0;
                spanObject.end = spanObject.source.length();
            }
        }
    }

    /**
     * Only foreground and background colour spans are split; other spans return 0 and move whole
     * to the next line. The substring from start is shortened one character at a time, starting
     * one short of the full source, until its width fits maxWidth. For example, with source
     * "abcdef" and only "abc" fitting, it tries "abcde", then "abcd", then "abc". It adds "abc" to
     * the line and sets start to 3, so the retry measures "def".
     */
    public int fillLeftRow(Line line, Object obj, int maxWidth) {
        int filledWidth = 0;
        if (obj instanceof SpanObject) {
            SpanObject spanObject = (SpanObject) obj;
            Object span = spanObject.span;
            boolean isTextSpan = span instanceof ForegroundColorSpan || span instanceof BackgroundColorSpan;
            if (isTextSpan) {
                CharSequence text = spanObject.source;
                int index = text.length() - 1;
                int partObjWidth;
                while (true) {
                    String sub = text.toString();
                    sub = sub.substring(spanObject.start, index--);
                    float subWidth = mPaint.measureText(sub);
                    if (subWidth <= maxWidth) {
                        partObjWidth = (int) subWidth;

                        SpanObject newObj = new SpanObject();
                        newObj.start = spanObject.start;
                        newObj.end = index;
                        newObj.source = sub;
                        newObj.span = spanObject.span;

                        line.line.add(newObj);
                        line.widthList.add(partObjWidth);

                        SpanObject nextObj = new SpanObject();

                        nextObj.start = newObj.end;
                        nextObj.end = spanObject.end;
                        nextObj.source = text.subSequence(index + 1, text.length());
                        nextObj.span = spanObject.span;

                        //set over
                        spanObject.start = index + 1;
                        filledWidth = partObjWidth;
                        break;
                    }
                }
            }
        }
        return filledWidth;
    }

    /**
     * line and widthList are parallel lists; height is the tallest entry and at least
     * mLineMinHeight.
     */
    class Line {
        public float height;
        public ArrayList<Object> line;//类型混合
        ArrayList<Integer> widthList;

        public Line() {
            line = new ArrayList<>();
            widthList = new ArrayList<>();
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder("height:" + height + "   ");
            for (int i = 0; i < line.size(); i++) {
                stringBuilder.append(line.get(i) + ":" + widthList.get(i));
            }
            return stringBuilder.toString();
        }
    }

    /**
     * In refreshSpanSort, start and end are offsets into the whole text; after resetObListPos,
     * they are offsets into source.
     */
    class SpanObject {
        public Object span;
        public int start = 0;
        public int end = 0;
        public CharSequence source;

    }

    public void refreshSpanSort(CharSequence text) {
        mText = text;
        obList.clear();

        List<SpanObject> spanObjs = new ArrayList<>();
        if (text instanceof Spannable) {
            CharacterStyle[] spans = ((Spannable) text).getSpans(0, text.length(), CharacterStyle.class);
            for (int i = 0; i < spans.length; i++) {
                int start = ((Spannable) text).getSpanStart(spans[i]);
                int end = ((Spannable) text).getSpanEnd(spans[i]);

                //保存span位置用于还原
                SpanObject spanObj = new SpanObject();
                spanObj.span = spans[i];
                spanObj.start = start;
                spanObj.end = end;
                spanObj.source = text.subSequence(start, end);
                spanObjs.add(spanObj);
            }
        }

        //将所有的span按位置排序
        SpanObject[] spanObjects = new SpanObject[spanObjs.size()];
        spanObjs.toArray(spanObjects);
        Arrays.sort(spanObjects, 0, spanObjects.length, new SpanObjectComparator());
        spanObjs.clear();
        spanObjs.addAll(Arrays.asList(spanObjects));

        //【text】分类放入obList
        int cursorPos = 0;
        String textStr = text.toString();
        int spanIndex = 0;
        while (cursorPos < text.length()) {
            if (spanIndex < spanObjs.size()) {
                SpanObject spanObj = spanObjs.get(spanIndex);
                if (cursorPos < spanObj.start) {
                    Integer codePoint = textStr.codePointAt(cursorPos);
                    cursorPos = Character.isSupplementaryCodePoint(codePoint) ? cursorPos + 2 : cursorPos + 1;
                    obList.add(new String(Character.toChars(codePoint)));
                } else if (cursorPos > spanObj.start) {
                    // This span's start is already covered by an earlier span.
                    spanIndex++;
                } else if (cursorPos >= spanObj.start) {
                    obList.add(spanObj);
                    spanIndex++;

                    cursorPos = spanObj.end;
                }
            } else {
                Integer codePoint = textStr.codePointAt(cursorPos);
                cursorPos = Character.isSupplementaryCodePoint(codePoint) ? cursorPos + 2 : cursorPos + 1;
                obList.add(new String(Character.toChars(codePoint)));
            }
        }
    }

    public void setLineMinHeight(int lineMinHeight) {
        mLineMinHeight = lineMinHeight;
    }

    public void setLineSpacing(float lineSpacing) {
        mLineSpacing = lineSpacing;
    }

    public void setMaxLineLimit(int maxLineLimit) {
        mMaxLineLimit = maxLineLimit;
    }


    /**
     * Sorts in ascending order of start offset; the offsets are non-negative, so the subtraction
     * cannot overflow.
     */
    private class SpanObjectComparator implements Comparator<SpanObject> {

        @Override
        public int compare(SpanObject left, SpanObject right) {
            return left.start - right.start;
        }
    }

}
