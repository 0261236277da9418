/*
 * Lays out a vote option as a small icon beside an embedded CircleVoteItemView on a light grey
 * strip. Binding loads the icon, hands the text and vote state to the embedded view, and attaches
 * the base class's option and image listeners to the two parts separately.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Color;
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

public class CircleVoteSmallImageItemView extends BaseCircleVoteItemView {

    private ImageView mIvIcon;
    private CircleVoteItemView mCircleVoteItemView;
    private static final int MARGIN_TOP = DisplayUtil.dip2px(1f);

    public CircleVoteSmallImageItemView(Context context) {
        this(context, null);
    }

    public CircleVoteSmallImageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteSmallImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.circle_vote_item_small_image, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_vote_item_small);
        mCircleVoteItemView = (CircleVoteItemView) findViewById(R.id.cvtv_vote_item_small);

        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#f7f7f9"));

        // The 1 dp top margin leaves a thin gap between stacked items.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((MarginLayoutParams) layoutParams).setMargins(0, MARGIN_TOP, 0, 0);

        setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(M_VoteInfo voteInfo, boolean isVoted, boolean showResult) {
        // Falls back to the default vote colour when there is no file or no small URL, so a
        // recycled icon never keeps a previous option's image.
        if (voteInfo.getFile() != null && !TextUtils.isEmpty(voteInfo.getFile().getSmallurl())) {
            ImageManager.bindImage(mIvIcon, voteInfo.getFile().getSmallurl());
        } else {
            mIvIcon.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.vote_default)));
        }

        mCircleVoteItemView.bindData(voteInfo, isVoted, showResult);
        // The option listener goes to the embedded row and the image listener to the icon, so a
        // tap on the thumbnail and a tap on the text are handled apart.
        bindVoteOptionListener(voteInfo, mCircleVoteItemView);
        bindVoteImageListener(voteInfo, mIvIcon);
    }
}
