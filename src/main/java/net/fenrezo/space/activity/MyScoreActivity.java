/*
 * Shows score rows as a paged list that reloads from the first page on refresh and appends later
 * pages as the user scrolls. initViews wires the refresh and load-more listeners, and bindDatas
 * starts the first refresh. Each listener sets mPageIndex before getLearnScore requests PAGE_SIZE
 * rows for the current mSubjectId. The response first settles the list widget's refresh or
 * load-more state, then replaces or extends the adapter's rows. Picking a subject from the filter
 * popup stores its ident and restarts from page one.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.StuLearnScoreAdapter;
import net.fenrezo.space.model.re.RE_MyScoreList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.StuLearnScoreHelper;

public class MyScoreActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * Rows requested per page; with 10, rows 11 to 20 come from the request with mPageIndex 2.
     */
    private static final int PAGE_SIZE = 10;
    private XRecyclerView mRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private StuLearnScoreAdapter mAdapter;

    private TextView mTvSelect;
    private StuLearnScoreHelper mLearnScoreHelper;

    /**
     * 1-based page number shared by both listeners; getLearnScore treats 1 as a refresh.
     */
    private int mPageIndex = 1;
    /**
     * Subject filter sent with every request; it stays null until an option is chosen in the
     * popup.
     */
    private String mSubjectId;


    /**
     * On refresh the existing rows are cleared first, so page 1 replaces the list while later
     * pages append; a null page adds nothing but still notifies the adapter.
     */
    private void bindList(List<RE_MyScoreList.WrapperBean.MyScoreRow> model, boolean isRefresh) {
        if (isRefresh) {
            mAdapter.getObjects().clear();
        }
        if (model != null) {
            mAdapter.getObjects().addAll(model);
        }

        mAdapter.notifyDataSetChanged();
    }


    private void getLearnScore() {

        // Captured before the request so both callbacks handle the response by the page it asked
        // for, even if mPageIndex changes while it is in flight.
        final boolean isRefresh = mPageIndex == 1;

        Api.ready.getMyScoreList(mSubjectId, mPageIndex, PAGE_SIZE).request(new ReqCallBack<RE_MyScoreList>() {
            @Override
            public void onReqSuccess(RE_MyScoreList result) {
                // A response without a wrapper goes through the failure path with an empty
                // message, so the widget state is reset and a first-page load shows the error
                // view.
                if (result.wrapper == null) {
                    onReqFailed("");
                    return;
                }

                resetRecyclerView(result.wrapper.rows, isRefresh);
                bindList(result.wrapper.rows, isRefresh);

                // Only an empty first page switches to the empty view; an empty later page just
                // ends load-more through resetRecyclerView.
                if (isRefresh && CommonUtil.isEmpty(result.wrapper.rows)) {
                    mLoadingIndicatorView.empty();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Passing null makes a failed later page count as empty and stop load-more, while
                // a failed first page ends the refresh and shows the error.
                resetRecyclerView(null, isRefresh);
                if (isRefresh) {
                    mLoadingIndicatorView.error(errorMsg);
                }
            }
        });
    }

    /**
     * Refreshes always end with refreshComplete; later pages call noMoreLoading when empty or null
     * and loadMoreComplete otherwise, so page 3 returning zero rows ends paging.
     */
    private void resetRecyclerView(List<RE_MyScoreList.WrapperBean.MyScoreRow> model, boolean isRefresh) {
        if (isRefresh) {
            mRecyclerView.refreshComplete();
        } else if (CommonUtil.isEmpty(model)) {
            mRecyclerView.noMoreLoading();
        } else {
            mRecyclerView.loadMoreComplete();
        }
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, MyScoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        // Starting the widget's refresh runs the refresh listener, which resets the page to 1 and
        // loads.
        mRecyclerView.refresh();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

        mLearnScoreHelper = new StuLearnScoreHelper(this);

        mRecyclerView = (XRecyclerView) bindView(R.id.xrv_my_score);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_my_score);

        mTvSelect = (TextView) bindViewWithClick(R.id.tv_select_lesson);
        UIUtils.trySetRippleBg(mTvSelect);


        // This activity becomes the indicator's listener so a retry reaches onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRecyclerView);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new StuLearnScoreAdapter(new ArrayList<RE_MyScoreList.WrapperBean.MyScoreRow>());
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                getLearnScore();

                // Each refresh also reloads the subject filter options held by the helper.
                mLearnScoreHelper.fetchSubjectFilterList(null);
            }
        });

        mRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndex++;
                getLearnScore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_select_lesson) {

            // The chosen ident becomes the filter, its name is shown, and any empty or error state
            // is cleared before refreshing from page one.
            mLearnScoreHelper.showStuSubjectFilter(v, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String ident, String displayName) {
                    mSubjectId = ident;
                    mTvSelect.setText(displayName);
                    mLoadingIndicatorView.success();
                    mRecyclerView.refresh();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_score);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.orange_dark), 40);
    }

    @Override
    public void onErrorReLoadData() {
        // Clears the error view before refreshing again through bindDatas.
        mLoadingIndicatorView.success();
        bindDatas();
    }
}
