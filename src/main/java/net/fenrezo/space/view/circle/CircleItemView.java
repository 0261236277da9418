/*
 * Base card for a post. bindData drives a fixed sequence: the title view, the text, the
 * like-and-evaluation bar, one comment preview and the bottom divider. Subclasses change the text
 * or comment steps by overriding initContent and initComment. The constructor inflates the shared
 * layout and then calls initContentView, the hook where subclasses add their own body to
 * mContentContainer. stopPlay walks that container to stop playback in child views.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.MoreOrLessLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleItemView extends LinearLayout {

    private CircleTittleView mCircleTittleView;
    protected CircleLikeEvaluationView mCircleLikeEvaluationView;
    public ViewGroup mContentContainer;
    protected CircleCommentItemView circleCommentItemView;
    private View mBottomDivider;
    protected MoreOrLessLayout moreOrLessLayout;
    /**
     * Null until setCanViewPariseUser is called; while it is null, bindData passes isDetail in its
     * place.
     */
    private Boolean mCanViewPariseUser = null;

    public CircleItemView(Context context) {
        this(context, null);
    }

    public CircleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view; initContentView runs last, so subclasses find the shared views
        // already looked up.
        View.inflate(context, R.layout.circle_view, this);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        circleCommentItemView = (CircleCommentItemView) findViewById(R.id.civ_circle_comment);
        moreOrLessLayout = (MoreOrLessLayout) findViewById(R.id.mol_circle);
        mContentContainer = (ViewGroup) findViewById(R.id.fl_circle_contain);
        mCircleLikeEvaluationView = (CircleLikeEvaluationView) findViewById(R.id.cle_circle);
        mCircleTittleView = (CircleTittleView) findViewById(R.id.ctv_tittle);
        mBottomDivider = findViewById(R.id.bottom_divider_circle_item);
        initContentView();
    }

    public void bindData(RE_PostDetail.PostDetailBean detailBean, boolean isDetail, boolean isShareRangeAct, String currentSpaceId, String createUserId) {
        //设置头部，显示head 和名字
        mCircleTittleView.bindData(detailBean, isDetail, isShareRangeAct, currentSpaceId, createUserId);

        //设置文字内容
        initContent(isDetail, detailBean);

        //设置点赞与评价
        mCircleLikeEvaluationView.bindData(detailBean, mCanViewPariseUser == null ? isDetail : mCanViewPariseUser, detailBean.getUserName());

        //设置评论内容，一条
        initComment(isDetail, detailBean);
        // The divider is shown only in list mode.
        mBottomDivider.setVisibility(isDetail ? GONE : VISIBLE);
    }

    /**
     * In list mode only the first evaluation is bound, in compact form (displayTime false); detail
     * mode never shows the preview.
     */
    protected void initComment(boolean isDetail, RE_PostDetail.PostDetailBean detailBean) {
        RE_PostDetail.PostDetailBean.PostInfoBean postInfo = detailBean.getPostInfo();
        if (isDetail) {
            circleCommentItemView.setVisibility(GONE);
        } else {
            if (CommonUtil.isEmpty(postInfo.getEvaluation())) {
                circleCommentItemView.setVisibility(GONE);
            } else {
                circleCommentItemView.setVisibility(VISIBLE);
                circleCommentItemView.bindData(postInfo.getEvaluation().get(0), false);
                // After binding, the post's evaluation list is trimmed to its first three entries.
                // A copy is made because subList is only a view of the old list. With five
                // evaluations, the post keeps entries 0 to 2.
                if (postInfo.getEvaluation().size() > 3) {
                    postInfo.setEvaluation(new ArrayList<>(postInfo.getEvaluation().subList(0, 3)));
                }
            }
        }
    }

    protected void initContent(boolean isDetail, RE_PostDetail.PostDetailBean detailBean) {
        RE_PostDetail.PostDetailBean.PostInfoBean postInfo = detailBean.getPostInfo();
        // The text is hidden when it is empty or when the post type is "6".
        if (TextUtils.isEmpty(postInfo.getTextContent()) || "6".equals(postInfo.getPostType())) {
            moreOrLessLayout.setVisibility(GONE);
        } else {
            moreOrLessLayout.setVisibility(VISIBLE);
            if (isDetail) {
                // Detail mode shows the whole text; list mode caps it at three lines.
                moreOrLessLayout.setMaxLines(Integer.MAX_VALUE);
            } else {
                moreOrLessLayout.setMaxLines(3);
            }
            moreOrLessLayout.bindData(postInfo.getTextContent());
        }
    }

    //动态显示具体内容
    public void initContentView() {

    }

    public void setCanViewPariseUser(boolean canViewPariseUser) {
        mCanViewPariseUser = canViewPariseUser;
    }

    /**
     * Calls stopPlay on each direct child of mContentContainer that is a CircleImageVideoView;
     * other children are skipped.
     */
    public void stopPlay() {
        for (int i = 0; i < mContentContainer.getChildCount(); i++) {
            View childAt = mContentContainer.getChildAt(i);
            if (childAt instanceof CircleImageVideoView) {
                ((CircleImageVideoView) childAt).stopPlay();
            }
        }
    }
}
