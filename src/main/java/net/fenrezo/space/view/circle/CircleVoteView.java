/*
 * Shows a vote post inside the circle item frame. initContentView puts the vote layout into the
 * parent's content container, and bindData fills in the summary line and the option rows. Option
 * rows are reused views held in one of four containers, picked by CircleUtils.getVoteItemType. New
 * rows are created only when a container has fewer children than there are options, and extra rows
 * are hidden. Each row sends its clicks back here: an image click opens the preview, and an option
 * click sends a vote request. On success the post info is changed in place, bound again and posted
 * on the RxBus as a CircleEvent.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.events.CircleEvent;
import net.fenrezo.space.model.M_VoteInfo;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_VoteList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

public class CircleVoteView extends CircleItemView implements BaseCircleVoteItemView.OnVoteClickListener {
    /**
     * Converted to pixels once, when the class loads; it is the top margin of the vote layout.
     */
    public static final int DIP_12 = DisplayUtil.dip2px(12);

    TextView mTvVoteDetail;
    private LinearLayout contentView;
    private LinearLayout mLLVoteText, mLLVoteTwoImage, mLLVoteSmallImage;
    private CircleVoteBigImageView mRlVoteBigImage;

    private RE_PostDetail.PostDetailBean mBean;
    /**
     * Both are worked out again on every bind; onReqSuccess also sets hasVoted before it binds
     * again.
     */
    private boolean hasEnd, hasVoted;
    /**
     * Starts as an empty string, so the equals call in onReqSuccess has a receiver even before an
     * own-vote option is found.
     */
    private String mCurrentOptId = "";

    public CircleVoteView(Context context) {
        super(context);
    }

    public CircleVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the bean, then builds the summary line: the count text, a bar with two non-breaking
     * spaces on each side, and the end status. HtmlUtil colours the end status gray when the vote
     * has ended and green while it is open.
     */
    private void bindData(RE_PostDetail.PostDetailBean bean) {
        mBean = bean;
        //投票已结束, 投票数
        hasEnd = TextUtils.isEmpty(mBean.getPostInfo().getEndTimeDescription());
        hasVoted = CommonUtil.isNotZero(mBean.getPostInfo().getIsVoted());
        // A turnout of 0 shows the no-votes text with the vote icon on the left. Any positive
        // turnout, e.g. 5, puts the number in the text and drops the icon.
        int voteCount = ConvertUtil.toInt(mBean.getPostInfo().getVoterTurnout());
        String voteCountText = voteCount > 0 ? String.format("%d次投票", voteCount) : "暂无投票";
        String endText = HtmlUtil.wrapColor(hasEnd ? "投票已结束" : String.format("剩余%s", mBean.getPostInfo().getEndTimeDescription()),
                hasEnd ? "#666666" : "#1FB252");
        HtmlUtil.fromHtml(mTvVoteDetail, voteCountText + "&nbsp;&nbsp;|&nbsp;&nbsp;" + endText);
        mTvVoteDetail.setCompoundDrawablesWithIntrinsicBounds(voteCount > 0 ? 0 : R.mipmap.ic_vote, 0, 0, 0);
        //bind vote item view
        bindVoteItemView();
    }

    /**
     * Hides all four containers first, so only the one picked for this bind becomes visible. A
     * post with no options shows none of them.
     */
    private void bindVoteItemView() {
        mLLVoteText.setVisibility(GONE);
        mLLVoteTwoImage.setVisibility(GONE);
        mLLVoteSmallImage.setVisibility(GONE);
        mRlVoteBigImage.setVisibility(GONE);
        if (CommonUtil.isEmpty(mBean.getPostInfo().getVoteInfos())) {
            return;
        }

        int voteItemViewCount = mBean.getPostInfo().getVoteInfos().size();
        int type = CircleUtils.getVoteItemType(mBean.getPostInfo().getVoteInfos(), mBean.getPostInfo().getThemeFile());
        ViewGroup currentContainer;
        // 0: text, 1: two images, 2: small images, 3: big image
        switch (type) {
            case SpaceConstant.VOTE_TYPE_TEXT:
                currentContainer = mLLVoteText;
                break;
            case SpaceConstant.VOTE_TYPE_TWO_IMAGE:
                currentContainer = mLLVoteTwoImage;
                break;
            case SpaceConstant.VOTE_TYPE_SMALL_IMAGE:
                currentContainer = mLLVoteSmallImage;
                break;
            case SpaceConstant.VOTE_TYPE_BIG_IMAGE:
                // The big-image view returns its own container for this option count. Its wrapper
                // has to be shown here, while the returned container is shown below like the
                // others.
                currentContainer = mRlVoteBigImage.getVoteItemContainer(voteItemViewCount);
                mRlVoteBigImage.setVisibility(VISIBLE);
                break;
            default:
                // Any other type falls back to the text layout.
                currentContainer = mLLVoteText;
                break;
        }
        currentContainer.setVisibility(VISIBLE);
        int count = currentContainer.getChildCount();
        // Tops up the container. With 4 options and 2 existing children, 2 new rows of the current
        // type are added. When the container already has as many children as options, the loop
        // does not run.
        for (int i = 0; i < voteItemViewCount - count; i++) {
            BaseCircleVoteItemView itemView = BaseCircleVoteItemView.create(getContext(), type, voteItemViewCount);
            currentContainer.addView(itemView);
        }
        // Binds the first voteItemViewCount children, in order, to the options and hides the rest.
        // A container that grew for a larger post keeps its extra rows hidden. The cast needs
        // every child of the container to be a BaseCircleVoteItemView.
        for (int i = 0; i < currentContainer.getChildCount(); i++) {
            BaseCircleVoteItemView itemView = (BaseCircleVoteItemView) currentContainer.getChildAt(i);
            if (voteItemViewCount > i) {
                M_VoteInfo voteInfo = mBean.getPostInfo().getVoteInfos().get(i);
                // An option flagged as the user's own vote records its id; if several are flagged,
                // the last one wins.
                if (CommonUtil.isNotZero(voteInfo.getIsVoteByMyself())) {
                    mCurrentOptId = voteInfo.getOptionId();
                }
                itemView.setVisibility(VISIBLE);
                itemView.bindData(voteInfo, hasVoted, hasEnd);
                itemView.setOnVoteClickListener(this);
            } else {
                itemView.setVisibility(GONE);
            }
        }
        if (type == SpaceConstant.VOTE_TYPE_BIG_IMAGE) {
            // The big-image view binds the theme file only after its rows, and gets this view and
            // the option count.
            mRlVoteBigImage.bindData(mBean.getPostInfo().getThemeFile(), this, voteItemViewCount);
        }
    }

    @Override
    public void bindData(RE_PostDetail.PostDetailBean bean, boolean isDetail, boolean isShareRangeAct, String currentSpaceId, String createUserId) {
        // The parent binds the shared post fields first; then the vote part is filled.
        super.bindData(bean, isDetail, isShareRangeAct, currentSpaceId, createUserId);
        bindData(bean);
    }

    @Override
    public void initContentView() {
        super.initContentView();
        // Replaces whatever the parent placed in the container with the vote layout, 12dp from the
        // top. The view fields are set only here, so bindData must run after this method.
        mContentContainer.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DIP_12, 0, 0);
        contentView = (LinearLayout) View.inflate(getContext(), R.layout.circle_vote, null);
        contentView.setBackgroundColor(Color.WHITE);
        mTvVoteDetail = ((TextView) contentView.findViewById(R.id.tv_vote_detail));
        mLLVoteText = (LinearLayout) contentView.findViewById(R.id.ll_vote_text);
        mLLVoteTwoImage = (LinearLayout) contentView.findViewById(R.id.ll_vote_two_image);
        mLLVoteSmallImage = (LinearLayout) contentView.findViewById(R.id.ll_vote_small_image);
        mRlVoteBigImage = (CircleVoteBigImageView) contentView.findViewById(R.id.rl_vote_big_image);
        mContentContainer.addView(contentView, params);
    }

    @Override
    public void onVoteImageClicked(M_Resource res, View v) {
        // Resources without a URL are ignored. Otherwise the preview opens with a one-element list
        // holding only the clicked resource, so bindData must already have set mBean.
        if (res == null || TextUtils.isEmpty(res.getUrl())) {
            return;
        }
        List<M_Resource> emptyList = new ArrayList<>(1);
        emptyList.add(res);
        SpaceImagePreviewActivity.start(getContext(), emptyList, mBean.getUserId());
    }

    @Override
    public void onVoteImageLongClicked(M_Resource res, View v) {
        if (res == null || TextUtils.isEmpty(res.getUrl())) {
            return;
        }
        // Uses the same URL check as a normal click, then opens the long-press popup for the
        // resource.
        SpaceImagePreviewActivity.showLongCirclePopWindow(v, getContext(), res, mBean.getUserId());
    }

    @Override
    public void onVoteOptionClicked(final M_VoteInfo voteInfo, View v) {
        final RE_PostDetail.PostDetailBean.PostInfoBean postInfo = mBean.getPostInfo();
        // Users the post does not let vote get a no-permission toast. An ended vote gets an ended
        // toast. Otherwise the option id is sent.
        if (mBean.getPostInfo().isVoteByLoginUser()) {
            if (hasEnd) {
                Toast.makeText(getContext(), "投票已结束", Toast.LENGTH_SHORT).show();
            } else {
                // Only parent accounts send their role id; for everyone else the student id
                // argument is null.
                String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
                Api.ready.circleVote(voteInfo.getOptionId(), studentId).request(new ReqCallBack<RE_VoteList>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Uses the generic send-failure string when the server gives no message.
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.toastBottom(getContext(), R.string.alert_send_fail);
                        } else {
                            ToastUtil.toastBottom(getContext(), errorMsg);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_VoteList result) {
                        int totalVoteCount = 0;

                        // Clicking the option already recorded as the user's vote counts as taking
                        // the vote back, so isVoted becomes 0. Any other option, or no recorded
                        // vote, sets it to 1. The empty check keeps an unset id from matching an
                        // empty option id.
                        if (mCurrentOptId.equals(voteInfo.getOptionId()) && !TextUtils.isEmpty(mCurrentOptId)) {
                            hasVoted = false;
                            postInfo.setIsVoted("0");
                        } else {
                            hasVoted = true;
                            postInfo.setIsVoted("1");
                        }
                        ((XLBaseActivity) getContext()).dismissLoadingDlg();
                        postInfo.setVoteInfos(result.getOptionDTOs());
                        // The turnout is worked out again as the sum of every option's support
                        // count; counts 3, 0 and 2 give 5.
                        for (M_VoteInfo voteInfo : result.getOptionDTOs()) {
                            totalVoteCount += ConvertUtil.toIntForServer(voteInfo.getSupportCount());
                        }
                        postInfo.setVoterTurnout(totalVoteCount + "");
                        // Cleared before binding again, so bindVoteItemView sets it only from the
                        // new server options.
                        mCurrentOptId = "";
                        bindData(mBean);
                        // Posts the updated post info so subscribers on the bus get the new counts
                        // and vote state.
                        RxBusManager.getInstance().post(new CircleEvent(postInfo));
                    }
                });
            }
        } else {
            Toast.makeText(getContext(), "没有投票权限", Toast.LENGTH_SHORT).show();
        }
    }
}
