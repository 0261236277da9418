/*
 * Shows a paged list of official activities for the logged-in user's school, requested with type
 * "3". Refresh, error reload and load-more all call getActivityOfficial, and the isLoadMore flag
 * set beforehand decides whether handSuccess clears the adapter or appends to it. mTimeLine is the
 * paging cursor: empty for the first page, then the createTime of the last loaded item. Tapping an
 * item opens its address in a web view, or shows a toast when the address is empty.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.ActOfficialAdapter;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_ActivityList;
import net.fenrezo.space.util.Api;

/***
 *
 *
 * 官方活动
 *
 */
public class ActOfficialListFragment extends XLBaseFragment implements LoadingIndicatorView.IListener, XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener {
    /**
     * Backing list handed to the adapter at construction.
     */
    private List<M_ActivityBean> mMActivityBeans = new ArrayList<>();
    private ActOfficialAdapter mAdapter;
    LoadingIndicatorView mLoadingIndicatorView;
    XRecyclerView mXRecyclerView;
    private boolean isLoadMore;
    /**
     * Paging cursor; empty means the first page.
     */
    private String mTimeLine;

    public static ActOfficialListFragment newInstance() {
        ActOfficialListFragment actOfficialListFragment = new ActOfficialListFragment();
        actOfficialListFragment.setAutoRefresh(true);
        return actOfficialListFragment;
    }


    /**
     * Asks the list view to refresh instead of sending a request directly.
     */
    @Override
    public void bindDatas() {
        mXRecyclerView.refresh();
    }

    private void getActivityOfficial() {
        // The school id comes from the login manager.
        Api.ready.getActivityList(LoginManager.getInstance().getSchoolId(), "3", mTimeLine).request(new ReqCallBack<RE_ActivityList>() {
            @Override
            public void onReqFailed(String errorMsg) {
                handFail(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_ActivityList result) {
                handSuccess(result);
            }

        });
    }

    /**
     * A failed first page ends the refresh, stops further load-more and shows the error state; a
     * failed load-more only finishes the footer.
     */
    private void handFail(String message) {
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            mXRecyclerView.noMoreLoading();
            mLoadingIndicatorView.error();
        }
        if (TextUtils.isEmpty(message)) {
            showToast("获取数据失败");
        } else {
            showToast(message);
        }
    }

    /**
     * On a refresh the adapter is cleared first, so the new page replaces the old rows; bindList
     * then sends the single change notification.
     */
    private void handSuccess(RE_ActivityList result) {
        mLoadingIndicatorView.success();
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            mAdapter.clear();
        }
        bindList(result);
    }

    /**
     * An empty first page shows the indicator's empty state, while an empty load-more page only
     * marks the end of the list.
     */
    private void bindList(RE_ActivityList result) {
        if (result.getWrapper() != null && !CommonUtil.isEmpty(result.getWrapper().getActivity())) {
            mLoadingIndicatorView.success();
            mAdapter.addAll(result.getWrapper().getActivity());
            // The cursor becomes the last item's createTime, so the next load-more continues after
            // it.
            mTimeLine = mAdapter.get(mAdapter.size() - 1).getCreateTime() + "";
        } else if (isLoadMore) {
            mXRecyclerView.noMoreLoading();
        } else {
            mLoadingIndicatorView.empty();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean doAction(String actionAdapt, Object oriData) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_offical_act;
    }

    @Override
    protected void initViews() {
        mXRecyclerView = bindView(R.id.xrc_act_offical);
        mLoadingIndicatorView = bindView(R.id.liv_act_offica);
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ActOfficialAdapter(mMActivityBeans);
        mXRecyclerView.setAdapter(mAdapter);
        mAdapter.setNotifyOnChange(false);
        mXRecyclerView.setRefreshListener(this);
        mXRecyclerView.setLoadMoreListener(this);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_ActivityBean>() {
            @Override
            public void onItemClick(EfficientAdapter<M_ActivityBean> parent, View view, M_ActivityBean item, int position) {
                // An item with no address cannot be opened and only produces a toast.
                if (!TextUtils.isEmpty(item.getAddress())) {
                    //打开活动网页
                    CommonWebViewActivity.start(getActivity(), item.getTopic(), item.getAddress());
                } else {
                    showToast("无效的活动地址");
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the loading state and clears the cursor so the retry fetches the first page.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        mTimeLine = "";
        getActivityOfficial();
    }

    @Override
    public void onLoadMore() {
        // The cursor is kept, so the next page follows the last loaded item.
        isLoadMore = true;
        getActivityOfficial();

    }

    @Override
    public void onRefresh() {
        // Clearing the flag and cursor makes the response replace the whole list.
        isLoadMore = false;
        mTimeLine = "";
        getActivityOfficial();
    }

}
