/*
 * Shows one time row of a learning-score list: an optional date label, or a divider line in its
 * place, above a start–end time range. Callers supply everything through bindData.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.space.R;

public class LearnScoreTimeView extends RelativeLayout {

    private TextView mTvDate;
    private TextView mTvTime;
    private View mTopLine;

    public LearnScoreTimeView(Context context) {
        super(context);
        initView();
    }

    public LearnScoreTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LearnScoreTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated into this view, so the lookups below search its children.
        inflate(getContext(), R.layout.view_time_learn_score, this);
        mTopLine = findViewById(R.id.top_line_learn_score);
        mTvDate = (TextView) findViewById(R.id.tv_date_learn_score);
        mTvTime = (TextView) findViewById(R.id.tv_time_learn_score);
    }

    /**
     * Either the date or the top line is visible, never both, so rows that share a date show only
     * the line.
     */
    private void setDate(long createTime, boolean isShowDate) {
        if (isShowDate) {
            CharSequence dateStr = DateTimeUtil.friendlyDate3(createTime);
            mTvDate.setText(dateStr);
            mTvDate.setVisibility(VISIBLE);
            mTopLine.setVisibility(GONE);
        } else {
            mTvDate.setVisibility(GONE);
            mTopLine.setVisibility(VISIBLE);
        }
    }

    private void setTime(long createTime, long finishTime) {
        String startTimeStr = DateTimeUtil.formatTimeMinute(createTime);
        String finishTimeStr = DateTimeUtil.formatTimeMinute(finishTime);
        // Both times use the same minute format and are joined with a hyphen, giving text such as
        // start-finish.
        String timeStr = String.format("%s-%s", startTimeStr, finishTimeStr);
        mTvTime.setText(timeStr);
    }

    /**
     * The start time sets both the date label and the first half of the range.
     */
    public void bindData(long createTime, long finishTime, boolean isShowDate) {
        setDate(createTime, isShowDate);
        setTime(createTime, finishTime);
    }

}
