/*
 * A text-only vote option: a CircleVoteItemView inset 10 dp on each side and 5 dp from the top,
 * which becomes its own click target.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.space.model.M_VoteInfo;

public class CircleVoteTextItemView extends CircleVoteItemView {

    private static final int MARGIN_LEFT_RIGHT = DisplayUtil.dip2px(10f);
    private static final int MARGIN_TOP = DisplayUtil.dip2px(5f);

    public CircleVoteTextItemView(Context context) {
        this(context, null);
    }

    public CircleVoteTextItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(MARGIN_LEFT_RIGHT, MARGIN_TOP, MARGIN_LEFT_RIGHT, 0);
        setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(M_VoteInfo voteInfo, boolean isVoted, boolean showResult) {
        super.bindData(voteInfo, isVoted, showResult);
        // The parent bindData attaches no listeners, so the whole row is registered here as the
        // option's click target after its state is set.
        bindVoteOptionListener(voteInfo, this);
    }
}
