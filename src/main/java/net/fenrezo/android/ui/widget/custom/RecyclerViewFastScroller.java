/*
 * Draws a thin bar along the right edge of its own view. While a finger is down, it maps the touch
 * height to an item position, scrolls the attached RecyclerView there, and draws a bubble beside
 * the bar with the adapter's label for that item. setRecyclerView must be called first; with no
 * list or no items the view draws nothing and ignores touches. mTouchY and mBubbleText carry the
 * drag state from onTouchEvent to onDraw.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * A side bar for a long list: dragging on it scrolls the list to the same share of its length,
 * and a bubble shows the text the adapter gives for the item there (e.g. the initial letter of a
 * contact name). The adapter implements ScrollBarTextGetter.
 */
public class RecyclerViewFastScroller extends View {

    private static final int BAR_WIDTH = DisplayUtil.dip2px(6);
    private static final int BUBBLE_SIZE = DisplayUtil.dip2px(48);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView mRecyclerView;
    private String mBubbleText;
    /**
     * -1 means no drag is in progress; otherwise it holds the touch height clamped to the view.
     */
    private float mTouchY = -1;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Redraws the bar whenever the list scrolls.
            invalidate();
        }
    };

    public RecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(DisplayUtil.sp2px(20));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Switching lists detaches the listener from the previous list so that list no longer
        // triggers redraws here.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(mScrollListener);
        invalidate();
    }

    private int getItemCount() {
        return mRecyclerView == null || mRecyclerView.getAdapter() == null ? 0 : mRecyclerView.getAdapter().getItemCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getItemCount();
        if (count == 0) {
            // Returning false on ACTION_DOWN means the rest of that gesture is not delivered here.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mTouchY = Math.max(0, Math.min(event.getY(), getHeight()));
                // Takes the share of the height times the count, capped at the last item. With
                // height 1000 and 26 items, y 500 gives 13 and y 1000 gives 26, capped to 25.
                // Math.max avoids dividing by a zero height before layout.
                int position = Math.min(count - 1, (int) (mTouchY / Math.max(getHeight(), 1) * count));
                // LinearLayoutManager can put the item at the top; other managers only scroll it
                // into view.
                if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    mRecyclerView.scrollToPosition(position);
                }
                // No bubble appears if the adapter does not implement ScrollBarTextGetter or
                // returns null or empty text.
                mBubbleText = mRecyclerView.getAdapter() instanceof ScrollBarTextGetter
                        ? ((ScrollBarTextGetter) mRecyclerView.getAdapter()).getTextToShowInText(position) : null;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchY = -1;
                mBubbleText = null;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        float barLeft = getWidth() - BAR_WIDTH;
        mPaint.setColor(Color.parseColor("#33000000"));
        canvas.drawRect(barLeft, 0, getWidth(), getHeight(), mPaint);
        if (mTouchY >= 0 && !TextUtils.isEmpty(mBubbleText)) {
            // The bubble follows the finger but is clamped so the whole circle stays inside the
            // view vertically; cx places its right edge at the bar.
            float cy = Math.max(BUBBLE_SIZE / 2f, Math.min(mTouchY, getHeight() - BUBBLE_SIZE / 2f));
            float cx = barLeft - BUBBLE_SIZE / 2f;
            mPaint.setColor(Color.parseColor("#1E88E5"));
            canvas.drawCircle(cx, cy, BUBBLE_SIZE / 2f, mPaint);
            mPaint.setColor(Color.WHITE);
            // Shifting the baseline by half of ascent plus descent centres the text vertically on
            // cy.
            canvas.drawText(mBubbleText, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    public interface ScrollBarTextGetter {
        String getTextToShowInText(int pos);
    }
}
