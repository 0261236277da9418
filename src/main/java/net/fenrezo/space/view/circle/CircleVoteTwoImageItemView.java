/*
 * Shows one of two side-by-side image options: an image together with an embedded
 * CircleVoteItemView, kept square by its measure override. Binding loads the small URL or a
 * default colour, hands the text and state to the embedded view, and splits the option and image
 * listeners between the two.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_VoteInfo;

public class CircleVoteTwoImageItemView extends BaseCircleVoteItemView {

    private static final int MARGIN = DisplayUtil.dip2px(1f);
    private ImageView mIvIcon;
    private CircleVoteItemView mCircleVoteItemView;

    public CircleVoteTwoImageItemView(Context context) {
        this(context, null);
    }

    public CircleVoteTwoImageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteTwoImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.circle_vote_item_two_image, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_vote_item_two);
        mCircleVoteItemView = (CircleVoteItemView) findViewById(R.id.cvtv_vote_item_two);

        // Weight 1 with a MATCH_PARENT width gives two of these in a horizontal row equal widths,
        // with 1 dp side margins between them.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((MarginLayoutParams) layoutParams).setMargins(MARGIN, 0, MARGIN, 0);
        ((LinearLayout.LayoutParams) layoutParams).weight = 1;
        setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(M_VoteInfo voteInfo, boolean isVoted, boolean showResult) {
        // A missing file or an empty small URL shows the default vote colour instead, which clears
        // any image from an earlier binding.
        if (voteInfo.getFile() != null && !TextUtils.isEmpty(voteInfo.getFile().getSmallurl())) {
            ImageManager.bindImage(mIvIcon, voteInfo.getFile().getSmallurl());
        } else {
            mIvIcon.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.vote_default)));
        }

        mCircleVoteItemView.bindData(voteInfo, isVoted, showResult);
        bindVoteOptionListener(voteInfo, mCircleVoteItemView);
        bindVoteImageListener(voteInfo, mIvIcon);
    }

    // measure the height with the width spec so the item stays square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact width spec of 300 px gives a 300 px height whatever height the
        // parent offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
