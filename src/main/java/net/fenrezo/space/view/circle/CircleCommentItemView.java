/*
 * Renders one comment (an M_Evaluation) in one of two layouts, chosen by the displayTime flag of
 * bindData. With the flag set, it shows the time, a like control that sends the praise request, a
 * three-column grid of the comment's files, and the text in a collapsible MoreOrLessLayout.
 * Without it, it shows a compact block: a line of file-type icons plus the text. getCommentContent
 * builds the reply-prefixed text that both modes use, and getCommentResource builds the icon line.
 * bindData stores the evaluation so that a click on the avatar or name can pass its user id to
 * CircleUtils.turnToSpaceActivityFromPhoto.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.emojicon.EmojiHelper;
import net.fenrezo.android.ui.tools.SpaceItemDecoration;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.android.ui.widget.custom.MoreOrLessLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.SpaceCommentResourceAdapter;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

public class CircleCommentItemView extends RelativeLayout implements View.OnClickListener {
    ImageView mHeadImageView;
    MoreOrLessLayout moreOrLessLayout;
    RecyclerView mRecyclerView;
    LikeTextView mLikeTextView;
    TextView tvTime;
    TextView tvDuty;
    /**
     * Set by every bindData call and read by onClick; the like callbacks capture their own
     * evaluation parameter instead.
     */
    private M_Evaluation mEvaluation;

    private View mLlContent;
    private TextView mTvContent;
    private TextView mTvResource;

    private SpaceCommentResourceAdapter mAdapter;
    private ImageView mIvCert;

    public CircleCommentItemView(Context context) {
        this(context, null);
    }

    public CircleCommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns content, or an empty string for null or empty content. When replyName is non-empty,
     * the formatted prefix coloured with color4285f4 comes first. The result is empty only when
     * both inputs are empty, and bindData relies on that to hide the text view.
     */
    private CharSequence getCommentContent(String content, String replyName) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        if (!TextUtils.isEmpty(replyName)) {

            String replyPrefix = String.format("回复%s: ", replyName);
            builder.append(replyPrefix);
            // The span ends one char before the prefix length, so the trailing space stays
            // uncoloured; for replyName "Ann" the prefix has 7 chars and the span covers [0, 6),
            // through the colon.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color4285f4)), 0, replyPrefix.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        builder.append(content);
        return builder;
    }

    /**
     * Adds one icon per non-null resource, each chosen by XLFileHelper.getCommentIcons from the
     * file type. A null or empty list yields an empty builder, which makes bindData hide
     * mTvResource.
     */
    private CharSequence getCommentResource(List<M_Resource> commentResources) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!CommonUtil.isEmpty(commentResources)) {
            //添加传图片占位
            for (M_Resource resource : commentResources) {
                if (resource == null) {
                    continue;
                }
                // Each icon replaces the T of a space-plus-T pair, so two resources give " T T"
                // with image spans at [1, 2) and [3, 4), separated by spaces.
                builder.append(" T");
                ImageSpan imageSpan = new ImageSpan(getContext(), XLFileHelper.getCommentIcons(resource.getFiletype()), DynamicDrawableSpan.ALIGN_BASELINE);
                builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;

    }

    /**
     * Runs once from the constructor; all view lookups and the single adapter are set up here so
     * bindData can be called again and again on a reused view.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.circle_comment_item, this);
        tvTime = (TextView) findViewById(R.id.tv_comment_time);
        tvDuty = (TextView) findViewById(R.id.tv_comment_duty);
        moreOrLessLayout = (MoreOrLessLayout) findViewById(R.id.mol_circle_comment);
        mLikeTextView = (LikeTextView) findViewById(R.id.ltv_circle);
        mHeadImageView = (ImageView) findViewById(R.id.iv_comment_head);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_comment_resource);
        mLlContent = findViewById(R.id.ll_content_comment);
        mTvContent = (TextView) findViewById(R.id.tv_content_circle_comment);
        mTvResource = (TextView) findViewById(R.id.tv_resource_circle_comment);
        mIvCert = (ImageView) findViewById(R.id.iv_comment_cert_icon);
        mHeadImageView.setOnClickListener(this);
        findViewById(R.id.tv_comment_name).setOnClickListener(this);

        // Comment files are laid out three per row with a 3dp gap; the adapter starts with an
        // empty list that bindData refills.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(3)));

        mAdapter = new SpaceCommentResourceAdapter(new ArrayList<M_Resource>());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setFocusableInTouchMode(false);

        setPadding(DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(12), DisplayUtil.dip2px(8));
    }

    /**
     * Fills the child views from evaluation and sets visibility in both branches, so a recycled
     * view keeps nothing visible from its previous comment.
     */
    public void bindData(final M_Evaluation evaluation, boolean displayTime) {
        this.mEvaluation = evaluation;
        // Passes the comment author's id to the adapter before its file list is refilled.
        mAdapter.setPostUserId(evaluation.getUserId());
        if (!TextUtils.isEmpty(evaluation.getUserHead())) {
            ImageManager.bindImage(mHeadImageView, evaluation.getUserHead(), ImageManager.getCommonProvider().getCircleAvatarOption());
        } else {
            // Clears the avatar so an image from an earlier binding does not stay on screen.
            mHeadImageView.setImageDrawable(null);
        }

        ((TextView) findViewById(R.id.tv_comment_name)).setText(evaluation.getUserName());
        String userDesc = evaluation.getUserDesc();
        if (!TextUtils.isEmpty(userDesc)) {
            // 是否显示背景
            if (CommonUtil.isOne(evaluation.getIsNeedStyle())) {
                tvDuty.setBackgroundResource(R.drawable.round_square_orange_ff6d00);
                tvDuty.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvDuty.setBackgroundResource(R.drawable.round_square_transparent_2);
                tvDuty.setTextColor(getResources().getColor(R.color.color757575));
            }
            tvDuty.setVisibility(VISIBLE);
            // The description is shortened with CommonUtil.getStringByteLimit at a limit of 22.
            tvDuty.setText(CommonUtil.getStringByteLimit(userDesc, 22));
        } else {
            tvDuty.setVisibility(GONE);
        }
        if (displayTime) {
            tvTime.setVisibility(VISIBLE);
            tvTime.setText(DateTimeUtil.friendlyTime2(evaluation.getCreateTime()));
            //设置点赞
            mLikeTextView.setVisibility(View.VISIBLE);
            // The control is seeded as liked when isEvaPraise equals "1", with the count parsed by
            // ConvertUtil.toIntForServer.
            mLikeTextView.bindData(new LikeTextView.IListener() {
                @Override
                public void submitLike(final boolean isLike, final int likeCount) {

                    // A student id is sent only when the logged-in user is a parent; otherwise
                    // null is passed along with the host id, comment id and CIRCLE_PRAISE_COMMENT.
                    String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
                    Api.ready.doPraise(evaluation.getHostId(), evaluation.getCommentId(), SpaceConstant.CIRCLE_PRAISE_COMMENT, studentId)
                            .request(new ReqCallBack<RE_Result>() {
                                @Override
                                public void onReqFailed(String errorMsg) {
                                    // doneRequest is called first in both outcomes, so the control
                                    // is released whatever the result.
                                    mLikeTextView.doneRequest();
                                    errorMsg = TextUtils.isEmpty(errorMsg) ? "操作失败，请重试" : errorMsg;
                                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                                    //恢复点赞状态
                                    if (isLike) {
                                        mLikeTextView.bindData(false, likeCount - 1);
                                    } else {
                                        mLikeTextView.bindData(true, likeCount + 1);
                                    }
                                }

                                @Override
                                public void onReqSuccess(RE_Result result) {
                                    mLikeTextView.doneRequest();
                                    // On success the new state and count are written back into the
                                    // evaluation, so a later bindData of the same object starts
                                    // from them.
                                    if (isLike) {
                                        evaluation.setIsEvaPraise("1");
                                    } else {
                                        evaluation.setIsEvaPraise("0");
                                    }
                                    evaluation.setPraiseCount("" + likeCount);
                                }
                            });
                }
            }, "1".equals(evaluation.getIsEvaPraise()), ConvertUtil.toIntForServer(evaluation.getPraiseCount()));
            mRecyclerView.setVisibility(View.VISIBLE);
            // The adapter's list is cleared before refilling, so files of a previously bound
            // comment never remain.
            mAdapter.getObjects().clear();
            if (!CommonUtil.isEmpty(evaluation.getFiles())) {
                mAdapter.getObjects().addAll(evaluation.getFiles());
            }
            mAdapter.notifyDataSetChanged();
            // Full mode hides the compact block and puts the text in the collapsible layout, which
            // is hidden when the text is empty.
            mLlContent.setVisibility(GONE);
            CharSequence content = getCommentContent(evaluation.getContent(), evaluation.getEvadName());
            moreOrLessLayout.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
            moreOrLessLayout.bindData(content);
        } else {
            // Compact mode hides the time, likes and file grid; files appear only as inline icons
            // in mTvResource.
            tvTime.setVisibility(GONE);
            mLikeTextView.setVisibility(GONE);
            mRecyclerView.setVisibility(GONE);
            //设置只显示一行
            CharSequence resourceContent = getCommentResource(evaluation.getFiles());
            mTvResource.setVisibility(TextUtils.isEmpty(resourceContent) ? GONE : VISIBLE);
            mTvResource.setText(resourceContent);
            moreOrLessLayout.setVisibility(GONE);
            mLlContent.setVisibility(VISIBLE);
            CharSequence content = getCommentContent(evaluation.getContent(), evaluation.getEvadName());
            mTvContent.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
            // The text is set through EmojiHelper.setEmojiText rather than a plain setText.
            EmojiHelper.setEmojiText(mTvContent, content);
        }

        //设置是否认证，以及认证小图标
        CircleUtils.bindCert(CommonUtil.isOne(evaluation.getIsCert()), evaluation.getSmallIcon(), mIvCert);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_comment_head || id == R.id.tv_comment_name) {
            // Uses the evaluation stored by the last bindData; the avatar and the name both lead
            // to the same call with that user id.
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mEvaluation.getUserId(), false);
        }
    }
}
