/*
 * Vote option view for the big-image vote layout. It sets its own margins and attaches the option
 * listener after the parent binds the option, and setHorizontal switches its weight so options can
 * share a row.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.space.model.M_VoteInfo;

public class CircleVoteBigImageItemView extends CircleVoteItemView {
    protected static final int MARGIN_LEFT_RIGHT = DisplayUtil.dip2px(10);
    private static final int MARGIN_TOP = DisplayUtil.dip2px(5);

    public CircleVoteBigImageItemView(Context context) {
        this(context, null);
    }

    public CircleVoteBigImageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteBigImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // Full-size params with 10dp sides and 5dp top are set in the constructor, and
        // setHorizontal later edits these same params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(MARGIN_LEFT_RIGHT, MARGIN_TOP, MARGIN_LEFT_RIGHT, 0);
        setLayoutParams(params);
    }

    @Override
    public void bindData(M_VoteInfo voteInfo, boolean isVoted, boolean showResult) {
        super.bindData(voteInfo, isVoted, showResult);

        // The option listener is attached with this view as its target after every bind.
        bindVoteOptionListener(voteInfo, this);
    }

    public void setHorizontal(boolean isHorizontal) {
        LinearLayout.LayoutParams layoutParams;
        // Without layout params there is nothing to change, so the call is ignored.
        if (!((layoutParams = (LinearLayout.LayoutParams) getLayoutParams()) != null)) {
            return;
        }
        // Weight 1 makes options in a horizontal row split the free width evenly, so two options
        // get half each; weight 0 leaves the width to the params alone.
        layoutParams.weight = isHorizontal ? 1 : 0;
        setLayoutParams(layoutParams);
    }

}
