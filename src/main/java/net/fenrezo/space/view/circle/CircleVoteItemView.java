/*
 * Displays one vote option as a padded horizontal row with its text and a vote count, styled by
 * whether the user has voted and whether this option is the user's own choice. It is used on its
 * own, is subclassed by the text-only item, and is embedded in the image item views, which hand
 * their text and state binding to it.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_VoteInfo;

public class CircleVoteItemView extends BaseCircleVoteItemView {

    /**
     * Computed once when the class loads, so all instances share the same pixel values.
     */
    private static final int TEXT_PADDING = DisplayUtil.dip2px(10f);
    private static final int MIN_HEIGHT = DisplayUtil.dip2px(35f);

    TextView tvVoteCount;

    public CircleVoteItemView(Context context) {
        this(context, null);
    }

    public CircleVoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.circle_vote_item, this);
        tvVoteCount = (TextView) findViewById(R.id.tv_vote_count);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(TEXT_PADDING, 0, TEXT_PADDING, 0);
        setMinimumHeight(MIN_HEIGHT);
    }


    @Override
    public void bindData(M_VoteInfo voteInfo, boolean isVoted, boolean showResult) {
        // Every branch sets the visibility of both views and the background, so a recycled row
        // keeps nothing from its previous option.
        final View ivSelected = findViewById(R.id.iv_selected);
        if (isVoted) {
            tvVoteCount.setVisibility(View.VISIBLE);
            if (CommonUtil.isNotZero(voteInfo.getIsVoteByMyself())) {
                ivSelected.setVisibility(View.VISIBLE);
                setBackgroundResource(R.drawable.round_vote_selected);
            } else {
                ivSelected.setVisibility(View.GONE);
                setBackgroundResource(R.drawable.round_vote_unselected);
            }
        } else {
            findViewById(R.id.iv_selected).setVisibility(View.GONE);
            tvVoteCount.setVisibility(View.GONE);
            setBackgroundResource(R.drawable.round_vote_selected);
        }
        ((TextView) findViewById(R.id.tv_vote_content)).setText(voteInfo.getContent());

        // showResult overrides the not-voted branch and shows the count even before the user
        // votes; the text is set either way, so a support count of 12 reads 12票.
        if (showResult) tvVoteCount.setVisibility(VISIBLE);
        tvVoteCount.setText(String.format("%d票", ConvertUtil.toIntForServer(voteInfo.getSupportCount())));
    }

}
