/*
 * Supplies data and views to a search-capable list screen in one of two modes chosen by mType: a
 * fans list via queryFanList, or a followed-spaces list via attentionSpace. Main results fill
 * mArrayList behind mAdapter, and search results fill mArrayListSearch, which is reported through
 * onSearchResult. Paging uses the attend time of the last loaded item as a cursor. Callbacks drive
 * the host through mOnDataStatusListener and stop the XRecyclerView's refresh and load-more
 * indicators. Between onResume and onPause, fan-count events can change the count shown in the
 * title.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.FansCountChangeEvent;
import net.fenrezo.space.model.FansUserInfo;
import net.fenrezo.space.model.RE_AttentionSpace;
import net.fenrezo.space.model.re.RE_FansList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SearchViewBaseAdapter;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FocusOnListAdapter extends SearchViewBaseAdapter<FansUserInfo> {

    /**
     * mArrayList is the list shown by mAdapter and copied out by getAllModel. mArrayListSearch
     * accumulates search pages until searchFromServer clears it.
     */
    private ArrayList<FansUserInfo> mArrayList = new ArrayList<>();
    private ArrayList<FansUserInfo> mArrayListSearch = new ArrayList<>();
    private FocusOnAdapter mAdapter;
    private FocusOnAdapter mAdapterSearch;
    private int mFansCount;
    /**
     * Paging cursor for the followed-spaces mode. It is taken from the last item of each non-empty
     * non-search page and reset to null on refresh.
     */
    private String timeLine = null;

    private String mSpaceId;
    /**
     * Becomes true after the first successful non-search load and is never reset.
     */
    private boolean isCompleted;
    private String mType;
    /**
     * Kept so that search load-more requests reuse the key from the last server search.
     */
    private String mLastKey;

    public FocusOnListAdapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener pOnDataStatusListener, String pSpaceId, String pCount, String pParamType, String pArea) {
        super(context, pOnDataStatusListener);
        this.mSpaceId = pSpaceId;
        // The incoming count is parsed once. After that it only changes through fan-count events
        // in onResume.
        mFansCount = ConvertUtil.toInt(pCount);
        mType = pParamType;
    }


    /**
     * Loads followed spaces. pTimeLine is the paging cursor and key is a search filter.
     * isFromSearch selects the target list, and isLoadMore decides between append and replace.
     */
    private void attentionSpace(String pTimeLine, final String key, final boolean isFromSearch, final boolean isLoadMore) {


        Api.ready.attentionSpace(pTimeLine, key, mSpaceId)
                .request(new ReqCallBack<RE_AttentionSpace>() {
                    @Override
                    public void onReqSuccess(RE_AttentionSpace result) {
                        ArrayList<FansUserInfo> fansList = result.toFansList();
                        // An empty page leaves the previous cursor untouched, so the next
                        // load-more repeats the same cursor.
                        if (!isFromSearch && !CommonUtil.isEmpty(fansList)) {
                            FansUserInfo pFansUserInfo = fansList.get(fansList.size() - 1);
                            timeLine = pFansUserInfo.getAttendTime();
                        }
                        if (!isFromSearch) {
                            // A first load or refresh replaces the main list, while load-more
                            // appends. Both paths mark data as ready.
                            if (!isLoadMore) {
                                mArrayList.clear();
                            }
                            mArrayList.addAll(fansList);
                            isCompleted = true;
                            mOnDataStatusListener.onPrepared();
                        } else {
                            mArrayListSearch.addAll(fansList);
                            mOnDataStatusListener.onSearchResult(mArrayListSearch, isLoadMore);
                        }

                        // Both indicators are stopped on every response, whatever kind of request
                        // it was.
                        mXRecyclerView.loadMoreComplete();
                        mXRecyclerView.refreshComplete();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mOnDataStatusListener.onError();
                        mXRecyclerView.loadMoreComplete();
                        mXRecyclerView.refreshComplete();
                    }
                });

    }

    /**
     * Loads fans. The user-id and end-time filters are always null here, and time acts as the
     * start cursor for paging.
     */
    private void queryFanList(final String key, String time, final boolean isFromSearch, final boolean isLoadMore) {
        String userIds = null;
        String endTime = null;

        Api.ready.queryFanList(mSpaceId, key, userIds, time, endTime).
                request(new ReqCallBack<RE_FansList>() {
                    @Override
                    public void onReqSuccess(RE_FansList result) {
                        // The area name and default fan count from each successful response are
                        // kept in public fields.
                        mArea = result.areaName;
                        mDefaultCount = result.fansDefaultNum;
                        ArrayList<FansUserInfo> fanList = result.getFanList();
                        if (!isFromSearch) {
                            isCompleted = true;
                            if (!isLoadMore) {
                                mArrayList.clear();
                            }
                            mArrayList.addAll(fanList);
                            mOnDataStatusListener.onPrepared();

                        } else {
                            mArrayListSearch.addAll(fanList);
                            mOnDataStatusListener.onSearchResult(mArrayListSearch, isLoadMore);
                        }

                        // Load-more is only stopped for load-more requests, while refresh is
                        // always stopped.
                        if (isLoadMore) {
                            mXRecyclerView.loadMoreComplete();
                        }
                        mXRecyclerView.refreshComplete();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mOnDataStatusListener.onError();
                        if (isLoadMore) {
                            mXRecyclerView.loadMoreComplete();
                        }
                        mXRecyclerView.refreshComplete();
                    }
                });
    }

    @Override
    public String getTitleRightText() {
        return null;
    }

    @Override
    public int getTitleColor() {
        return R.color.orange_dark;
    }

    @Override
    public String getTitle() {
        // The count is formatted by toMillionCount. Fans mode is labelled as fans, and every other
        // mode as follows.
        return "PARAM_TYPE_FANS".equals(mType) ?
                String.format("粉丝（%s）", ConvertUtil.toMillionCount(mFansCount)) :
                String.format("关注（%s）", ConvertUtil.toMillionCount(mFansCount));
    }

    @Override
    public int getResultCode() {
        return -1;
    }


    @Override
    public boolean onConfirm(Intent pIntent) {
        return true;
    }

    @Override
    public boolean isNeedSearch() {
        return true;
    }

    @Override
    public boolean isSearchFromLocal() {
        return false;
    }

    @Override
    public boolean isDataInitCompleted() {
        return isCompleted;
    }

    @Override
    public void initData() {
        // Only the two known mode strings trigger a load; any other value leaves the list empty.
        if ("PARAM_TYPE_FANS".equals(mType)) {
            queryFanList(null, null, false, false);
        } else if ("PARAM_TYPE_FOCUS".equals(mType)) {
            attentionSpace(null, null, false, false);
        }

    }

    @Override
    public void onItemClick(EfficientAdapter<FansUserInfo> pAdapter, View itemView, FansUserInfo model, int position) {

    }

    @Override
    public void searchFromServer(String key) {
        // Sets the highlight key on the search adapter, clears earlier results, then requests the
        // first page. initSearchAdapter must have run first or mAdapterSearch is null.
        mLastKey = key;
        mAdapterSearch.setKey(mLastKey);
        mArrayListSearch.clear();
        if ("PARAM_TYPE_FANS".equals(mType)) {
            queryFanList(mLastKey, null, true, false);
        } else {
            attentionSpace(null, mLastKey, true, false);
        }
    }

    @Override
    public EfficientRecyclerAdapter<FansUserInfo> initSearchAdapter(List<FansUserInfo> models) {
        mAdapterSearch = new FocusOnAdapter(models, mOnDataStatusListener, mContext);
        return mAdapterSearch;
    }

    @Override
    public List<FansUserInfo> getAllModel() {
        // Returns a new list, so callers can reorder or trim it without changing what mAdapter
        // shows.
        return new ArrayList<>(mArrayList);
    }

    @Override
    public List<FansUserInfo> getCheckModel() {
        return null;
    }

    @Override
    public String getCheckedIds() {
        // Joins user ids with commas, e.g. ids "a", "b", "c" give "a,b,c". A single id gets no
        // comma.
        List<FansUserInfo> models = getCheckModel();
        StringBuilder checkedIds = new StringBuilder();
        int index = 0;
        for (FansUserInfo model : models) {
            if (index != 0) {
                checkedIds.append(",");
            }
            checkedIds.append(model.getUserId());
            index++;
        }
        return checkedIds.toString();
    }

    @Override
    public int getCheckCount() {
        return 0;
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView pRecyclerView, FansUserInfo model) {

    }

    @Override
    public void showHistory(String pHistory) {

    }

    @Override
    public void updateNotifyAdapter() {

    }

    @Override
    public void initCheckView(RecyclerView pRecyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pRecyclerView.setLayoutManager(layoutManager);
        pRecyclerView.setAdapter(new FansUserSelectedAdapter(getCheckModel()));
    }


    @Override
    public boolean isSearchKeyContain(FansUserInfo model, String key) {
        // Plain case-sensitive substring match on the user name.
        return model.getUserName().contains(key);
    }


    /**
     * Created in initContentView. Every request callback uses it, so initContentView has to run
     * before any load.
     */
    private XRecyclerView mXRecyclerView;

    @Override
    public XRecyclerView.LoadMoreListener getLoadMoreListener() {
        // Load-more listener for search results. The cursor is the attend time of the last search
        // item, or "" when there are none. Fans mode skips the request in that case, while the
        // followed-spaces mode still sends "".
        return new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                String timeLine = "";
                if (!CommonUtil.isEmpty(mArrayListSearch)) {
                    timeLine = mArrayListSearch.get(mArrayListSearch.size() - 1).getAttendTime();
                }
                if ("PARAM_TYPE_FANS".equals(mType)) {
                    if (!CommonUtil.isEmpty(mArrayListSearch)) {
                        queryFanList(mLastKey, timeLine, true, true);
                    }

                } else {
                    attentionSpace(timeLine, mLastKey, true, true);
                }
            }
        };
    }

    @Override
    public View initContentView() {
        mXRecyclerView = new XRecyclerView(mContext);
        return mXRecyclerView;
    }


    @Override
    public void initAdapter() {
        // The first call builds the layout manager, the main adapter, and the load-more and
        // refresh listeners. Later calls only refresh the existing adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mXRecyclerView.setLayoutManager(layoutManager);
            mAdapter = new FocusOnAdapter(mArrayList, mOnDataStatusListener, mContext);
            mXRecyclerView.setAdapter(mAdapter);

            mXRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
                @Override
                public void onLoadMore() {

                    if ("PARAM_TYPE_FANS".equals(mType)) {
                        // With nothing loaded there is no cursor, so the spinner is stopped and no
                        // request is sent.
                        if (CommonUtil.isEmpty(mArrayList)) {
                            mXRecyclerView.loadMoreComplete();
                            return;
                        }
                        FansUserInfo userInfo = mArrayList.get(mArrayList.size() - 1);
                        if (userInfo != null) {
                            queryFanList(null, userInfo.getAttendTime(), false, true);
                        }
                    } else {
                        // Followed-spaces paging uses the field cursor set by the last non-search
                        // page, not the last list item.
                        attentionSpace(timeLine, null, false, true);
                    }

                }
            });
            mXRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
                @Override
                public void onRefresh() {

                    if ("PARAM_TYPE_FANS".equals(mType)) {
                        queryFanList(null, null, false, false);
                    } else {
                        // The cursor is cleared so later load-more pages start after the fresh
                        // first page.
                        timeLine = null;
                        attentionSpace(null, null, false, false);
                    }
                }
            });
        }
        // Runs on every call, so the host is told the list is empty each time the adapter is set
        // up or refreshed while no data is loaded.
        if (CommonUtil.isEmpty(mArrayList) && mOnDataStatusListener != null) {
            mOnDataStatusListener.onDataEmpty("暂无粉丝数据");
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Kept from onResume so that onPause can unregister the same observable.
     */
    private Observable<FansCountChangeEvent> mObservable;
    public String mDefaultCount;
    public String mArea;

    @Override
    public void onPause() {
        RxBusManager.getInstance().unregister(FansCountChangeEvent.class, mObservable);
    }

    /**
     * Linear layout manager whose only change is tolerance of layout-time index errors.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An IndexOutOfBoundsException thrown during layout is printed and swallowed instead
            // of propagating out of the layout pass.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Registers for fan-count events each time the screen resumes; onPause unregisters them.
        // Events are handled on the main thread.
        mObservable = RxBusManager.getInstance().register(FansCountChangeEvent.class);
        mObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FansCountChangeEvent>() {
                    @Override
                    public void call(FansCountChangeEvent event) {
                        // The count only changes when this is the logged-in user's own space ("8:"
                        // plus the user id) and the mode is not fans. For example, a count of 10
                        // and a -1 event give 9, and then the host UI is asked to update.
                        if (mSpaceId.equals("8:" + LoginManager.getInstance().getUserId())) {
                            if (!"PARAM_TYPE_FANS".equals(mType)) {
                                mFansCount = mFansCount + event.getChangeCount();
                                mOnDataStatusListener.OnUpdateUI();
                            }
                        }
                    }
                });
    }
}
