/*
 * Shows a scrolling list of spaces in one of three modes, chosen by an intent extra: hot spaces,
 * spaces the user may be interested in, or spaces another user is interested in. The static show
 * methods build the intent. initParams reads the mode and creates the data helper, initViews puts
 * the loading indicator into its loading state, and bindDatas sets the title and sends the first
 * request. The helper answers through onHotSpace, which ends the list's refresh or load-more state
 * and fills the adapter. Focus-change events from the event bus are passed on to the same helper.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.PersonalSpaceInfoAdapter;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.view.PersonalSpaceInfoView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The activity is its own retry, load-more, refresh and helper-result listener, so every request
 * and every answer passes through this one object.
 */
public class HotSpaceActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener, PersonalSpaceDataHelper.ReqCallBack {

    private static final String PARAM_TYPE = "PARAM_TYPE";

    /**
     * Mode values are stored under PARAM_TYPE. Any other value, such as the 0 that stays in mType
     * when there is no intent, falls into the hot-list branch of each check below.
     */
    private static final int TYPE_HOT = 1;
    private static final int TYPE_MAY_INTEREST = 2;
    private static final int TYPE_HE_INTEREST = 3;

    private static final String PARAM_SPACE_ID = "PARAM_SPACE_ID";

    private XLActionbarLayout mXLActionbarLayout;
    XRecyclerView mRvHostSpace;
    LoadingIndicatorView mLoadingIndicatorView;
    private PersonalSpaceInfoAdapter mPersonalSpaceHotInfoAdapter;

    private PersonalSpaceDataHelper mPersonalSpaceDataHelper;

    private int mType;

    /**
     * Kept so that onDestroy can unregister the same observable that registerEvent subscribed to.
     */
    private Observable<PersonalSpaceInfoItemEvent> mDataEventObservable;

