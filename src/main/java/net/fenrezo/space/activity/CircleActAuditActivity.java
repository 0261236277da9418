/*
 * Lists pending registrations for one post and lets the user approve or deny each one, or approve
 * all loaded rows at once. The post id comes from the notification id or from an intent extra.
 * Refresh clears the cursor and replaces the list. Load more sends the updateTime of the last row
 * as the cursor and appends the page. mCount mirrors the server's pending count, is adjusted
 * locally after each audit, and drives the label and the empty state. Every successful audit sets
 * RESULT_OK for the fragment that launched this screen.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.CircleActAuditAdapter;
import net.fenrezo.space.model.M_CircleRegisterDetail;
import net.fenrezo.space.model.re.RE_CircleRegisterDetail;
import net.fenrezo.space.util.Api;

public class CircleActAuditActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener,
        XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener, CircleActAuditAdapter.OnApproveListener {

    private static final String PARAM_POST_ID = "PARAM_POST_ID";
    private static final String PARAM_SCHOOL_ID = "XL_PARAM_SCHOOL_ID";

    /**
     * A load-more page shorter than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 20;

    LoadingIndicatorView mLoadingIndicator;
    TextView mTvToAudit;
    TextView mTvBatchAgree;
    RelativeLayout mRlToApprove;
    XRecyclerView mRecyclerView;

    private String mPostId;
    /**
     * The paging cursor: null means the first page, otherwise it is the updateTime of the last
     * loaded row.
     */
    private String mLastTime;
    /**
     * The same list instance is handed to the adapter in initViews. Clearing or appending here and
     * then calling notifyDataSetChanged updates what is shown.
     */
    private List<M_CircleRegisterDetail.CheckBean> mDataList;
    private CircleActAuditAdapter mAdapter;
    /**
     * Taken from registerCount on each response, so local decrements are corrected by the next
     * load.
     */
    private int mCount;

    /**
     * Started for a result from the fragment, so RESULT_OK from this screen reaches that fragment.
     */
    public static void show(Fragment fragment, int requestCode, String postId, String schoolId) {
        Intent intent = new Intent(fragment.getActivity(), CircleActAuditActivity.class);
        intent.putExtra(PARAM_POST_ID, postId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);

        fragment.startActivityForResult(intent, requestCode);
    }

    public void finishActivity() {
        finish();
    }

    @Override
    protected void initParams() {
        super.initParams();
        mDataList = new ArrayList<>();
        // When opened from a notification, the notification id from the base class is used as the
        // post id.
        if (mIsFromNotification) {
            mPostId = getNotifyId();
        } else {
            Intent intent = getIntent();
            mPostId = intent.getStringExtra(PARAM_POST_ID);
        }
    }

    @Override
    protected void initViews() {
        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.loading_indicator_circle_act_audit);
        mTvToAudit = (TextView) bindView(R.id.tv_to_approve_circle_act_audit);
        mTvBatchAgree = (TextView) bindViewWithClick(R.id.tv_batch_agree_circle_act_audit);
        mRlToApprove = (RelativeLayout) bindView(R.id.rl_to_approve_circle_act_audit);
        mRecyclerView = (XRecyclerView) bindView(R.id.rv_circle_act_audit);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CircleActAuditAdapter(mDataList, this);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setRefreshListener(this);
        mRecyclerView.setLoadMoreListener(this);
        mLoadingIndicator.readyForWork(this, mRecyclerView, mRlToApprove);
        mLoadingIndicator.setErrorEmptyRefreshListener(this);

        // The first load goes through the list's own refresh rather than calling the request
        // directly.
        bindData();
    }

    private void bindData() {
        mRecyclerView.refresh();
    }

    private void getApproveList(final boolean isRefresh) {

        // The request sends the post id, a fixed status argument and the current cursor.
        Api.ready.getCircleRegisterDetail(mPostId, "2", mLastTime).request(new ReqCallBack<RE_CircleRegisterDetail>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // A failed refresh shows the error state. A failed load-more only stops the
                // spinner and keeps the rows already shown.
                if (isRefresh) {
                    mLoadingIndicator.error(errorMsg);
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onReqSuccess(RE_CircleRegisterDetail result) {

                // A response without a wrapper or an item list is handled like a failed request,
                // then the indicator is switched to its error state.
                if (result.wrapper == null || result.wrapper.items == null) {
                    onReqFailed("获取数据失败，单击重试");
                    mLoadingIndicator.error();
                    return;
                }
                // A refresh replaces the rows, while a load-more appends to them.
                if (isRefresh) {
                    mDataList.clear();
                }
                mRlToApprove.setVisibility(View.VISIBLE);
                mDataList.addAll(result.wrapper.items);

                mAdapter.notifyDataSetChanged();

                mCount = result.wrapper.registerCount;
                mTvToAudit.setText(String.format(Locale.getDefault(), "待审核 %d人", mCount));

                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                    // The empty state appears only when a refresh returns no rows.
                    if (mDataList.size() == 0) {
                        mLoadingIndicator.empty();
                    }
                } else {
                    // For example, a page of 20 leaves load-more enabled, while a page of 13 marks
                    // the end of the list.
                    if (result.wrapper.items.size() < PAGE_SIZE) {
                        mRecyclerView.noMoreLoading();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }
        });
    }


    /**
     * onAgree passes "1" and onDeny passes "0". A loading dialog covers the request and is
     * dismissed on both outcomes.
     */
    private void approveRequest(final M_CircleRegisterDetail.CheckBean bean, final String status) {

        displayLoadingDlg("加载中");
        Api.ready.circleAuditRegister(bean.userId, mPostId, status).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                String message = TextUtils.isEmpty(errorMsg) ? "审核失败，请稍后再试" : errorMsg;
                ToastUtil.shortShow(getApplicationContext(), message);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                String message = "1".equals(status) ? "已批准用户申请" : "已拒绝用户申请";
                ToastUtil.shortShow(getApplicationContext(), message);

                // The row is removed locally instead of reloading the page.
                mAdapter.getObjects().remove(bean);
                mAdapter.notifyDataSetChanged();

                mCount -= 1;

                // The empty state is shown only when the decremented count reaches exactly zero.
                if (mCount == 0) {
                    mLoadingIndicator.empty();
                }
                mTvToAudit.setText(String.format(Locale.getDefault(), "待审核 %d人", mCount));
                // Tells the caller that at least one registration changed.
                setResult(RESULT_OK);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_batch_agree_circle_act_audit) {
            showBatchAgreeAlert();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_act_audit);
        setStatusBarColor();
    }


    @Override
    public void onDeny(final M_CircleRegisterDetail.CheckBean bean) {
        approveRequest(bean, "0");
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicator.loading();
        mRecyclerView.refresh();
    }

    @Override
    public void onLoadMore() {

        // With an empty list there is no last row, so the cursor falls back to null.
        if (CommonUtil.isEmpty(mDataList)) {
            mLastTime = null;
        } else {
            mLastTime = mDataList.get(mDataList.size() - 1).updateTime;
        }
        getApproveList(false);
    }

    @Override
    public void onRefresh() {
        mLastTime = null;
        getApproveList(true);
    }

    @Override
    public void onAgree(M_CircleRegisterDetail.CheckBean bean) {
        approveRequest(bean, "1");
    }

    /**
     * Only the right button of the confirmation popup starts the batch approval.
     */
    public void showBatchAgreeAlert() {
        new XLAlertPopup.Builder(this, mRecyclerView)
                .setTitle("是否确认批量同意")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isRightButton) {
                        if (isRightButton) {
                            batchAgree();
                        }
                    }
                })
                .build()
                .show();
    }

    private void batchAgree() {
        // With no loaded rows there is nothing to send, so no request is made.
        if (!CommonUtil.isEmpty(mDataList)) {
            batchAgreeRequest(mPostId);
        }
    }

    private void batchAgreeRequest(String postId) {
        displayLoadingDlg("加载中");
        // The loaded rows' user ids are joined with commas, for example "a,b,c". Only rows already
        // loaded are included, not pending ones on later pages.
        int size = mDataList.size();
        String ids = "";
        for (int i = 0; i < size; i++) {
            ids += mDataList.get(i).userId;
            if (i < size - 1) {
                ids += ",";
            }
        }
        Api.ready.circleAuditRegister(ids, postId, "1").request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                String message = TextUtils.isEmpty(errorMsg) ? "审核失败，请稍后再试" : errorMsg;
                ToastUtil.shortShow(getApplicationContext(), message);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.shortShow(getApplicationContext(), "已批准用户申请");
                // After a batch approval, the loaded rows are cleared locally. If the server still
                // has pending registrations that were not loaded, the list is reloaded.
                int approved = mDataList.size();
                mAdapter.clear();
                // For example, a count of 45 with 40 rows approved leaves 5, which triggers a
                // reload. A count of 20 with 20 approved reaches 0 and shows the empty state. A
                // count below the number approved is clamped to 0.
                mCount -= approved;
                if (mCount <= 0) {
                    mCount = 0;
                    mLoadingIndicator.empty();
                } else {
                    mRecyclerView.refresh();
                }
                setResult(RESULT_OK);
            }
        });
    }
}
