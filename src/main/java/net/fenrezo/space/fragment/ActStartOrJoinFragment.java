/*
 * Shows a paged list of activities for one space and type, fetched through Api with a timeline
 * cursor taken from the last loaded item's create time. Every reload path (first bind, pull
 * refresh, error retry, bus-triggered refresh) clears the cursor and replaces the rows, while
 * load-more keeps the cursor and appends. The isLoadMore and isRefresh flags, set before each
 * request, tell the shared success and failure handlers which recycler state to finish. Two
 * event-bus subscriptions, registered in onCreate and released in onDestroy, patch or remove rows
 * in place by post id.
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
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.android.ui.tools.RecyclerCoordinateHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.adapter.ActMyAdapter;
import net.fenrezo.space.events.CircleActListEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_ActivityList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.circle.SpaceCoverView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements the indicator's retry callback and the recycler's load-more and refresh listeners, so
 * those widgets call back into this fragment's fetch logic.
 */
public class ActStartOrJoinFragment extends XLBaseFragment implements
        LoadingIndicatorView.IListener, XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener {
    public static final String ACT_TYPE = "act_type";
    public static final String APPBAR_PROVIDER = "APPBAR_PROVIDER";
    XRecyclerView mXRecyclerView;

    LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Defaults to "1", but onCreate overwrites it with the ACT_TYPE argument whenever arguments
     * exist.
     */
    private String mType = "1";
    public static final String ACT_BEAN = "act_bean";

    /**
     * Row list given to ActMyAdapter; getIndex searches it by post id.
     */
    private List<M_ActivityBean> mMActivityBeens = new ArrayList<>();
    private ActMyAdapter mAdapter;
    private boolean isLoadMore;
    private boolean isRefresh;
    /**
     * Paging cursor: empty means first page, and after each non-empty page it becomes the last
     * row's create time as text, e.g. a last row created at 1500 gives "1500".
     */
    private String mTimeLine;
    private Observable<CircleListEvent> observable;
    private String mSpaceId;
    private SpaceCoverView mSpaceCoverView;
    private RecyclerCoordinateHelper mCoordinateHelper;
    private Observable<CircleActListEvent> mActObservable;

    @Override
    protected int getLayoutId() {
        return R.layout.fr_my_join_act;
    }

    @Override
    protected void initViews() {
        mXRecyclerView = (XRecyclerView) bindView(R.id.xrc_act_my_join);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_act_my_join);
        // Registers this fragment as the indicator's listener, which is how onErrorReLoadData gets
        // called.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ActMyAdapter(mMActivityBeens);
        mXRecyclerView.setAdapter(mAdapter);
        // With automatic notification off, every clear, addAll and removeAt below is followed by
        // an explicit notifyDataSetChanged.
        mAdapter.setNotifyOnChange(false);
        mXRecyclerView.setLoadMoreListener(this);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_ActivityBean>() {
            @Override
            public void onItemClick(EfficientAdapter<M_ActivityBean> adapter, View view, M_ActivityBean m_activityBean, int position) {
                // Clicks are ignored while the list is empty and on beans that report no data.
                if (CommonUtil.isEmpty(mMActivityBeens)) {
                    return;
                }

                if (m_activityBean.isDataEmpty()) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable(ACT_BEAN, m_activityBean);
                bundle.putString("space_id", mSpaceId);
                bundle.putString("space_name", mSpaceId);
                turnToActivity(CircleActActivity.class, bundle);
            }
        });

        // The coordinate helper exists only when the host activity provides an app bar offset, so
        // the lifecycle methods null-check it.
        if (getActivity() instanceof IAppbarOffsetProvider) {
            mCoordinateHelper = new RecyclerCoordinateHelper(((IAppbarOffsetProvider) getActivity()),
                    mXRecyclerView);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(ACT_TYPE);
            mSpaceId = getArguments().getString("space_id");
        }
        // Subscriptions start in onCreate, before views are bound, and are paired with the
        // unregister calls in onDestroy.
        registerObservable();
    }

    private void getActivityMy(String type) {
        // The full-screen loading state is shown only for a plain load; pull refresh and load-more
        // rely on the recycler's own indicators.
        if (!isLoadMore && !isRefresh) {
            mLoadingIndicatorView.loading();
        }
        // An empty mTimeLine requests the first page; otherwise the page following the cursor.
        Api.ready.getActivityList(mSpaceId, type, mTimeLine)
                .request(new ReqCallBack<RE_ActivityList>() {
                    @Override
                    public void onReqSuccess(RE_ActivityList response) {
                        handSuccess(response);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        handFail(errorMsg);
                    }
                });
    }

    private void handSuccess(RE_ActivityList response) {
        mLoadingIndicatorView.success();
        // Load-more only ends the footer state; any other load ends the refresh and clears
        // existing rows first, so a null response leaves the list empty.
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (response != null) {
            bindList(response);
        }
    }

    private void bindList(RE_ActivityList response) {
        if (!CommonUtil.isEmpty(response.getWrapper().getActivity())) {
            mLoadingIndicatorView.success();
            mAdapter.addAll(response.getWrapper().getActivity());
            mAdapter.notifyDataSetChanged();
            // Advances the cursor only when rows were added, so an empty page keeps the previous
            // cursor.
            mTimeLine = mAdapter.get(mAdapter.size() - 1).getCreateTime() + "";
        } else {
            // An empty page shows the empty view on a reload but only marks "no more" on
            // load-more, keeping existing rows.
            if (!isLoadMore) {
                mAdapter.emptyRecyclerView();
            } else {
                mXRecyclerView.noMoreLoading();
            }
        }
    }

    private void handFail(String errorMsg) {
        // A failed load-more keeps the loaded rows; a failed reload switches the indicator to its
        // error state, where retry triggers onErrorReLoadData.
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mLoadingIndicatorView.error();
            mXRecyclerView.refreshComplete();
        }
        // Falls back to a fixed message when errorMsg is null or empty.
        if (TextUtils.isEmpty(errorMsg)) {
            showToast("获取数据失败");
        } else {
            showToast(errorMsg);
        }
    }

    /**
     * Without a space id, bindDatas takes the pull-to-refresh path.
     */
    public static ActStartOrJoinFragment newInstance(String type) {
        ActStartOrJoinFragment actStartOrJoinFragment = new ActStartOrJoinFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ACT_TYPE, type);
        actStartOrJoinFragment.setArguments(bundle);
        return actStartOrJoinFragment;
    }

    public static ActStartOrJoinFragment newInstance(String type, String spaceId) {
        ActStartOrJoinFragment actStartOrJoinFragment = new ActStartOrJoinFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ACT_TYPE, type);
        bundle.putString("space_id", spaceId);
        actStartOrJoinFragment.setArguments(bundle);
        return actStartOrJoinFragment;
    }

    @Override
    public void onErrorReLoadData() {
        // Resets both flags and the cursor so the retry is a full first-page load with the loading
        // indicator.
        isLoadMore = false;
        isRefresh = false;
        mTimeLine = "";
        getActivityMy(mType);
    }

    @Override
    public void onLoadMore() {
        // Keeps mTimeLine, so the response is appended after the current rows.
        isLoadMore = true;
        getActivityMy(mType);
    }

    @Override
    public void onRefresh() {
        refresh();
    }


    private void refresh() {
        isLoadMore = false;
        // isRefresh suppresses the full-screen loading state in getActivityMy.
        isRefresh = true;
        mTimeLine = "";
        getActivityMy(mType);
    }

    private void registerObservable() {
        observable = RxBusManager.getInstance().register(CircleListEvent.class);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleListEvent>() {
                    @Override
                    public void call(CircleListEvent circleListEvent) {
                        // Events whose circle type is not 4 are ignored.
                        if (circleListEvent.getCircleType() != 4) {
                            return;
                        }

                        // A refresh event reloads the whole list, then still continues to the
                        // post-id lookup below.
                        if (circleListEvent.getType() == CircleListEvent.TYPE_REFRESH) {
                            bindDatas();
                        }
                        String postId = circleListEvent.getPostId();
                        int index = getIndex(postId);
                        if (index != -1) {
                            // Only delete events remove the row; other matching events just
                            // redraw. Removing the last row shows the empty view.
                            if (circleListEvent.getType() == CircleListEvent.TYPE_DELETE) {
                                mAdapter.removeAt(index);
                                if (mAdapter.size() == 0) {
                                    mAdapter.emptyRecyclerView();
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

        mActObservable = RxBusManager.getInstance().register(CircleActListEvent.class);
        mActObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleActListEvent>() {
            @Override
            public void call(CircleActListEvent circleActListEvent) {
                String postId = circleActListEvent.getPostId();
                int index = getIndex(postId);

                if (index != -1) {
                    // Without a replacement bean, the existing row is patched in place, the count
                    // converted to text (3 becomes "3"); otherwise the whole bean at that index is
                    // replaced.
                    if (circleActListEvent.getActivityBean() == null) {
                        M_ActivityBean activityBean = mAdapter.getObjects().get(index);
                        activityBean.setUserCount(circleActListEvent.getAddUserCount() + "");
                        activityBean.setUserDescription(circleActListEvent.getAddDescription());
                    } else {
                        mAdapter.getObjects().set(index, circleActListEvent.getActivityBean());
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Linear scan returning the first row whose post id equals postId, or -1 when none does;
     * postId must be non-null since equals is called on it.
     */
    private int getIndex(String postId) {
        int index = -1;

        for (int i = 0; i < mMActivityBeens.size(); i++) {
            if (postId.equals(mMActivityBeens.get(i).getPostId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void bindDatas() {
        // Does nothing before initViews has bound the recycler.
        if (mXRecyclerView != null) {
            // With a space id, pull refresh is disabled, the error icon and button are hidden, and
            // the load runs directly through refresh().
            if (!TextUtils.isEmpty(mSpaceId)) {
                mLoadingIndicatorView.setErrorIconVisible(View.GONE);
                mLoadingIndicatorView.setErrorButtonVisible(View.GONE);
                mXRecyclerView.setPullRefreshEnabled(false);
                refresh();
            } else {
                // Without a space id, the refresh listener is attached and the recycler's own
                // refresh drives the load through onRefresh.
                mXRecyclerView.setRefreshListener(this);
                mXRecyclerView.refresh();
            }
        }
    }

    @Override
    public boolean doAction(String action, Object extra) {
        // Only "ACTION_REFRESH" is handled; its extra must be a SpaceCoverView or the cast throws.
        // The method returns false in every case.
        if (action.equals("ACTION_REFRESH")) {
            mSpaceCoverView = ((SpaceCoverView) extra);
            mLoadingIndicatorView.loading();
            bindDatas();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The helper tracks scrolling only while the fragment is resumed, stopping again in
        // onPause.
        if (mCoordinateHelper != null) {
            mCoordinateHelper.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCoordinateHelper != null) {
            mCoordinateHelper.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same observable instances returned by register in
        // registerObservable.
        RxBusManager.getInstance().unregister(CircleListEvent.class, observable);
        RxBusManager.getInstance().unregister(CircleActListEvent.class, mActObservable);
    }
}
