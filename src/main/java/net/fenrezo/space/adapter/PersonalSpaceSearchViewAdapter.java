/*
 * Feeds the personal-space list into a search-view base and turns data-helper replies into list
 * updates and search results. initContentView creates mRvSpace, initData registers this object as
 * the helper's callback and requests data, and initAdapter wires mRvSpace to a
 * PersonalSpaceInfoAdapter over mSpaceInfoList, with a hot-space header when hot data exists.
 * Replies arrive through the ReqCallBack methods, which refill mSpaceInfoList and
 * mSpaceHotInfoList, end the refresh or load-more indicators and notify mOnDataStatusListener.
 * Search goes to the server: searchFromServer and showHistory set the search adapter's title and
 * ask the helper, and the replies are forwarded to the listener as new lists.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.HotSpaceActivity;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.util.SearchViewBaseAdapter;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;
import net.fenrezo.space.util.SpaceScrollEffectListener;
import net.fenrezo.space.view.PersonalHotSpaceHeaderView;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class PersonalSpaceSearchViewAdapter extends SearchViewBaseAdapter<SpaceInfo> implements View.OnClickListener, XRecyclerView.LoadMoreListener, PersonalSpaceDataHelper.ReqCallBack {

    protected PersonalSpaceDataHelper dataHelper;
    /**
     * Personal list shown by mInfoAdapter; onGetSpace and onGetAttentionSpace refill this same
     * object with clear and addAll.
     */
    private List<SpaceInfo> mSpaceInfoList;
    /**
     * Hot spaces shown in the header; when it is empty, no header is shown.
     */
    private List<SpaceInfo> mSpaceHotInfoList;

    private PersonalSpaceInfoAdapter mInfoAdapter;
    private PersonalSpaceHotInfoAdapter mHotAdapter;
    public XRecyclerView mRvSpace;
    private PersonalHotSpaceHeaderView mHotSpaceHeaderView;

    public PersonalSpaceSearchViewAdapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener listener, PersonalSpaceDataHelper dataHelper) {
        super(context, listener);
        this.dataHelper = dataHelper;
    }

    @Override
    public void initAdapter() {
        // The recycler and its listeners are set up only on the first call; later calls just
        // redraw the lists.
        if (mInfoAdapter == null) {
            // mRvSpace comes from initContentView, which must have run first.
            mRvSpace.setLayoutManager(new LinearLayoutManager(mContext));
            mRvSpace.setItemAnimator(new DefaultItemAnimator());
            mInfoAdapter = new PersonalSpaceInfoAdapter(mSpaceInfoList);
            mRvSpace.setAdapter(mInfoAdapter);
            mRvSpace.setRefreshListener(new XRecyclerView.RefreshListener() {
                @Override
                public void onRefresh() {
                    onSpaceDataRefresh();
                }
            });
            mRvSpace.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    onSpaceDataLoadMore();
                }
            });
        } else {
            notifyDataSetChanged();
        }
        // Titles are recomputed on every call so their indices match the current items.
        mInfoAdapter.notifyTitleDataChange();
        // The header is added only when hot data exists and removed once it is empty; in any other
        // case the existing header and mHotAdapter stay and are redrawn by notifyDataSetChanged.
        if (mHotSpaceHeaderView == null && !CommonUtil.isEmpty(mSpaceHotInfoList)) {
            mHotSpaceHeaderView = new PersonalHotSpaceHeaderView(mContext);
            mHotAdapter = new PersonalSpaceHotInfoAdapter(mSpaceHotInfoList);
            mHotSpaceHeaderView.setAdapter(mHotAdapter);
            mHotSpaceHeaderView.setLoadMoreOnClickListener(this);
            mInfoAdapter.setHeadView(mHotSpaceHeaderView);
        } else if (mHotSpaceHeaderView != null && CommonUtil.isEmpty(mSpaceHotInfoList)) {
            mInfoAdapter.removeHeadView();
            mHotSpaceHeaderView = null;
        }
    }

    @Override
    public int getCheckCount() {
        return 0;
    }

    @Override
    public String getCheckedIds() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getTitleColor() {
        return 0;
    }

    @Override
    public String getTitleRightText() {
        return null;
    }

    @Override
    public void initCheckView(RecyclerView mRvCheckBox) {
        mRvCheckBox.setVisibility(View.GONE);
    }

    @Override
    public View initContentView() {
        mRvSpace = new XRecyclerView(mContext);
        mRvSpace.setBackgroundColor(0xFFECECEC);
        mRvSpace.addOnScrollListener(new SpaceScrollEffectListener());
        return mRvSpace;
    }

    @Override
    public void initData() {
        // The callback is registered before the request so the reply reaches onGetSpace.
        dataHelper.setCallBack(this);
        dataHelper.getPersonalSpaceDataFromServer();
    }

    /**
     * Search-result adapter created by initSearchAdapter; searchFromServer and showHistory use it,
     * so it must exist before they run.
     */
    private PersonalSpaceInfoAdapter searchAdapter;

    @Override
    public EfficientRecyclerAdapter<SpaceInfo> initSearchAdapter(List<SpaceInfo> allModel) {
        searchAdapter = new PersonalSpaceInfoAdapter(allModel);
        searchAdapter.setFromType(PersonalSpaceInfoView.SpaceFromType.SEARCH);
        return searchAdapter;
    }

    @Override
    public boolean isDataInitCompleted() {
        return false;
    }

    @Override
    public boolean isNeedSearch() {
        // School managers get no search.
        return LoginManager.getInstance().isSchoolManager() ? false : true;
    }

    @Override
    public boolean isSearchFromLocal() {
        return false;
    }

    @Override
    public boolean isSearchKeyContain(SpaceInfo o, String s) {
        return false;
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView recyclerView, SpaceInfo spaceInfo) {
    }

    @Override
    public void notifyDataSetChanged() {
        if (mHotAdapter != null) {
            mHotAdapter.notifyDataSetChanged();
        }
        if (mInfoAdapter != null) {
            mInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(EfficientAdapter<SpaceInfo> adapter, View itemView, SpaceInfo spaceInfo, int itemPosition) {
    }

    @Override
    public boolean onConfirm(Intent intent) {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void updateNotifyAdapter() {

    }

    @Override
    public void onLoadMore() {
        // This listener, returned by getLoadMoreListener, pages search results for the last key
        // sent by searchFromServer; the main list's own load-more listener pages attention data
        // instead.
        dataHelper.loadMoreSearch(searchKey);
    }

    @Override
    public void onGetSpace(PersonalSpaceDataHelper data) {
        // A null reply reports an error and still ends the pull-to-refresh indicator.
        if (data == null) {
            if (mOnDataStatusListener != null) {
                mOnDataStatusListener.onError();
            }
            mRvSpace.refreshComplete();
            return;
        }
        if (mSpaceHotInfoList == null) {
            mSpaceHotInfoList = new ArrayList<>();
        } else {
            mSpaceHotInfoList.clear();
        }
        // Hot and attention lists are refilled in place rather than replaced, keeping the object
        // that initAdapter handed to PersonalSpaceInfoAdapter.
        mSpaceHotInfoList.addAll(data.getHotSpace());
        if (mSpaceInfoList == null) {
            mSpaceInfoList = new ArrayList<>();
        } else {
            mSpaceInfoList.clear();
        }
        mSpaceInfoList.addAll(data.getAttentionSpace());
        if (mInfoAdapter != null) {
            mInfoAdapter.notifyDataSetChanged();
        }
        if (mOnDataStatusListener != null) {
            mOnDataStatusListener.onPrepared();
        }
        mRvSpace.refreshComplete();
    }

    @Override
    public void onGetAttentionSpace(PersonalSpaceDataHelper data, boolean isRefresh) {
        // Only refresh-type replies are handled; all others leave the list unchanged.
        if (isRefresh) {
            mRvSpace.loadMoreComplete();
            // With no next page, further load-more is switched off.
            if (!data.isHaveNextPage()) {
                mRvSpace.noMoreLoading();
            }
            // Contents are replaced, not appended; an empty reply leaves the list empty.
            mSpaceInfoList.clear();
            if (!CommonUtil.isEmpty(data.getAttentionSpace())) {//加载更多后 考虑下拉刷新数据有为空的情况下
                mSpaceInfoList.addAll(data.getAttentionSpace());
            }
            mInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFavorite(PersonalSpaceDataHelper data) {
        if (data == null) {
            // Null data is reported as an empty result, so the listener always receives a list;
            // favorites always pass false for isNew.
            mOnDataStatusListener.onSearchResult(new ArrayList<SpaceInfo>(), false);
            return;
        }
        mOnDataStatusListener.onSearchResult(new ArrayList<>(data.getSearchFavorite()), false);
    }

    @Override
    public void onSearch(PersonalSpaceDataHelper data, boolean isNew) {
        if (data == null) {
            mOnDataStatusListener.onSearchResult(new ArrayList<SpaceInfo>(), isNew);
            return;
        }
        // Results are wrapped in a new list, and isNew is passed through unchanged.
        mOnDataStatusListener.onSearchResult(new ArrayList<>(data.getSearchResult()), isNew);
    }

    @Override
    public void onHotSpace(PersonalSpaceDataHelper data, boolean isRefresh) {
    }

    @Override
    public void onFocusError() {
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the header's load-more button opens the hot-space screen.
        if (v.getId() == R.id.tv_load_more) {
            HotSpaceActivity.showHotSpace(mContext);
        }
    }

    /**
     * 下拉刷新
     */
    void onSpaceDataRefresh() {
        // Education managers refresh through the educational-space request; everyone else reloads
        // the personal data.
        if (LoginManager.getInstance().isEducationManager()) {
            //教学与管理
            dataHelper.getEducationalSpace();
        } else {
            dataHelper.getPersonalSpaceDataFromServer();
        }
    }

    void onSpaceDataLoadMore() {
        dataHelper.loadMoreAttentionSpaceData();
    }

    @Override
    public XRecyclerView.LoadMoreListener getLoadMoreListener() {
        return this;
    }

    /**
     * Last server search key, reused by onLoadMore; it starts empty.
     */
    private String searchKey = "";

    @Override
    public void searchFromServer(String key) {
        // Nothing happens without a listener, since results are only delivered through it.
        if (mOnDataStatusListener != null) {
            searchAdapter.setTitle("结果");
            searchKey = key;
            dataHelper.searchSpace(key);
        }
    }


    @Override
    public void showHistory(String s) {
        if (mOnDataStatusListener != null) {
            searchAdapter.setTitle("最近");
            dataHelper.searchFavorite();
        }
    }

    @Override
    public List<SpaceInfo> getAllModel() {
        // Returns a new list, so callers changing it don't touch the list the adapter shows.
        return new ArrayList<>(mSpaceInfoList);
    }

    @Override
    public List<SpaceInfo> getCheckModel() {
        return null;
    }

    @Override
    public int getResultCode() {
        return 0;
    }

    public void smoothScrollToTop() {
        // mRvSpace is null until initContentView runs.
        if (mRvSpace != null) {
            mRvSpace.smoothScrollToPosition(0);
        }
    }
}
