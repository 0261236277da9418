/*
 * Post card whose status decides its content: a status of zero replaces the text with a fixed
 * notice and hides the single comment preview, while any other status falls through to the
 * CircleItemView behaviour. In every case the like-and-evaluation bar is hidden.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.space.model.re.RE_PostDetail;

/**
 * 动态已删除
 */
public class CircleDeleteItemView extends CircleItemView {
    public CircleDeleteItemView(Context context) {
        super(context);
    }

    public CircleDeleteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleDeleteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(RE_PostDetail.PostDetailBean detailBean, boolean isDetail, boolean isShareRangeAct, String currentSpaceId, String createUserId) {
        // Runs the full base binding first, then hides the bar whatever the status.
        super.bindData(detailBean, isDetail, isShareRangeAct, currentSpaceId, createUserId);

        //不显示评价控件
        mCircleLikeEvaluationView.setVisibility(View.GONE);
    }

    @Override
    protected void initComment(boolean isDetail, RE_PostDetail.PostDetailBean detailBean) {
        // A status of zero hides the comment preview instead of binding one.
        if (CommonUtil.isZero(detailBean.getStatus())) {
            circleCommentItemView.setVisibility(View.GONE);
        } else {
            super.initComment(isDetail, detailBean);
        }
    }

    @Override
    protected void initContent(boolean isDetail, RE_PostDetail.PostDetailBean detailBean) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) moreOrLessLayout.getLayoutParams();
        if (CommonUtil.isZero(detailBean.getStatus())) {
            moreOrLessLayout.setVisibility(View.VISIBLE);
            moreOrLessLayout.setMaxLines(3);
            moreOrLessLayout.bindData("该动态信息已被删除");
            // The bottom margin is set in both branches because the view may be reused: 15dp under
            // the notice, reset to 0 otherwise.
            marginLayoutParams.bottomMargin = DisplayUtil.dip2px(15);
        } else {
            marginLayoutParams.bottomMargin = DisplayUtil.dip2px(0);
            super.initContent(isDetail, detailBean);
        }
    }
}
