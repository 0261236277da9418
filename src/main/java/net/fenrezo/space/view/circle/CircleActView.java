/*
 * Renders the activity header of a post detail: creator name, time range, address, joined count,
 * description and attached media, plus a join button or a status label. bindData stores the post,
 * pulls out its activity bean and runs setStatus. setStatus picks the button or label from the
 * admin flag and join status, then switches to the ended label when the activity is stale. The
 * show methods also write the join status back into the activity bean, so later reads of that bean
 * see the state last shown. Clicks on the name and on the join button go to an IListener set by
 * the host.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.ui.widget.custom.MoreOrLessLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleActView extends LinearLayout {
    private TextView mTvName;
    private TextView mTvAddress;
    private TextView mTvTime;
    private TextView mTvStatus;
    private TextView mTvJoin;
    private TextView mTvExpand;
    private MoreOrLessLayout mMoreOrLessLayout;
    private View mLlDetail;
    private CircleImageVideoView mImageVideoView;
    /**
     * Set by bindData; until then the name click handler ignores clicks.
     */
    private RE_PostDetail.PostDetailBean mPostDetailBean;

    private M_ActivityBean m_activityBean;
    /**
     * Copied from the activity bean on each setStatus call.
     */
    private boolean isAdmin;

    private IListener mListener;

    public CircleActView(Context context) {
        this(context, null, 0);
    }

    public CircleActView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleActView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initView(context);
    }

    /**
     * Implemented by the host screen; clicks are dropped while no listener is set.
     */
    public interface IListener {
        void onCreatorClicked(String userId);

        void onJoinClicked();
    }

    private void initView(Context context) {
        inflate(context, R.layout.circle_act, this);
        mTvName = (TextView) findViewById(R.id.tv_act_name);
        mTvAddress = (TextView) findViewById(R.id.tv_act_address);
        mTvTime = (TextView) findViewById(R.id.tv_act_time);
        mTvStatus = (TextView) findViewById(R.id.tv_act_status);
        mTvJoin = (TextView) findViewById(R.id.tv_act_join);
        mTvExpand = (TextView) findViewById(R.id.tv_act_expand);
        mLlDetail = findViewById(R.id.ll_act_detail);
        mMoreOrLessLayout = (MoreOrLessLayout) findViewById(R.id.mol_act);
        mImageVideoView = (CircleImageVideoView) findViewById(R.id.rc_act_resource);

        mTvName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mPostDetailBean != null) {
                    mListener.onCreatorClicked(mPostDetailBean.getUserId());
                }
            }
        });

        mTvJoin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onJoinClicked();
                }
            }
        });

        mTvExpand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the detail block: it is hidden if visible and shown otherwise.
                showDetail(mLlDetail.getVisibility() != VISIBLE);
            }
        });

    }

    /**
     * For an admin, both the button and the label are hidden and the detail is collapsed. For
     * anyone else, status "3" or any unknown value shows the join button with the detail open, "2"
     * shows the pending-review label with the detail open, and "1" shows the joined label with the
     * detail collapsed.
     */
    private void setStatus() {
        if (m_activityBean != null) {
            isAdmin = m_activityBean.isIsAdmin();
            if (isAdmin) {
                showAdmin();
                showDetail(false);
            } else {
                if (m_activityBean.getJoinStatus().equals("3")) {//立即参加
                    showJoin();
                    showDetail(true);

                } else if (m_activityBean.getJoinStatus().equals("2")) {//审核中
                    showWaiteCheck();
                    showDetail(true);

                } else if (m_activityBean.getJoinStatus().equals("1")) {//已参加
                    showJoined();
                    showDetail(false);
                } else {
                    showJoin();
                    showDetail(true);
                }
            }
            // Runs after the branches above, so its visibility changes win: a stale activity ends
            // with the ended label and no join button, whatever its join state.
            if (CommonUtil.isOne(m_activityBean.getStale())) {//活动是否已结束
                showFinished();
            }
        }
    }

    /**
     * The arrow points up while the detail is expanded and down while it is collapsed.
     */
    private void showDetail(boolean show) {
        mTvExpand.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                show ? R.mipmap.ic_arrow_up_gray : R.mipmap.ic_arrow_down_gray, 0);
        mLlDetail.setVisibility(show ? VISIBLE : GONE);
    }


    public void bindData(RE_PostDetail.PostDetailBean postDetailBean) {
        this.mPostDetailBean = postDetailBean;

        mTvName.setText(postDetailBean.getUserName());

        // Must be set before setStatus runs, because setStatus reads it; the fields filled below
        // read it too.
        m_activityBean = postDetailBean.getPostInfo().getActivity();
        setStatus();

        if (!TextUtils.isEmpty(m_activityBean.getStartTime())) {
            mTvTime.setText(DateTimeUtil.longToDateStr(m_activityBean.getStartTime(), "yyyy年MM月dd日 HH:mm"));
        } else {
            mTvTime.setText("");
        }

        // The end time is appended to the start time, giving "start-end". When the start is empty,
        // the text is cleared first, so only the end part is shown.
        if (!TextUtils.isEmpty(m_activityBean.getEndTime())) {
            mTvTime.append("-" + DateTimeUtil.longToDateStr(m_activityBean.getEndTime(), "yyyy年MM月dd日 HH:mm"));

        }

        // An empty address shows the fallback text instead of a blank line.
        mTvAddress.setText(TextUtils.isEmpty(m_activityBean.getAddress()) ? "无" : m_activityBean.getAddress());

        ((TextView) findViewById(R.id.tv_act_joined)).setText(String.format("%s人", m_activityBean.getUserCount()));

        if (!TextUtils.isEmpty(m_activityBean.getContent())) {
            mMoreOrLessLayout.setVisibility(VISIBLE);
            mMoreOrLessLayout.bindData(m_activityBean.getContent());

        } else {
            mMoreOrLessLayout.setVisibility(GONE);
        }

        // The media view is shown only when the post has resources. It is bound with the whole
        // post, both flags false and empty space and user ids.
        if (!CommonUtil.isEmpty(postDetailBean.getPostInfo().getResources())) {
            mImageVideoView.setVisibility(VISIBLE);
            mImageVideoView.bindData(postDetailBean, false, false, "", "");


        } else {
            mImageVideoView.setVisibility(GONE);
        }

    }

    public void setListener(IListener listener) {
        this.mListener = listener;
    }

    public void showAdmin() {
        mTvJoin.setVisibility(GONE);
        mTvStatus.setVisibility(GONE);
    }

    public void showFinished() {
        mTvJoin.setVisibility(GONE);
        mTvStatus.setVisibility(VISIBLE);
        mTvStatus.setText("已结束");
        mTvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_act_end, 0, 0, 0);
    }

    public void showJoin() {
        mTvJoin.setVisibility(VISIBLE);
        mTvStatus.setVisibility(GONE);
        // Writes "3" back into the bean, so an unknown status becomes "3" after the first bind.
        m_activityBean.setJoinStatus("3");
    }

    public void showJoined() {
        mTvJoin.setVisibility(GONE);
        mTvStatus.setVisibility(VISIBLE);
        mTvStatus.setText("已参加");
        mTvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_correct, 0, 0, 0);
        m_activityBean.setJoinStatus("1");

    }

    /**
     * Public like the other show methods, so a caller can switch the label without rebinding, and
     * the bean's status follows.
     */
    public void showWaiteCheck() {
        mTvJoin.setVisibility(GONE);
        mTvStatus.setVisibility(VISIBLE);
        mTvStatus.setText("审核中");
        mTvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_clock_gray, 0, 0, 0);
        m_activityBean.setJoinStatus("2");
    }
}