    public static void showHotSpace(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HotSpaceActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_HOT);
        context.startActivity(intent);
    }

    public static void showMayInterestedSpace(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HotSpaceActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_MAY_INTEREST);
        context.startActivity(intent);
    }

    /**
     * @param heSpaceId 如果显示谁感兴趣的空间，则需要传递对方的spaceId
     */
    public static void showHeInterestedSpace(Context context, String heSpaceId) {
        Intent intent = new Intent();
        intent.setClass(context, HotSpaceActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_HE_INTEREST);
        // The helper gets this id in initParams, before bindDatas makes the first request.
        intent.putExtra(PARAM_SPACE_ID, heSpaceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_space);

        registerEvent();
    }

    private void registerEvent() {
        mDataEventObservable = RxBusManager.getInstance().register(PersonalSpaceInfoItemEvent.class);
        // Events are observed on the Android main thread before they reach the helper.
        mDataEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PersonalSpaceInfoItemEvent>() {
            @Override
            public void call(PersonalSpaceInfoItemEvent event) {
                switch (event.getType()) {
                    // attention change of a space item
                    case PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE:
                        mPersonalSpaceDataHelper.changeAttention(event.getSpaceInfo());
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering with the stored observable detaches this activity from the bus, so later
        // events no longer reach a destroyed screen.
        RxBusManager.getInstance().unregister(PersonalSpaceInfoItemEvent.class, mDataEventObservable);
    }

    @Override
    protected void initParams() {
        mPersonalSpaceDataHelper = new PersonalSpaceDataHelper();
        mPersonalSpaceDataHelper.setCallBack(this);

        if (getIntent() != null) {
            // Falls back to the hot list when the extra is missing.
            mType = getIntent().getIntExtra(PARAM_TYPE, TYPE_HOT);
            if (mType == TYPE_HE_INTEREST) {
                String heSpaceId = getIntent().getStringExtra(PARAM_SPACE_ID);
                // Passes the other user's id to the helper ahead of the first request made from
                // bindDatas.
                mPersonalSpaceDataHelper.initHeInterestSpace(heSpaceId);
            }
        }
    }

    @Override
    protected void initViews() {
        mRvHostSpace = (XRecyclerView) findViewById(R.id.rv_host_space);

        mLoadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.loading_indicator_view);
        mXLActionbarLayout = bindViewWithClick(R.id.hot_space_action_bar);

        // Ties the indicator to the list and to this activity as its retry listener. It stays in
        // the loading state until the first answer arrives.
        mLoadingIndicatorView.readyForWork(this, mRvHostSpace);
        mLoadingIndicatorView.loading();
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        if (mType == TYPE_MAY_INTEREST) {
            mXLActionbarLayout.setTitle("可能感兴趣的空间");
        } else if (mType == TYPE_HE_INTEREST) {
            mXLActionbarLayout.setTitle("Ta 感兴趣的空间");
        } else {
            mXLActionbarLayout.setTitle("热门空间");
        }
        // Sends the first-page request. The list is shown once onHotSpace receives a non-empty
        // result.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * Required by the helper callback interface. This screen takes no action here, and the same
     * holds for onFavorite, onGetAttentionSpace and onSearch.
     */
    @Override
    public void onGetSpace(PersonalSpaceDataHelper helper) {

    }

    @Override
    public void onFocusError() {
        // Rebinds every item after a failed focus change, so the rows show the data the adapter
        // holds.
        mPersonalSpaceHotInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFavorite(PersonalSpaceDataHelper helper) {

    }

    @Override
    public void onHotSpace(PersonalSpaceDataHelper helper, boolean isLoadMore) {
        // Ends whichever spinner matches the request kind before looking at the result, so the
        // list does not stay in a refreshing or loading-more state.
        if (isLoadMore) {
            mRvHostSpace.loadMoreComplete();
        } else {
            mRvHostSpace.refreshComplete();
        }
        // A null helper is treated as a failed request and switches to the error view.
        if (helper == null) {
            mLoadingIndicatorView.error("获取数据失败");
        } else {
            List<SpaceInfo> spaceList;
            if (mType == TYPE_MAY_INTEREST) {
                spaceList = helper.getMayInterestedSpace();
            } else if (mType == TYPE_HE_INTEREST) {
                spaceList = helper.getHeInterestedSpace();
            } else {
                spaceList = helper.getHotSpace();
            }
            // An empty list shows the same error as a failed request, so a mode with no spaces
            // ends on the error view with its retry.
            if (CommonUtil.isEmpty(spaceList)) {
                mLoadingIndicatorView.error("获取数据失败");
            } else {
                mLoadingIndicatorView.success();
                // Every answer, whether refresh or load-more, replaces the adapter contents with
                // the whole list read from the helper for the current mode.
                initAdapter(spaceList);
            }
        }
    }

    @Override
    public void onGetAttentionSpace(PersonalSpaceDataHelper helper, boolean isLoadMore) {

    }

    @Override
    public void onSearch(PersonalSpaceDataHelper helper, boolean isLoadMore) {

    }


    private void initAdapter(List<SpaceInfo> spaceList) {
        // The first non-empty result builds the adapter and attaches the load-more and refresh
        // listeners. Pull gestures therefore only become active after data has loaded once.
        if (mPersonalSpaceHotInfoAdapter == null) {
            // The first list is copied into a new ArrayList before it is handed to the adapter.
            mPersonalSpaceHotInfoAdapter = new PersonalSpaceInfoAdapter(new ArrayList<>(spaceList));
            // Only the may-interest mode is tagged MAY_INTERESTED. The hot and Ta-interest lists
            // are both tagged HOT.
            mPersonalSpaceHotInfoAdapter.setFromType(mType == TYPE_MAY_INTEREST ? PersonalSpaceInfoView.SpaceFromType.MAY_INTERESTED : PersonalSpaceInfoView.SpaceFromType.HOT);
            mRvHostSpace.setLayoutManager(new LinearLayoutManager(this));
            mRvHostSpace.setItemAnimator(new DefaultItemAnimator());
            mRvHostSpace.setAdapter(mPersonalSpaceHotInfoAdapter);
            mRvHostSpace.setLoadMoreListener(this);
            mRvHostSpace.setRefreshListener(this);
        } else {
            mPersonalSpaceHotInfoAdapter.clear();
            mPersonalSpaceHotInfoAdapter.addAll(spaceList);
            mPersonalSpaceHotInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A retry from the error view shows loading again and repeats the first-page request for
        // the current mode.
        mLoadingIndicatorView.loading();
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        if (mType == TYPE_MAY_INTEREST) {
            mPersonalSpaceDataHelper.obtainMayInterestedSpace(true);
        } else if (mType == TYPE_HE_INTEREST) {
            mPersonalSpaceDataHelper.obtainHeInterestSpace(true);
        } else {
            // Hot mode uses a separate call for further pages, while the other two modes pass true
            // to their shared request method.
            mPersonalSpaceDataHelper.obtainMoreHotSpace();
        }
    }

    @Override
    public void onRefresh() {
        // Requests the first page by passing false, or by calling obtainHotSpace in hot mode, with
        // the same branch order as onLoadMore.
        if (mType == TYPE_MAY_INTEREST) {
            mPersonalSpaceDataHelper.obtainMayInterestedSpace(false);
        } else if (mType == TYPE_HE_INTEREST) {
            mPersonalSpaceDataHelper.obtainHeInterestSpace(false);
        } else {
            mPersonalSpaceDataHelper.obtainHotSpace();
        }
    }
}
