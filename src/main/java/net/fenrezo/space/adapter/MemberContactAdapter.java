/*
 * Drives a searchable multi-select list of users for a space. The main list pages through a fan
 * query when mType is non-empty, or a colleague query when mType is empty, and a separate search
 * list is filled from the server by key. Clicks on either list go to onItemClick, which applies a
 * team size cap, flips the user's check flag and reports it through the data status listener;
 * notifyCheckedDataSetChanged then mirrors that pick into mCheckMap, mCheckedList and the
 * horizontal selection strip. Responses from both queries go through searchResult, which swaps
 * checked users from mCheckMap into each page so checks survive reloads. initContentView must run
 * before initAdapter, and initCheckView before any result arrives.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.model.re.RE_FansList;
import net.fenrezo.space.model.re.RE_Workmates;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SearchViewBaseAdapter;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;

public class MemberContactAdapter extends SearchViewBaseAdapter<UserInfo> implements EfficientAdapter.OnItemClickListener<UserInfo> {

    /**
     * Last key given to searchFromServer, reused by the search load-more listener so later pages
     * match the same query.
     */
    protected String mLastKey;

    /**
     * Backing list of mAdapter, and the only list that getCheckModel scans; getAllModel returns
     * this same object.
     */
    private ArrayList<UserInfo> mArrayList = new ArrayList<>();
    /**
     * Accumulates search result pages; cleared on each refresh and passed whole to onSearchResult.
     */
    private ArrayList<UserInfo> mArrayListSearch = new ArrayList<>();

    /**
     * Set to true once the first non-search page arrives, and reported by isDataInitCompleted.
     */
    private boolean isCompleted;

    /**
     * Main list adapter; null until initAdapter, which uses that null to build the list only once.
     */
    public MemberListAdapter mAdapter;
    /**
     * Created by initSearchAdapter; searchFromServer sets its highlight key and the search
     * load-more listener reads its rows.
     */
    protected MemberListAdapter mAdapterSearch;

    private XRecyclerView mXRecyclerView;
    /**
     * Picks in the order they were made; backs the selection strip and feeds the size cap in
     * onItemClick.
     */
    private ArrayList<UserInfo> mCheckedList = new ArrayList<>();
    /**
     * Checked users keyed by user id, so a later pick with the same id replaces the entry. On
     * refresh its values re-seed mArrayList, and setCheckUser swaps them into each incoming page.
     */
    private HashMap<String, UserInfo> mCheckMap = new HashMap<>();

    private ContactUserSelectedAdapter mSelectorAdapter;

    /**
     * Page size sent to the fan query only; searchColleague passes null in that position.
     */
    public static final String PAGE_SIZE = "20";

    private String spaceId;
    private String mType;
    /**
     * Members the team already has; onItemClick adds it to the number of picks for the size cap.
     */
    private int mCount;

    private static final int PARAM_RESULT_CODE = 2;

    /**
     * type selects the mode: empty queries colleagues, and any other value is passed to
     * queryFanList, with "2" and the remaining values differing only in title and cap.
     */
    public MemberContactAdapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener onDataStatusListener, String spaceId, String type, int count) {
        super(context, onDataStatusListener);
        this.spaceId = spaceId;
        this.mType = type;
        this.mCount = count;
    }

    @Override
    public String getTitle() {
        // Three titles: one for an empty mType, one for "2", and one for every other value.
        return TextUtils.isEmpty(mType) ? "邀请同事主创"
                : "2".equals(mType) ? "添加粉丝主创" : "添加管理团队";
    }

    @Override
    public int getTitleColor() {
        return R.color.orange_dark;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public List<UserInfo> getAllModel() {
        return mArrayList;
    }

    @Override
    public int getResultCode() {
        return PARAM_RESULT_CODE;
    }

    @Override
    public boolean onConfirm(Intent intent) {
        return true;
    }

    /**
     * Returns a new list without the users whose id is in checkMap; with an empty map the input
     * list itself is returned.
     */
    private ArrayList<UserInfo> removeCheckUser(HashMap<String, UserInfo> checkMap, ArrayList<UserInfo> dataList) {
        if (!CommonUtil.isEmpty(checkMap)) {

            ArrayList<UserInfo> keptUsers = new ArrayList<>();
            for (UserInfo userInfo : dataList) {
                if (!checkMap.containsKey(userInfo.getUserId())) {
                    keptUsers.add(userInfo);
                }
            }
            dataList = keptUsers;
        }
        return dataList;
    }

    /**
     * Replaces each page entry whose id is in checkMap with the map's instance, so the row holds
     * the object already flagged as checked. Example: page [A, B] with map {B→B'} gives [A, B'];
     * an empty map returns the input list itself.
     */
    private ArrayList<UserInfo> setCheckUser(HashMap<String, UserInfo> checkMap, ArrayList<UserInfo> dataList) {
        if (!CommonUtil.isEmpty(checkMap)) {
            ArrayList<UserInfo> mergedUsers = new ArrayList<>();
            for (UserInfo userInfo : dataList) {
                if (checkMap.containsKey(userInfo.getUserId())) {
                    mergedUsers.add(checkMap.get(userInfo.getUserId()));
                } else {
                    mergedUsers.add(userInfo);
                }
            }
            dataList = mergedUsers;
        }
        return dataList;
    }

    @Override
    public EfficientRecyclerAdapter<UserInfo> initSearchAdapter(List<UserInfo> arrayList) {
        // The search list reports its clicks to the same onItemClick as the main list.
        mAdapterSearch = new MemberListAdapter(arrayList, mOnDataStatusListener);
        mAdapterSearch.setOnItemClickListener(this);
        return mAdapterSearch;
    }

    @Override
    public void initAdapter() {
        // mXRecyclerView must already exist from initContentView.
        if (mAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mXRecyclerView.setLayoutManager(layoutManager);
            mAdapter = new MemberListAdapter(mArrayList, mOnDataStatusListener);
            mAdapter.setOnItemClickListener(this);
            mXRecyclerView.setAdapter(mAdapter);
            mXRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The paging cursor is the time of the last row; users picked from search are
                    // inserted at the front, so the tail stays a row from the server.
                    UserInfo data = mArrayList.get(mArrayList.size() - 1);
                    if (data != null) {
                        if (!TextUtils.isEmpty(mType)) {
                            // isFromSearch false and refresh false make searchResult append the
                            // page to mArrayList.
                            doSearch(null, data.getTime(), false, false);
                        } else {
                            searchColleague(null, data.getTime(), false, false);
                        }
                    }
                }
            });
            mXRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
                @Override
                public void onRefresh() {
                    if (!TextUtils.isEmpty(mType)) {
                        // refresh true with isFromSearch false makes searchResult reset mArrayList
                        // to the checked users before adding the first page.
                        doSearch(null, null, false, true);
                    } else {
                        searchColleague(null, null, false, true);
                    }
                }
            });
        }
    }

    @Override
    public XRecyclerView.LoadMoreListener getLoadMoreListener() {
        // Returns a new listener on each call. It pages the search results with mLastKey and the
        // time of the last search row, appending because refresh is false.
        return new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                List<UserInfo> searchList = mAdapterSearch.getObjects();
                UserInfo data = searchList.get(searchList.size() - 1);
                if (data != null) {
                    if (!TextUtils.isEmpty(mType)) {
                        doSearch(mLastKey, data.getTime(), true, false);
                    } else {
                        searchColleague(mLastKey, data.getTime(), true, false);
                    }
                }
            }
        };
    }

    @Override
    public void initCheckView(RecyclerView checkView) {
        // Built once. The strip starts hidden, and notifyCheckedDataSetChanged shows it while
        // mCheckMap has entries.
        if (mSelectorAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            checkView.setVisibility(View.GONE);
            checkView.setLayoutManager(layoutManager);
            mSelectorAdapter = new ContactUserSelectedAdapter(mCheckedList);
            checkView.setAdapter(mSelectorAdapter);
        }
    }

    /**
     * Brings mCheckMap, mCheckedList and mArrayList in line with the check flag on data. A user
     * not yet in mArrayList, such as one picked from search results, is inserted at the front, so
     * it never becomes the paging cursor. This lets
     * getCheckModel, which scans only mArrayList, still count that user.
     */
    @Override
    public void notifyCheckedDataSetChanged(RecyclerView checkView, UserInfo data) {
        boolean add = false;

        if (data != null) {
            if (data.isCheck()) {
                mCheckMap.put(data.getUserId(), data);
            } else {
                mCheckMap.remove(data.getUserId());
            }
            // mCheckedList is matched through contains and remove, which use UserInfo equality,
            // while mCheckMap and the loop below match by user id.
            if (mCheckedList.contains(data)) {
                if (!data.isCheck()) {
                    mCheckedList.remove(data);
                }
            } else {
                if (data.isCheck()) {
                    mCheckedList.add(data);
                }
            }
            String userId = data.getUserId();

            // Every row with that id takes the new flag; the loop does not stop at the first
            // match.
            for (UserInfo item : mArrayList) {
                if (item.getUserId().equals(userId)) {
                    item.setCheck(data.isCheck());
                    add = true;
                }
            }
            if (!add) {
                mArrayList.add(0, data);
            }
        }
        // Visibility follows mCheckMap, not mCheckedList.
        checkView.setVisibility(CommonUtil.isEmpty(mCheckMap) ? View.GONE : View.VISIBLE);
        mSelectorAdapter.notifyDataSetChanged();
        // Scrolls to the newest pick: 3 picks scroll to position 2, and an empty list gives -1,
        // which is clamped to 0.
        int position = mCheckedList.size() - 1;
        checkView.smoothScrollToPosition(position > 0 ? position : 0);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateNotifyAdapter() {

    }

    @Override
    public String getTitleRightText() {
        // The count comes from getCheckModel, so 3 checked rows in mArrayList put 3 into the
        // button text.
        return String.format("确定(%s)", getCheckCount());
    }

    @Override
    public int getCheckCount() {
        List<UserInfo> checkList = getCheckModel();
        return CommonUtil.isEmpty(checkList) ? 0 : checkList.size();
    }

    @Override
    public String getCheckedIds() {
        List<UserInfo> checkList = getCheckModel();
        // Joins ids with a comma before every id but the first: "a" and "b" give "a,b", and no
        // checked rows give an empty string.
        StringBuilder checkIds = new StringBuilder();
        boolean add = false;
        for (UserInfo userInfo : checkList) {
            if (add) {
                checkIds.append(",");
            }
            add = true;
            checkIds.append(userInfo.getUserId());
        }
        return checkIds.toString();
    }

    @Override
    public ArrayList<UserInfo> getCheckModel() {
        // Checked rows in mArrayList order; a pick held only in mArrayListSearch would not count
        // unless notifyCheckedDataSetChanged has inserted it.
        ArrayList<UserInfo> checkList = new ArrayList<>();
        for (UserInfo item : mArrayList) {
            if (item.isCheck()) {
                checkList.add(item);
            }
        }
        return checkList;
    }

    @Override
    public boolean isDataInitCompleted() {
        return isCompleted;
    }

    protected void doSearch(final String key, String time, final boolean isFromSearch, final boolean refresh) {
        // Sends key, mType, the time cursor and PAGE_SIZE; success goes to searchResult with the
        // fan empty tip, and failure goes to searchResultError.
        Api.ready.queryFanList(spaceId, key, mType, time, PAGE_SIZE)
                .request(new ReqCallBack<RE_FansList>() {
                    @Override
                    public void onReqSuccess(RE_FansList result) {
                        ArrayList<UserInfo> data = result.getUserInfoList();
                        searchResult(data, "暂无粉丝可以添加", isFromSearch, refresh);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        searchResultError();
                    }
                });

    }

    @Override
    public void showHistory(String key) {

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
    public boolean isSearchKeyContain(UserInfo data, String key) {
        // A case-sensitive substring match on the user name.
        return data.getUserName().contains(key);
    }

    @Override
    public void searchFromServer(String lastKey) {
        // Keeps the key for search load-more and sets it for highlighting; an empty time with
        // refresh true starts the search list from scratch.
        mLastKey = lastKey;
        mAdapterSearch.setKey(mLastKey);
        if (!TextUtils.isEmpty(mType)) {
            doSearch(mLastKey, "", true, true);
        } else {
            searchColleague(mLastKey, "", true, true);
        }
    }

    protected void searchColleague(final String key, String time, final boolean isFromSearch, final boolean refresh) {
        // Passes no page size; the result goes to searchResult with the colleague empty tip.
        Api.ready.searchColleague(spaceId, key, time, null).request(new ReqCallBack<RE_Workmates>() {

            @Override
            public void onReqSuccess(RE_Workmates result) {
                ArrayList<UserInfo> data = result.getUserInfoList();

                searchResult(data, "暂无同事可以邀请", isFromSearch, refresh);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                searchResultError();
            }
        });

    }

    /**
     * The flag pairs select four cases: (false, true) resets the main list to the checked users
     * and adds the page; (false, false) appends to the main list; (true, true) starts a new search
     * list; (true, false) appends to the search list.
     */
    void searchResult(ArrayList<UserInfo> result, String tip, boolean isFromSearch, boolean refresh) {
        boolean isSearchMode = !isFromSearch && refresh;
        if (isSearchMode) {
            mArrayList.clear();
            mArrayList.addAll(mCheckMap.values());
        }
        if (refresh) {
            mArrayListSearch.clear();
        }

        if (!isFromSearch) {
            isCompleted = true;
            ArrayList<UserInfo> page = setCheckUser(mCheckMap, result);
            // removeAll drops rows equal to page entries before the page is appended, so re-seeded
            // checked users are not listed twice. Example: mArrayList [B'] with page [A, B']
            // becomes [] and then [A, B'].
            mArrayList.removeAll(page);
            mArrayList.addAll(page);
            mOnDataStatusListener.onPrepared();
            // The check runs after the merge, so checked users alone keep the list from counting
            // as empty.
            if (CommonUtil.isEmpty(mArrayList)) {
                mOnDataStatusListener.onDataEmpty(tip);
            }
        } else {
            mArrayListSearch.addAll(setCheckUser(mCheckMap, result));
            // The second argument is true for appended pages and false for a fresh search.
            mOnDataStatusListener.onSearchResult(mArrayListSearch, !refresh);
        }

        // Ends the load-more and pull-to-refresh states of the main list for either kind of
        // result.
        if (mAdapter != null) {
            mXRecyclerView.loadMoreComplete();
            mXRecyclerView.refreshComplete();
        }
        mSelectorAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    void searchResultError() {
        // Ends loading like a success, but leaves both lists and the checks untouched.
        mOnDataStatusListener.onError();
        if (mAdapter != null) {
            mXRecyclerView.loadMoreComplete();
            mXRecyclerView.refreshComplete();
        }
    }

    @Override
    public View initContentView() {
        // The list view is created here and is later configured by initAdapter.
        mXRecyclerView = new XRecyclerView(mContext);
        return mXRecyclerView;
    }

    @Override
    public void initData() {
        // Colleague mode starts with refresh false and so appends without re-seeding; fan mode
        // starts with refresh true and resets mArrayList to the checked users first.
        if (TextUtils.isEmpty(mType)) {
            searchColleague("", "", false, false);
        } else {
            doSearch("", "", false, true);
        }
    }

    @Override
    public void onItemClick(EfficientAdapter adapter, View view, UserInfo data, int position) {
        // management team is capped at 8 members, the creator team at 20
        if (!"2".equals(mType) && !TextUtils.isEmpty(mType)) {
            if (!data.isCheck()) {
                // The cap applies only when checking; unchecking is always allowed. Example:
                // mCount 6 with 2 picks gives 8, which blocks a third pick in management mode.
                // Both an empty mType and "2" take the 20 branch.
                if (mCount + mCheckedList.size() >= 8) {
                    ToastUtil.shortShow(mContext, "管理团队不得大于8人");
                    return;
                }
            }
        } else {
            if (!data.isCheck()) {
                if (mCount + mCheckedList.size() >= 20) {
                    ToastUtil.shortShow(mContext, "主创团队不得大于20人");
                    return;
                }
            }
        }
        // Flips the flag on the clicked object itself and redraws only the adapter that fired the
        // click.
        data.setCheck(!data.isCheck());
        ((MemberListAdapter) adapter).notifyDataSetChanged();
        if (mOnDataStatusListener != null) {
            mOnDataStatusListener.onCheckedChanged(data);
        }
    }
}
