/*
 * A previous / page / next bar for stepping through questions. It inflates its layout, reads
 * optional button texts from XML attributes, passes each click to a single IProgressListener and
 * refreshes the display in setCurrentPage. Pages are numbered from 1. bindData stores the total
 * before setting the page, because setCurrentPage reads mTotalPage both for the "n/m" text and for
 * the last-page check.
 */
package net.fenrezo.android.ui.question;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

public class NumberProgressLayout extends RelativeLayout {
    private TextView mTvPrev;
    private TextView mTvNext;
    private TextView mTvPage;
    /**
     * Shown on the next button when the last page is reached ("Complete").
     */
    private String mCompleteText = "完成";
    /**
     * Shown on the next button on every other page ("Next question").
     */
    private String mNextText = "下一题";
    private int mCurrentPage;
    private int mTotalPage;
    private IProgressListener mProgressListener = null;

    public NumberProgressLayout(Context context) {
        this(context, null);
    }

    public NumberProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must come before the attributes are read, because the setText calls below need the
        // inflated views.
        initView();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressLayout, 0, 0);
        String prev = array.getString(R.styleable.NumberProgressLayout_prevBtnText);
        String next = array.getString(R.styleable.NumberProgressLayout_nextBtnText);
        String complete = array.getString(R.styleable.NumberProgressLayout_nextBtnCompleteText);
        // A missing or empty attribute leaves the layout's own text or the defaults above in
        // place.
        if (!TextUtils.isEmpty(prev)) {
            mTvPrev.setText(prev);
        }
        if (!TextUtils.isEmpty(next)) {
            mNextText = next;
            mTvNext.setText(mNextText);
        }
        // Only stored here; it appears once setCurrentPage reaches the last page.
        if (!TextUtils.isEmpty(complete)) {
            mCompleteText = complete;
        }
        // TypedArray instances must be recycled after use.
        array.recycle();

    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_number_progress_layout, this, true);
        mTvPrev = (TextView) contentView.findViewById(R.id.tv_prev_number_progress);
        mTvNext = (TextView) contentView.findViewById(R.id.tv_next_number_progress);
        mTvPage = (TextView) contentView.findViewById(R.id.tv_page_number_progress);

        mTvPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are ignored.
                if (mProgressListener != null) {
                    mProgressListener.onPrevClicked();
                }
            }
        });

        mTvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProgressListener != null) {
                    mProgressListener.onNextClicked();
                }
            }
        });

        mTvPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProgressListener != null) {
                    mProgressListener.onPageClicked();
                }
            }
        });

        UIUtils.trySetRippleBg(mTvPrev);
        UIUtils.trySetRippleBg(mTvPage);
        UIUtils.trySetRippleBg(mTvNext);
    }

    /**
     * Example: bindData(1, 1) shows "1/1", hides the previous button and shows the complete text.
     */
    public void bindData(int currentPage, int totalPage) {
        mTotalPage = totalPage;
        setCurrentPage(currentPage);
    }

    public boolean isFirstPage() {
        return mCurrentPage == 1;
    }

    public boolean isLastPage() {
        // Before bindData both values are 0, so this reports true.
        return mCurrentPage == mTotalPage;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
        mTvPage.setText(String.format("%d/%d", mCurrentPage, mTotalPage));
        mTvPrev.setVisibility(isFirstPage() ? GONE : VISIBLE);
        // Only the text changes; the next button stays visible on the last page and still calls
        // onNextClicked.
        mTvNext.setText(isLastPage() ? mCompleteText : mNextText);
    }

    public void setProgressListener(IProgressListener listener) {
        mProgressListener = listener;
    }

    public interface IProgressListener {
        void onPrevClicked();

        void onNextClicked();

        void onPageClicked();
    }
}
