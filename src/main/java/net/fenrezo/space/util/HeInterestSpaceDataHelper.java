/*
 * Pages through the spaces that a given space follows, using the attention time of the last item
 * received as the cursor for the next page. A DataWrapper converts and stores the received items,
 * and getHeInterestedSpace returns its list. A fresh load resets the cursor and clears the
 * wrapper. Loading more appends and stops sending requests once an empty page arrives. Completion
 * is reported through the callback obtained from the given PersonalSpaceDataHelper.
 */
package net.fenrezo.space.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.model.RE_AttentionSpace;
import net.fenrezo.space.model.ServerSpaceInfo;
import net.fenrezo.space.model.SpaceInfo;

public class HeInterestSpaceDataHelper<T> {

    /**
     * Paging cursor; null asks for the first page.
     */
    private String mTimeLine = null;
    /**
     * Set to false after an empty page, so further load-more calls skip the request.
     */
    private boolean mHasMore = true;
    private final String mSpaceId;
    private final DataWrapper<T> mDataWrapper;

    public HeInterestSpaceDataHelper(@NonNull String spaceId, @NonNull DataWrapper<T> dataWrapper) {
        this.mSpaceId = spaceId;
        this.mDataWrapper = dataWrapper;
    }

    public List<T> getHeInterestedSpace() {
        return mDataWrapper.fetchData();
    }

    /**
     * With no more pages, a load-more call reports success at once without a request. On failure
     * onHotSpace receives null instead of the wrapper, which lets the caller tell the two outcomes
     * apart.
     */
    public void obtainHeInterestSpace(final boolean isLoadMore, final PersonalSpaceDataHelper reqCallBackWrapper) {

        final PersonalSpaceDataHelper.ReqCallBack callBack;
        if (reqCallBackWrapper == null) {
            callBack = null;
        } else {
            callBack = reqCallBackWrapper.getCallBack();
        }

        if (!isLoadMore) {
            mHasMore = true;
            mTimeLine = null;
        } else if (!mHasMore) {
            if (callBack != null) {
                callBack.onHotSpace(reqCallBackWrapper, true);
            }
            return;
        }

        // The request is always sent with a null school id.
        String schoolId = null;

        Api.ready.attentionSpace(mTimeLine, schoolId, mSpaceId).request(new ReqCallBack<RE_AttentionSpace>() {
            @Override
            public void onReqSuccess(RE_AttentionSpace result) {

                List<ServerSpaceInfo> data = result.getSpaceDTOs();
                // A null list is treated as failure, which leaves the stored data and the cursor
                // unchanged.
                if (data == null) {
                    onReqFailed("");
                    return;
                }

                if (!isLoadMore) {
                    mDataWrapper.clear();
                }
                mDataWrapper.receiveData(data);
                if (!CommonUtil.isEmpty(data)) {
                    mHasMore = true;
                    // For a page of three items, the third item's attention time becomes the
                    // cursor for the next request.
                    mTimeLine = data.get(data.size() - 1).getAttentionTime();
                } else {
                    mHasMore = false;
                }

                if (callBack != null) {
                    callBack.onHotSpace(reqCallBackWrapper, isLoadMore);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                if (callBack != null) {
                    callBack.onHotSpace(null, isLoadMore);
                }
            }
        });

    }


    /**
     * Converts server items and stores them; receiveData appends to whatever clear left behind.
     */
    abstract static class DataWrapper<T> {

        protected abstract void clear();

        @NonNull
        protected abstract List<T> fetchData();

        protected abstract void receiveData(@NonNull List<ServerSpaceInfo> data);
    }


    public static class SpaceInfoWrapper extends DataWrapper<SpaceInfo> {
        private List<SpaceInfo> mSpaceInfoList = new ArrayList<>();

        @Override
        protected void clear() {
            mSpaceInfoList.clear();
        }

        @NonNull
        @Override
        protected List<SpaceInfo> fetchData() {
            return mSpaceInfoList;
        }

        @Override
        protected void receiveData(@NonNull List<ServerSpaceInfo> data) {
            for (ServerSpaceInfo itemData : data) {
                mSpaceInfoList.add(new SpaceInfo(itemData));
            }
        }
    }
}
