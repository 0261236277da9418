/*
 * Loads and caches the lists behind a personal-space screen: hot spaces, attention spaces merged
 * with default and school spaces, possibly-interested spaces, search results and favorites. Most
 * public methods submit work to one single-thread executor, so the blocking network calls and the
 * field updates they make run one at a time in submission order. Each such task ends by posting a
 * ReqCallBack method to the UI thread through XLExecutor, passing this helper on success or null
 * on failure. Paging state lives in fields: page indices where -1 means no next page, and a time
 * cursor for attention spaces. obtainMayInterestedSpace instead uses the request library's own
 * callback, without the executor.
 */
package net.fenrezo.space.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.component.FixedSizeArray;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.events.AttentionStatusChangeEvent;
import net.fenrezo.space.model.RE_DefaultSpace;
import net.fenrezo.space.model.RE_MyDefaultSpace;
import net.fenrezo.space.model.ReHotSpace;
import net.fenrezo.space.model.ServerEducationSpace;
import net.fenrezo.space.model.ServerSpaceInfo;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.Re_SearchSpace;

public class PersonalSpaceDataHelper {
    /**
     * One worker thread runs every submitted load and follow change in order, so those tasks never
     * touch these fields at the same time as each other.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private List<SpaceInfo> mAttentionSpace;
    private List<SpaceInfo> mHotSpace;//活跃空间
    private List<SpaceInfo> mMayInterestedSpace;
    private List<SpaceInfo> mSearchResult;
    private List<SpaceInfo> mSearchFavorite;
    private HeInterestSpaceDataHelper<SpaceInfo> mHeInterestSpaceDataHelper;
    private int hotAllCount;

    //关注空间时间线,为空时表示首次
    private String attentionTimeLine = null;
    /**
     * Next hot page to request; 1 marks the first page and also makes the request send the user
     * id, and -1 means no more pages.
     */
    private int hotPageIndex = 1;
    /**
     * Same paging scheme as hotPageIndex, applied to the possibly-interested list.
     */
    private int mayInterestedPageIndex = 1;
    /**
     * Next search page; 0 starts a new keyword and makes translateSearchToLocal clear old results,
     * and -1 stops further requests.
     */
    private int searchPageIndex = 0;
    private ReqCallBack callBack;

    /**
     * Callbacks that take a helper receive null for a failed load and this helper otherwise.
     */
    public interface ReqCallBack {
        /**
         * 获取空间之后走的回调, 活跃空间
         *
         * @param dataHelper 取到的数据
         * @param isLoadMore 是否是加载更多
         */
        void onHotSpace(PersonalSpaceDataHelper dataHelper, boolean isLoadMore);

        /**
         * 获取关注空间的回调， 首次进入，默认空间，校园空间和关注空间合并
         *
         * @param dataHelper 数据
         */
        void onGetSpace(PersonalSpaceDataHelper dataHelper);

        /**
         * 获取关注空间的回调, 只有关注空间
         *
         * @param dataHelper 数据
         */
        void onGetAttentionSpace(PersonalSpaceDataHelper dataHelper,boolean isLoadMore);

        void onSearch(PersonalSpaceDataHelper dataHelper, boolean isLoadMore);

        void onFavorite(PersonalSpaceDataHelper dataHelper);

        void onFocusError();
    }

