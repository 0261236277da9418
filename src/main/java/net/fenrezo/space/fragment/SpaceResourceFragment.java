/*
 * Shows a paged, filterable list of resources, with loading, empty and error states drawn by a
 * LoadingIndicatorView. SpaceResourceFragmentDataHelper holds the data and the filter choices. The
 * fragment asks it to obtain, refresh or load more, and it answers through callbackResourceList or
 * error. isRefresh records which kind of request started last, so updateRecyclerView ends the
 * matching pull-to-refresh or load-more animation. EventBus resource updates edit the helper's
 * data and redraw the adapter; registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.SpaceResourceAdapter;
import net.fenrezo.space.events.SpaceResourceUpdateEvent;
import net.fenrezo.space.util.SpaceResourceFragmentDataHelper;
import net.fenrezo.space.view.SpaceResourceFilterView;

import org.greenrobot.eventbus.Subscribe;

public class SpaceResourceFragment extends CircleBaseFragment implements
        LoadingIndicatorView.IListener,
        SpaceResourceFragmentDataHelper.CallBack {

    private SpaceResourceFilterView mFilterView;

    private XRecyclerView mXRecyclerView;

    private LoadingIndicatorView mLoadingIndicatorView;

    private SpaceResourceFragmentDataHelper mHelper;

    private SpaceResourceAdapter mAdapter;

    /**
     * True while the pending request is a refresh and false while it is a load-more;
     * updateRecyclerView reads it to decide which completion to signal.
     */
    private boolean isRefresh;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static SpaceResourceFragment newInstance() {

        Bundle bundle = new Bundle();

        SpaceResourceFragment fragment = new SpaceResourceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean doAction(String event, Object obj) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space_resource;
    }

    @Override
    protected void initViews() {
        mXRecyclerView = bindView(R.id.space_resource_list);
        mFilterView = bindView(R.id.space_resource_filter);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_gray_nothing_resource);
        mLoadingIndicatorView.setEmptyText("暂无相关资源");
        // Passes this fragment as the IListener, so its onErrorReLoadData can repeat the initial
        // load.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);

        // Uses mHelper, so initParams must already have run; otherwise the filter view would get
        // null.
        mFilterView.setHelper(mHelper);
        mXRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                mHelper.refreshResource();
            }
        });
        mXRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                mHelper.loadMoreResource();
            }
        });


        mFilterView.setGradeListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String value, String data) {
                // The filter view is redrawn and the list refreshed only when changeGrade returns
                // true; on false nothing else happens. The subject and type listeners below follow
                // the same rule.
                if (mHelper.changeGrade(value)) {
                    mFilterView.updateUI();
                    refresh();
                }
            }
        });


        mFilterView.setSubjectListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String value, String data) {
                if (mHelper.changeSubject(value)) {
                    mFilterView.updateUI();
                    refresh();
                }
            }
        });


        mFilterView.setTypeListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String value, String data) {
                if (mHelper.changeType(value)) {
                    mFilterView.updateUI();
                    refresh();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive before views are
        // bound; onResourceChange checks mHelper for that reason.
        EventBusManager.register(this);
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        mHelper = new SpaceResourceFragmentDataHelper(this);
    }

    @Override
    public void bindDatas() {
        // Shows the loading state first; the result comes back through callbackResourceList or
        // error.
        mLoadingIndicatorView.loading();
        mHelper.obtainResource();
    }


    @Override
    public void callbackResourceList() {
        // Marks success first, but updateAdapter may switch to the empty state if the helper's
        // list is empty.
        mLoadingIndicatorView.success();
        updateAdapter();
        updateRecyclerView();
    }

    @Override
    public void error() {
        mLoadingIndicatorView.error();
        // Both animations are ended because the failed request may have been either a refresh or a
        // load-more.
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
    }

    @Override
    void refresh() {
        isRefresh = true;
        // Re-enables load-more, because an earlier last page may have called noMoreLoading.
        mXRecyclerView.setLoadingMoreEnabled(true);
        mHelper.refreshResource();
    }

    /**
     * The first call creates the layout manager and adapter from the helper's list. Later calls
     * replace the adapter's contents with clear plus addAll and then notify. An empty or null list
     * shows the empty state instead of the list.
     */
    public void updateAdapter() {
        if (mHelper == null) {
            return;
        }
        if (mAdapter == null) {
            mXRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mAdapter = new SpaceResourceAdapter(mHelper.getResourceDetails());
            mXRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(mHelper.getResourceDetails());
            mAdapter.notifyDataSetChanged();
        }
        if (CommonUtil.isEmpty(mHelper.getResourceDetails())) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
        }
    }


    @Subscribe
    public void onResourceChange(SpaceResourceUpdateEvent event) {
        if (mHelper == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.getType())) {
            // Only REMOVE, MOVE and TOP change data; an empty or unknown type skips the switch and
            // just redraws the adapter.
            switch (event.getType()) {
                case "REMOVE":
                    mHelper.removeById(event.getId());
                    break;
                case "MOVE":
                    mHelper.checkSubjectAndGrade(event.getId());
                    mHelper.obtainUserSearchList(true);
                    break;
                case "TOP":
                    mHelper.onStickyStatusChange(event.getId());
                    break;

            }
        }
        updateAdapter();
    }

    public void updateRecyclerView() {
        // When the helper reports no next page, further load-more is disabled until refresh turns
        // it back on.
        if (!mHelper.haveNextPage()) {
            mXRecyclerView.noMoreLoading();
        }
        if (isRefresh) {
            // On a refresh, both the base class's refreshComplete and the list's refresh animation
            // are ended.
            refreshComplete();
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        mHelper.obtainResource();
    }
}
