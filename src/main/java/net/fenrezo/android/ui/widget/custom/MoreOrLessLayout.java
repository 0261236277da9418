/*
 * Stacks a content text view above a toggle link that expands or collapses it. bindData sets the
 * text, limited to maxLines, and shows the link only when the laid-out text has more lines than
 * that. Clicking the link switches between unlimited lines with the "less" icon and label and
 * maxLines with the "more" icon and label. isMore carries the state between the click handler and
 * bindData, and each bindData call resets it to collapsed. XML attributes set text size, colours,
 * icons, labels and the line limit, and built-in defaults fill any that are missing.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.emojicon.EmojiHelper;

/**
 * 默认三行显示,限制文本最多三行，且显示查看更多
 */

public class MoreOrLessLayout extends LinearLayout {
    /**
     * Content text size in pixels; the fallback 14 is returned as-is, as raw pixels.
     */
    private int size;
    private int contentColor;
    private int mlTextColor;
    private int lessId;
    private int moreId;
    private String lessText;
    private String moreText;
    private int lineCount;
    private int maxLines;
    private TextView tvContent;
    private TextView tvMoreOrLess;
    /**
     * True while collapsed, so the next click expands.
     */
    private boolean isMore = true;
    /**
     * Space above the link, applied only when positive.
     */
    private int marginTop;

    public MoreOrLessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MoreOrLessLayout);
        size = typedArray.getDimensionPixelOffset(R.styleable.MoreOrLessLayout_mlTextSize, 14);
        marginTop = typedArray.getDimensionPixelSize(R.styleable.MoreOrLessLayout_iconTextSpace, 0);
        lessId = typedArray.getResourceId(R.styleable.MoreOrLessLayout_lessIcon, R.mipmap.ic_arrow_up_blue);
        moreId = typedArray.getResourceId(R.styleable.MoreOrLessLayout_moreIcon, R.mipmap.ic_arrow_down_blue);
        lessText = typedArray.getString(R.styleable.MoreOrLessLayout_lessText);
        moreText = typedArray.getString(R.styleable.MoreOrLessLayout_moreText);
        contentColor = typedArray.getColor(R.styleable.MoreOrLessLayout_contentTextColor, getResources().getColor(R.color.Grey_900));
        mlTextColor = typedArray.getColor(R.styleable.MoreOrLessLayout_mlTextColor, getResources().getColor(R.color.color1567f0));
        // Collapsed line limit, 3 when the attribute is absent.
        maxLines = typedArray.getInteger(R.styleable.MoreOrLessLayout_maxLineCount, 3);
        typedArray.recycle();

        tvContent = new TextView(context);
        // Pixel units, because size already holds pixels.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tvContent.setTextColor(contentColor);
        tvContent.setLineSpacing(DisplayUtil.dip2px(8), 1f);

        tvMoreOrLess = new TextView(context);
        // Stays hidden until bindData finds more lines than the limit.
        tvMoreOrLess.setVisibility(GONE);
        tvMoreOrLess.setTextColor(mlTextColor);

        tvMoreOrLess.setPadding(0, DisplayUtil.dip2px(5), DisplayUtil.dip2px(5), DisplayUtil.dip2px(5));
        tvMoreOrLess.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(moreId), null);
        removeAllViews();
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(tvContent, contentParams);

        LayoutParams moreParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (marginTop > 0) {
            moreParams.setMargins(0, marginTop, 0, 0);
        }
        addView(tvMoreOrLess, moreParams);
        tvMoreOrLess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches fall back to built-in labels when the attribute text is empty.
                if (isMore) {
                    tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(lessId), null);
                    if (!TextUtils.isEmpty(lessText)) {
                        EmojiHelper.setEmojiText(tvMoreOrLess, lessText);
                    } else {
                        tvMoreOrLess.setText("收起");
                    }
                    // MAX_VALUE removes the line limit so the full text shows.
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    isMore = false;
                } else {
                    if (!TextUtils.isEmpty(moreText)) {
                        EmojiHelper.setEmojiText(tvMoreOrLess, moreText);
                    } else {
                        tvMoreOrLess.setText("查看更多");
                    }
                    tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(moreId), null);
                    // Restores the current maxLines, including a value changed through
                    // setMaxLines.
                    tvContent.setMaxLines(maxLines);
                    isMore = true;
                }
            }
        });
    }

    public void bindData(CharSequence content) {
        // New content always starts collapsed, whatever state the previous text was left in.
        tvContent.setMaxLines(maxLines);
        isMore = true;
        // 赋值给TextView
        EmojiHelper.setEmojiText(tvContent, content);

        // Null or empty content hides the link entirely.
        if (content == null || content.length() == 0) {
            tvMoreOrLess.setVisibility(GONE);
        } else {
            if (!TextUtils.isEmpty(moreText)) {
                EmojiHelper.setEmojiText(tvMoreOrLess, moreText);
            } else {
                tvMoreOrLess.setText("查看更多");
            }
            tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(moreId), null);

            // getLineCount returns 0 before layout. Example: 5 lines with maxLines 3 shows the
            // link, 3 lines hides it.
            lineCount = tvContent.getLineCount();
            if (lineCount > 0) {
                tvMoreOrLess.setVisibility(lineCount > maxLines ? VISIBLE : GONE);
            } else {
                // not laid out yet: check the line count once layout is done
                tvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads lineCount and maxLines when the runnable runs, so values changed
                        // in between are the ones used.
                        lineCount = tvContent.getLineCount();
                        tvMoreOrLess.setVisibility(lineCount > maxLines ? VISIBLE : GONE);
                    }
                });
            }
        }
    }

    /**
     * Takes effect only on the next bindData or collapse click; the current view is not
     * re-limited.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }
}