    public void setCallBack(ReqCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 下拉刷新，获取热门空间和关注空间
     */
    public void getPersonalSpaceDataFromServer() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                callBack(obtainPersonalSpaceDataSync());
            }
        });
    }

    public void getEducationalSpace(){
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                callBack(researchSpaceSync());
            }
        });
    }

    /**
     * Replaces the attention list with the education spaces returned for the current user; a null
     * body or zero state yields null, which reaches onGetSpace as a failure.
     */
    private PersonalSpaceDataHelper researchSpaceSync() {
        Re_SearchSpace re_searchSpace = Api.ready.researchSpace(LoginManager.getInstance().getUserId()).execute().body();

        if(re_searchSpace==null||CommonUtil.isZero(re_searchSpace.getState())){
            return null;
        }

        if(mAttentionSpace==null){
            mAttentionSpace = new ArrayList<>();
        }else {
            mAttentionSpace.clear();
        }

        for (ServerEducationSpace educationSpace : re_searchSpace.getWrapper()){
            mAttentionSpace.add(new SpaceInfo(educationSpace));
        }
        return this;

    }

    /**
     * 更新关注和已关注的按钮并且刷新数据
     */
    public void changeAttention(final SpaceInfo info) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The array queues pending follow (true) and unfollow (false) actions for this
                // space; they are sent in queue order, and getFirst returning null means the queue
                // is drained.
                FixedSizeArray<Boolean> booleanFixedSizeArray = info.getBooleanFixedSizeArray();
                RE_Result result;
                while (booleanFixedSizeArray.getFirst() != null) {
                    boolean follow = booleanFixedSizeArray.getFirst();
                    if (follow) {
                        result = Api.ready.saveAttention(info.getId()).execute().body();
                    } else {
                        result = Api.ready.delAttention(info.getId()).execute().body();
                    }
                    // On a failed request the rest of the queue is dropped and the local flag is
                    // set to the opposite of the failed action; the toast and onFocusError then
                    // run on the UI thread.
                    if (result == null || CommonUtil.isZero(result.getState())) {
                        booleanFixedSizeArray.clear();
                        info.changeFocusWithoutServer(!follow);
                        //失败了， 返回到主线程刷新
                        RE_Result finalResult = result;
                        XLExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (finalResult != null && !TextUtils.isEmpty(finalResult.getMessage())) {
                                    ToastUtil.shortShow(XLApp.get(), finalResult.getMessage());
                                }
                                if (callBack != null) {
                                    callBack.onFocusError();
                                }
                            }
                        });
                        // Returning here skips the data reload and the status event, which run
                        // only when every queued request succeeded.
                        return;
                    } else {
                        booleanFixedSizeArray.removeFirst();
                    }
                    // When more actions are queued, a 500 ms pause separates consecutive requests;
                    // an interrupt is printed and the loop carries on.
                    if (booleanFixedSizeArray.getFirst() != null) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                // All queued requests succeeded: refresh contacts, reload hot and attention data
                // into onGetSpace, then post the space's current attention status.
                CircleUtils.refreshContactList();
                //成功了,刷新自己的数据
                callBack((obtainPersonalSpaceDataSync()));

                EventBusManager.post(new AttentionStatusChangeEvent(info.getId(),info.getAttentionStatus()));
            }
        });
    }

    public void searchSpace(final String key) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The reset runs on the worker thread, so it is ordered after any earlier search
                // task still waiting in the queue.
                searchPageIndex = 0;
                searchCallBack(searchSpaceSync(key), false);
            }
        });
    }

    public void loadMoreSearch(final String searchKey) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Continues from the stored searchPageIndex; results are appended, and every
                // cached result is stamped with the key passed here.
                searchCallBack(searchSpaceSync(searchKey), true);
            }
        });
    }

    public void searchFavorite() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                searchFavorite(searchFavoriteSync());
            }
        });
    }

    /**
     * Replaces the favorites list with the full server response; on failure the server message is
     * toasted and onFavorite receives null.
     */
    private PersonalSpaceDataHelper searchFavoriteSync() {
        ReHotSpace re_hotSpace = Api.ready.favoriteSpace().execute().body();
        if (re_hotSpace == null || CommonUtil.isZero(re_hotSpace.getState())) {
            if (re_hotSpace != null) {
                showToastErrorMessage(re_hotSpace.getMessage());
            }
            return null;
        }

        if (mSearchFavorite == null) {
            mSearchFavorite = new ArrayList<>();
        } else {
            mSearchFavorite.clear();
        }

        for (ServerSpaceInfo serverSpaceInfo : re_hotSpace.getWrapper()) {
            mSearchFavorite.add(new SpaceInfo(serverSpaceInfo));
        }

        return this;
    }

    private PersonalSpaceDataHelper searchSpaceSync(String key) {
        // With no next page no request is sent and this is returned as is, so onSearch still
        // receives the existing results.
        if (searchPageIndex == -1) {
            Log.d("dataHelper", "搜索空间已经没有下一页了");
        } else {
            ReHotSpace re_hotSpace = Api.ready.searchSpace(key, searchPageIndex, 1).execute().body();
            if (re_hotSpace == null || CommonUtil.isZero(re_hotSpace.getState())) {
                if (re_hotSpace != null) {
                    showToastErrorMessage(re_hotSpace.getMessage());
                }
                return null;
            }
            translateSearchToLocal(re_hotSpace.getWrapper());
            // Stamps the key on every cached result, including those from earlier pages.
            for (SpaceInfo spaceInfo : mSearchResult) {
                spaceInfo.setSearchKey(key);
            }
        }
        return this;
    }

    /**
     * 进入页面和下拉刷新的时候才调用，内部初始化，同步
     *
     * @return 取到的空间数据
     */
    private PersonalSpaceDataHelper obtainPersonalSpaceDataSync() {
        // Resetting here makes the hot request below start from the first page and replace the old
        // hot list.
        hotPageIndex = 1;

        // School managers skip hot spaces; for everyone else a failed hot request ends the load
        // with null before the attention request is sent.
        if (!LoginManager.getInstance().isSchoolManager()) {
            if (!obtainHotSpaceSync(true)){
                return null;
            }
        }
        if (!obainAttentionSpace()) {
            return null;
        }
        return this;
    }

    private boolean obainAttentionSpace() {
        if (mAttentionSpace == null) {
            mAttentionSpace = new ArrayList<>();
        }
        // Clearing the cursor restarts attention paging from the first page; the old entries are
        // replaced only once the new batch has arrived, so a failed request leaves them in place.
        attentionTimeLine = null;
        return obtainAttentionSpace(false);
    }

    private boolean obtainAttentionSpace(boolean isLoadMore) {

        // Reaching the end of the attention pages returns true, so callers treat it as a
        // successful step that adds nothing.
        if (CommonUtil.isZero(attentionTimeLine)) {
            Log.d("dataHelper", "关注空间已经没有下一页了");
            return true;
        }

        List<ServerSpaceInfo> serverSpaceInfoList = new ArrayList<>();
        //校园空间 职工没有
        boolean spaceIdIsEmpty = false;
        String fromUserId = null;
        //记录  第一次请求当前用户的校园空间和关注空间
        // 还有职工不用获取默认，默认一定是关注时间最近。
        if (!isLoadMore && !LoginManager.getInstance().isEducationManager()) {
            RE_MyDefaultSpace re_myDefaultSpace = Api.ready.defaultSpace(LoginManager.getInstance().getUserId()).execute().body();
            if (re_myDefaultSpace == null || CommonUtil.isZero(re_myDefaultSpace.getState()) || re_myDefaultSpace.wrapper == null) {
                if (re_myDefaultSpace != null) {
                    showToastErrorMessage(re_myDefaultSpace.getMessage());
                }
                return false;
            }

            //默认空间 里面包含两个空间
            List<ServerSpaceInfo> serverSchoolSpaces = re_myDefaultSpace.wrapper.schoolSpace;
            List<ServerSpaceInfo> serverDefaultSpaces = re_myDefaultSpace.wrapper.defaultSpace;
            //生成本地数据结构
            if (serverDefaultSpaces != null) {
                for (ServerSpaceInfo serverSpaceInfo : serverDefaultSpaces) {
                    //默认空间的身份
                    serverSpaceInfo.setSource(SpaceConstant.PERSONAL_SPACE_SOURCE_DEFAULT);
                }
                // The combined list is ordered default spaces, then school spaces, then attention
                // spaces.
                serverSpaceInfoList.addAll(serverDefaultSpaces);
            }

            if (serverSchoolSpaces != null) {
                for (ServerSpaceInfo serverSchoolSpace : serverSchoolSpaces) {
                    //校园空间的身份
                    serverSchoolSpace.setSource(SpaceConstant.PERSONAL_SPACE_SOURCE_SCHOOL);
                }
                serverSpaceInfoList.addAll(serverSchoolSpaces);
            }

            // Whether the default response lacks a space id is passed into every SpaceInfo built
            // from this batch.
            spaceIdIsEmpty = TextUtils.isEmpty(re_myDefaultSpace.wrapper.spaceId);
        }


        if (CommonUtil.isNewTime(attentionTimeLine)) {
            fromUserId = LoginManager.getInstance().getUserId();
        }
        RE_DefaultSpace re_defaultSpace = Api.ready.initiativeSpace(fromUserId, attentionTimeLine).execute().body();
        if (re_defaultSpace == null || CommonUtil.isZero(re_defaultSpace.getState())) {
            if (re_defaultSpace != null) {
                showToastErrorMessage(re_defaultSpace.getMessage());
            }
            return false;
        }
        List<ServerSpaceInfo> re_defaultSpaceDTOs = re_defaultSpace.getSpaceDTOs();
        if (!CommonUtil.isEmpty(re_defaultSpaceDTOs)) {
            // The cursor for the next page is the attention time of the last returned item; an
            // empty page stores "0" as the end marker checked with isZero here and in
            // isHaveNextPage.
            attentionTimeLine = re_defaultSpaceDTOs.get(re_defaultSpaceDTOs.size() - 1).getAttentionTime();
            for (ServerSpaceInfo serverSpaceInfo : re_defaultSpaceDTOs) {
                //关注空间是关注空间的身份
                serverSpaceInfo.setSource(SpaceConstant.PERSONAL_SPACE_SOURCE_ATTENTION);
            }

        } else {
            attentionTimeLine = "0";
        }
        if (re_defaultSpaceDTOs != null) {
            serverSpaceInfoList.addAll(re_defaultSpaceDTOs);
        }
        // If the combined list is empty, the translation returns early; on refresh the previous
        // entries are cleared first.
        translateAttentionSpaceToLocal(serverSpaceInfoList, isLoadMore,spaceIdIsEmpty);
        return true;
    }

    private boolean obtainHotSpaceSync(boolean isRefresh) {
        if (hotPageIndex == -1) {
            Log.d("dataHelper", "热门空间已经没有下一页了");
            return true;
        }
        String fromUserId = null;
        if (hotPageIndex == 1) {
            fromUserId = LoginManager.getInstance().getUserId();
        }

        // The user id is sent only for page 1; the server's pageIndex becomes the next page, and
        // an empty page sets -1.
        ReHotSpace re_hotSpace = Api.ready.hotSpace(fromUserId, 2, hotPageIndex).execute().body();
        if (re_hotSpace == null || CommonUtil.isZero(re_hotSpace.getState())) {
            if (re_hotSpace != null) {
                showToastErrorMessage(re_hotSpace.getMessage());
            }
            return false;
        }
        hotAllCount = re_hotSpace.getAllCount();
        // Translation happens before the page index moves, so on a refresh the hot list is cleared
        // even when the returned page is empty.
        translateServerHotSpaceToLocal(re_hotSpace.getWrapper(), isRefresh);
        if (!CommonUtil.isEmpty(re_hotSpace.getWrapper())) {
            hotPageIndex = re_hotSpace.getPageIndex();
        } else {
            hotPageIndex = -1;
        }

        return true;
    }

    /**
     * 加载更多关注空间的数据
     */
    public PersonalSpaceDataHelper loadMoreAttentionSpaceData() {
        // Returns this same instance right away, not loaded data; results arrive later through
        // onGetAttentionSpace, which is skipped on failure or when no callback is set.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (obtainAttentionSpace(true) && callBack != null) {

                    callbackAttentionSpace();
                }
            }
        });
        return this;
    }

    /**
     * 根据用户的id修改关注空间的名称
     *
     * @param userId 用户的id
     * @param name   修改为的name
     */
    public void changeNameById(String userId, String name) {

        // Runs on the caller's thread and edits every matching cached entry in place; no callback
        // fires afterwards.
        if (CommonUtil.isEmpty(mAttentionSpace)){
            return;
        }

        for (SpaceInfo spaceInfo : mAttentionSpace) {
            if (TextUtils.equals(spaceInfo.getId(), userId)) {
                spaceInfo.setName(name);
            }
        }
    }

    /**
     * 根据用户的id修改关注空间的图片
     *
     * @param userId       用户的id
     * @param iconUserUrl 修改为的iconUserUrl
     */
    public void changePhotoById(String userId, String iconUserUrl) {

        // Same in-place update as changeNameById, applied to the icon.
        if (CommonUtil.isEmpty(mAttentionSpace)){
            return;
        }

        for (SpaceInfo spaceInfo : mAttentionSpace) {
            if (TextUtils.equals(spaceInfo.getId(), userId)) {
                spaceInfo.setIcon(iconUserUrl);
            }
        }
    }

    private void clearAttentionSpace() {
        if (mAttentionSpace==null){
            mAttentionSpace = new ArrayList<>();
        }else {
            mAttentionSpace.clear();
        }
    }


    /**
     * A refresh replaces the hot list; otherwise the new page is appended.
     */
    private void translateServerHotSpaceToLocal(List<ServerSpaceInfo> serverSpaceInfoList, boolean isRefresh) {
        if (mHotSpace == null) {
            mHotSpace = new ArrayList<>();
        }
        if (isRefresh) {
            mHotSpace.clear();
        }
        for (ServerSpaceInfo serverSpaceInfo : serverSpaceInfoList) {
            mHotSpace.add(new SpaceInfo(serverSpaceInfo));
        }
    }

    private void translateAttentionSpaceToLocal(List<ServerSpaceInfo> serverSpaceInfoList, boolean isLoadMore,boolean spaceIdIsEmpty) {
        if (CommonUtil.isEmpty(serverSpaceInfoList)) {
            if (!isLoadMore) {
                clearAttentionSpace();
            }
            return;
        }

        List<SpaceInfo> spaceInfoList = new ArrayList<>();
        for (ServerSpaceInfo serverSpaceInfo : serverSpaceInfoList) {
            // Each entry also records whether the user is not a school manager, along with the
            // spaceIdIsEmpty flag from the default request.
            spaceInfoList.add(new SpaceInfo(serverSpaceInfo,!LoginManager.getInstance().isSchoolManager(),spaceIdIsEmpty));
        }
        // On refresh the old list is cleared only after the new batch has been built.
        if (!isLoadMore) {
            clearAttentionSpace();
        }
        mAttentionSpace.addAll(spaceInfoList);
    }

    /**
     * A list that does not exist yet, or page index 0, starts fresh results; an empty page sets -1
     * and keeps earlier results.
     */
    private void translateSearchToLocal(List<ServerSpaceInfo> list) {
        if (mSearchResult == null) {
            mSearchResult = new ArrayList<>();
        } else {
            if (searchPageIndex == 0) {
                mSearchResult.clear();
            }
        }

        if (CommonUtil.isEmpty(list)) {
            searchPageIndex = -1;
            return;
        }

        for (ServerSpaceInfo serverSpaceInfo : list) {
            mSearchResult.add(new SpaceInfo(serverSpaceInfo));
            // The next page index comes from the items themselves, and the last item's value wins.
            searchPageIndex = serverSpaceInfo.getPageIndex();
        }

    }

    /**
     * Returns the live list, which later worker tasks may clear and refill; it is null until the
     * first attention or education load.
     */
    public List<SpaceInfo> getAttentionSpace() {
        return mAttentionSpace;
    }

    /**
     * 因为没用初始化，会有null的情况
     *
     * @return 一个空集合
     */
    public List<SpaceInfo> getHeInterestedSpace() {
        return mHeInterestSpaceDataHelper == null ? Collections.<SpaceInfo>emptyList() :
                mHeInterestSpaceDataHelper.getHeInterestedSpace();
    }

    public ReqCallBack getCallBack() {
        return callBack;
    }

    public int getHotAllCount() {
        return hotAllCount;
    }

    public List<SpaceInfo> getHotSpace() {
        if (mHotSpace == null) {
            mHotSpace = new ArrayList<>();
        }
        return mHotSpace;
    }

    public List<SpaceInfo> getMayInterestedSpace() {
        if (mMayInterestedSpace == null) {
            mMayInterestedSpace = new ArrayList<>();
        }
        return mMayInterestedSpace;
    }

    public List<SpaceInfo> getSearchFavorite() {
        return mSearchFavorite;
    }

    public List<SpaceInfo> getSearchResult() {
        return mSearchResult;
    }

    /**
     * Must run before obtainHeInterestSpace; calling it again swaps in a new helper for the given
     * user.
     */
    public void initHeInterestSpace(String userId) {
        mHeInterestSpaceDataHelper = new HeInterestSpaceDataHelper<>(userId,
                new HeInterestSpaceDataHelper.SpaceInfoWrapper());
    }

    /**
     * Becomes false once an empty attention page has stored the "0" cursor.
     */
    public boolean isHaveNextPage() {
        return !CommonUtil.isZero(attentionTimeLine);
    }

    /**
     * 获取其他人活跃的空间
     */
    public void obtainHeInterestSpace(boolean isLoadMore) {
        // Without initHeInterestSpace the failure is reported at once on the calling thread;
        // otherwise loading is handed to that helper along with this instance.
        if (mHeInterestSpaceDataHelper == null) {
            LogManager.e("[PersonalSpaceDataHelper][mHeInterestSpaceDataHelper] not init");
            if (callBack != null) {
                callBack.onHotSpace(null, isLoadMore);
            }
        } else {
            mHeInterestSpaceDataHelper.obtainHeInterestSpace(isLoadMore, this);
        }

    }

    public void obtainHotSpace() {

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // If an exception is thrown, it is printed and a failure callback is posted.
                try {
                    // A fresh hot load starts at page 1 and replaces the list, reporting through
                    // onHotSpace with isLoadMore false.
                    hotPageIndex = 1;
                    final boolean isSucceed = obtainHotSpaceSync(true);
                    XLExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onHotSpace(isSucceed ?
                                        PersonalSpaceDataHelper.this : null, false);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    XLExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onHotSpace(null, false);
                            }
                        }
                    });
                }

            }
        });
    }

    public void obtainMayInterestedSpace(final boolean isLoadMore) {
        // A refresh resets paging to page 1, while a load-more past the last page reports success
        // without sending a request.
        if (!isLoadMore) {
            mayInterestedPageIndex = 1;
        } else {
            if (mayInterestedPageIndex == -1) {
                //没有更多直接返回成功
                callBack.onHotSpace(PersonalSpaceDataHelper.this, true);
                return;
            }
        }
        Api.ready.getInterestedSpaces(mayInterestedPageIndex)
                .request(new net.fenrezo.android.core.http.callback.ReqCallBack<RE_InterestedSpaces>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        if (callBack != null) {
                            callBack.onHotSpace(
                                    null, isLoadMore);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_InterestedSpaces result) {
                        // A null wrapper is treated as failure; an empty wrapper is a success that
                        // sets the page index to -1.
                        if (result.wrapper != null) {
                            if (mMayInterestedSpace == null) {
                                mMayInterestedSpace = new ArrayList<>();
                            }
                            if (!isLoadMore) {
                                mMayInterestedSpace.clear();
                            }
                            mMayInterestedSpace.addAll(SpaceUtils.getInterestedSpaces(result.wrapper));
                            if (!CommonUtil.isEmpty(result.wrapper)) {
                                mayInterestedPageIndex = result.pageIndex;
                            } else {
                                mayInterestedPageIndex = -1;
                            }
                            if (callBack != null) {
                                callBack.onHotSpace(PersonalSpaceDataHelper.this, isLoadMore);
                            }
                        } else {
                            onReqFailed("");
                        }
                    }
                });
    }


    /**
     * 只用来在下拉刷新中加载更多
     * 获取更多热门空间
     */
    public void obtainMoreHotSpace() {

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // If an exception is thrown, it is printed and a failure callback is posted.
                boolean succeeded = false;
                try {
                    // Continues from the stored hotPageIndex and appends; at -1 obtainHotSpaceSync
                    // returns true without a request, so the UI receives an unchanged list as a
                    // success.
                    succeeded = obtainHotSpaceSync(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean isSucceed = succeeded;
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onHotSpace(isSucceed ?
                                    PersonalSpaceDataHelper.this : null, true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Called only after a successful load-more, and only when a callback is set.
     */
    private void callbackAttentionSpace() {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onGetAttentionSpace(PersonalSpaceDataHelper.this,true);
            }
        });
    }

    /**
     * Shared delivery for refresh, education and post-follow loads; a null helper signals failure.
     */
    private void callBack(final PersonalSpaceDataHelper helper) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onGetSpace(helper);
                }
            }
        });
    }

    private void searchFavorite(final PersonalSpaceDataHelper helper) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFavorite(helper);
                }
            }
        });
    }

    private void searchCallBack(final PersonalSpaceDataHelper helper, final boolean isLoadMore) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSearch(helper, isLoadMore);
                }
            }
        });
    }

    /**
     * The sync loaders call this from the worker thread, so the toast is posted to the UI thread.
     */
    public void showToastErrorMessage(final String errorMessage) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortShow(XLApp.get(), errorMessage);
            }
        });
    }
}
