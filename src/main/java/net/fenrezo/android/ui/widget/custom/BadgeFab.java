/*
 * Draws a count badge as a filled circle with centered white text near the top-right corner of a
 * floating action button's content area. The constructor sizes the circle once, from the widest
 * text it can show. setBadgeCount clamps the count, and onCountChanged turns it into the string
 * that onDraw paints. The badge appears only while the count is positive and the show flag is on.
 * Only the count goes through the saved instance state, inside the nested SavedState parcel.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

public class BadgeFab extends FloatingActionButton {

    /* 控制可显示的最大count。如果大于该值，则显示$MAX+ */
    private static final int MAX_COUNT = 99;
    /* 默认的最大数字文本 */
    private static final String MAX_COUNT_TEXT = MAX_COUNT + "+";

    /* 以dp为单位的文字大小 */
    private static final int TEXT_SIZE_DP = 11;
    /* 文本和背景之间的距离大小 */
    private static final int TEXT_PADDING_DP = 2;
    /* 显示的区域和FloatingActionButton之间的距离  */
    private static final int BADGE_MARGIN_DP = 5;
    /* 默认的背景颜色  */
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#fc6c26");

    /* 文字大小 */
    private final float mTextSize;
    /* 文字画笔 */
    private final Paint mTextPaint;
    /* 显示背景的画笔 */
    private final Paint mBadgePaint;
    /* 显示背景绘制区域 */
    private final Rect mBadgeBounds;
    /* 显示数字的字符串 */
    private String mText;
    /* FloatingActionButton绘制区域 */
    private final Rect mFabBounds;
    /* 显示的区域和FloatingActionButton之间的距离  */
    private int mBadgeMargin;
    /* 文字高度（绘制背景的大小不能小于该值） */
    private float mTextHeight;
    /* 该控件显示的数字 */
    private int mBadgeCount;

    /**
     * Starts false, so nothing is drawn until setShowBadge(true) is called. It is not saved with
     * the instance state, so it keeps whatever value the view already holds after a restore.
     */
    private boolean mShowBadge;


    public BadgeFab(Context context) {
        this(context, null);
    }

    public BadgeFab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeFab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUseCompatPadding(true);

        // 初始化各绘制使用的数据
        float density = getResources().getDisplayMetrics().density;
        // The dp constants become pixels here. At density 2.0 the margin is 10 px, the text size
        // 22 px and the padding 4 px.
        mBadgeMargin = (int) (BADGE_MARGIN_DP * density);
        mTextSize = TEXT_SIZE_DP * density;
        float badgePadding = TEXT_PADDING_DP * density;
        // 文字画笔设置
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.SANS_SERIF);
        // 默认背景画笔设置
        mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBadgePaint.setStyle(Paint.Style.FILL);
        mBadgePaint.setColor(DEFAULT_BADGE_COLOR);
        // 默认的背景大小区域设置
        Rect textBounds = new Rect();
        mTextPaint.getTextBounds(MAX_COUNT_TEXT, 0, MAX_COUNT_TEXT.length(), textBounds);
        mTextHeight = textBounds.height();
        // The radius fits the three-character overflow text, so every shorter count fits in the
        // same circle. It is half of the larger of the text width and height, plus the padding.
        // With padding 4 px and a text width of 30 px, for example, the radius is 4 + 15 = 19 px,
        // giving a 38 px square.
        float badgeRadius = badgePadding + Math.max(mTextPaint.measureText(MAX_COUNT_TEXT), mTextHeight) / 2;
        // The square starts at the origin, and onDraw moves it next to the button content on each
        // draw.
        mBadgeBounds = new Rect(0, 0, (int) (badgeRadius * 2), (int) (badgeRadius * 2));

        mFabBounds = new Rect();
        // mBadgeCount is still 0 here, so mText starts as "0". onDraw skips drawing it while the
        // count stays 0.
        onCountChanged();
    }

    /**
     * Notify the internal state that {@link #mBadgeCount} has changed.
     */
    private void onCountChanged() {
        // Counts above 99 collapse to the overflow text. A count of 120 shows "99+" and a count of
        // 5 shows "5".
        if (mBadgeCount > MAX_COUNT) {
            mText = String.valueOf(MAX_COUNT_TEXT);
        } else {
            mText = String.valueOf(mBadgeCount);
        }
    }

    /**
     * 获取当前显示的数字
     *
     * @return 显示的数字
     */
    public int getBadgeCount() {
        return mBadgeCount;
    }

    public boolean isShowBadge() {
        return mShowBadge;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero count or a hidden flag leaves only the plain button drawn by super.onDraw.
        if (mBadgeCount <= 0 || !mShowBadge) {
            return;
        }
        // 定位内容绘制区域
        if (getContentRect(mFabBounds)) {
            // The badge's right edge is placed mBadgeMargin beyond the content's right edge, and
            // its top mBadgeMargin above the content's top. With content left 10, width 100, badge
            // width 38 and margin 10, x = 10 + 100 − 38 + 10 = 82 and the badge spans 82 to 120.
            // If getContentRect returns false, the badge keeps its previous position.
            mBadgeBounds.offsetTo(
                    mFabBounds.left + mFabBounds.width() - mBadgeBounds.width() + mBadgeMargin,
                    mFabBounds.top - mBadgeMargin);
        }
        // 绘制背景
        float cx = mBadgeBounds.centerX();
        float cy = mBadgeBounds.centerY();
        // The radius is half the square's width, so the circle is inscribed in mBadgeBounds.
        canvas.drawCircle(cx, cy, mBadgeBounds.width() / 2.0F, mBadgePaint);
        // 绘制文字
        mTextPaint.setTextSize(mTextSize);
        // The text is center-aligned at cx. Lowering the baseline by half the measured text height
        // roughly centers the glyphs vertically around cy.
        canvas.drawText(mText, cx, cy + mTextHeight / 2, mTextPaint);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state to be one produced by onSaveInstanceState below.
        // setBadgeCount then rebuilds mText and redraws.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setBadgeCount(savedState.count);
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.count = mBadgeCount;
        return savedState;
    }

    private static class SavedState extends View.BaseSavedState {
        private int count;

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel in) {
            super(in);
            // The count must be read after super(in) because writeToParcel writes the parent state
            // first and the count after it.
            count = in.readInt();
        }

        private SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public String toString() {
            return BadgeFab.class.getSimpleName() + "."
                    + SavedState.class.getSimpleName() + "{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " count=" + count
                    + "}";
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(count);
        }
    }

    public void setBadgeColor(@ColorInt int color) {
        mBadgePaint.setColor(color);
        postInvalidate();
    }

    /**
     * 设置显示在FloatingActionButton右上角的数字
     *
     * @param count 需要显示的数字，如果小于等于0则不显示
     */
    public void setBadgeCount(@IntRange int count) {
        if (count != mBadgeCount) {
            // Negative counts are stored as 0. Because the comparison uses the raw argument,
            // setting −3 while the count is 0 still passes and stores 0 again.
            mBadgeCount = count > 0 ? count : 0;
            onCountChanged();
            // postInvalidate queues the redraw, so this setter may be called off the UI thread.
            postInvalidate();
        }
    }

    public void setShowBadge(boolean showBadge) {
        mShowBadge = showBadge;
        postInvalidate();
    }
}
