/*
 * Shows a post's comment count, a like control and a share button, and sends like changes to the
 * server. bindData has to run first: it stores the post bean that onClick and submitLike read, and
 * it registers this view with the like control as its IListener. When the viewer may see who
 * liked, it also registers this view as the control's click listener. submitLike sends the like
 * request. On success it writes the new state and count back into the shared bean and posts a
 * CircleEvent; on failure it restores the display from before the tap.
 */
package net.fenrezo.space.view.circle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.events.CircleEvent;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

public class CircleLikeEvaluationView extends RelativeLayout implements View.OnClickListener, LikeTextView.IListener {

    private LikeTextView likeTextView;

    private RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean;
    private View mIvShare;
    private boolean mCanViewPariseUser;

    public CircleLikeEvaluationView(Context context) {
        this(context, null);
    }

    public CircleLikeEvaluationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLikeEvaluationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        ButterKnife.bind(this);
    }

    private void initView(Context context) {
        // Inflates the layout with this view as its root, so the lookups below find the like
        // control and share button as its children.
        View.inflate(context, R.layout.circle_like_evaluation, this);
        likeTextView = (LikeTextView) findViewById(R.id.ltv_circle_number);
        mIvShare = findViewById(R.id.iv_share_evaluation);
    }

    public void bindData(RE_PostDetail.PostDetailBean postDetailBean, boolean canViewPariseUser, final String userName) {
        postInfoBean = postDetailBean.getPostInfo();
        mCanViewPariseUser = canViewPariseUser;
        // The count label is set only when the server sent a count; otherwise it keeps whatever
        // text it already had.
        if (!TextUtils.isEmpty(postInfoBean.getEvaCount())) {
            ((TextView) findViewById(R.id.tv_eva_count)).setText(String.format("%s条评论", postInfoBean.getEvaCount()));
        }
        // Only a viewer the post lets like gets a working like control; for anyone else a tap just
        // shows a no-permission toast.
        if (postInfoBean.isPraByLoginUser()) {
            likeTextView.bindData(
                    this,
                    CommonUtil.isNotZero(postInfoBean.getIsPraise()),
                    ConvertUtil.toIntForServer(postInfoBean.getPraiseCount()),
                    canViewPariseUser ? this : null);
            // When the liker list can be opened, the label gets 4dp of padding at top and bottom
            // and 8dp on the right.
            if (canViewPariseUser) {
                int padding = DisplayUtil.dip2px(4);
                likeTextView.setTextPadding(0, padding, padding * 2, padding);
            }
        } else {
            likeTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.shortShow(getContext(), "没有点赞权限");
                }
            });
        }
        // The share button shows only when isCanShare is one. Its listener is attached either way
        // and casts the context to Activity, so this view has to be hosted in an Activity.
        mIvShare.setVisibility(CommonUtil.isOne(postInfoBean.getIsCanShare()) ? VISIBLE : GONE);
        mIvShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleUtils.shareOffsite((Activity) getContext(), userName, postInfoBean);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The liker list opens only when the stored count is above zero.
        if (CommonUtil.moreThanZero(postInfoBean.getPraiseCount())) {
            CircleUtils.praiseUser((XLBaseActivity) getContext(),
                    null,
                    postInfoBean.getPostId(),
                    postInfoBean.getSchoolId(), "",
                    null,
                    true);
        }
    }

    @Override
    public void submitLike(final boolean isLike, final int likeCount) {
        // Only a parent account sends a student id, taken from its role; other users send null.
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        Api.ready.doPraise(postInfoBean.getPostId(), postInfoBean.getPostId(), SpaceConstant.CIRCLE_PRAISE_POST, studentId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // doneRequest is called on both paths before the like display is changed.
                likeTextView.doneRequest();
                errorMsg = TextUtils.isEmpty(errorMsg) ? "操作失败，请重试" : errorMsg;
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                // likeCount already includes the tap, so failure steps it back. A like that showed
                // 7 rebinds as not liked with 6. An unlike that showed 6 rebinds as liked with 7.
                if (isLike) {
                    likeTextView.bindData(false, likeCount - 1);
                } else {
                    likeTextView.bindData(true, likeCount + 1);
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                likeTextView.doneRequest();
                // The bean now records isPraise as "1" or "0" and the count as a string, so a
                // later bind with this bean shows the new state.
                if (isLike) {
                    postInfoBean.setIsPraise("1");
                } else {
                    postInfoBean.setIsPraise("0");
                }
                // The rebind attaches the listeners again, and the liker list stays reachable only
                // if the viewer could see it in bindData.
                likeTextView.bindData(CircleLikeEvaluationView.this, isLike, likeCount, mCanViewPariseUser ? CircleLikeEvaluationView.this : null);
                postInfoBean.setPraiseCount(likeCount + "");
                //点赞后更新列表数据
                RxBusManager.getInstance().post(new CircleEvent(postInfoBean));
            }
        });
    }
}
