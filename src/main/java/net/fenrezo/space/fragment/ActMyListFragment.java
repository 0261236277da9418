/*
 * Shows a paged list of the user's activities of one type, optionally limited to one space, and
 * keeps it in step with changes made elsewhere in the app. Every request goes through
 * getActivityMy, and the isLoadMore flag set beforehand decides whether handSuccess replaces the
 * list or appends to it. Paging uses mTimeLine as a cursor: an empty cursor asks for the first
 * page, and after each non-empty page it becomes the createTime of the last item. A header with
 * two buttons is shown only while the list has items. Three bus event types are subscribed in
 * onCreate and unsubscribed in onDestroy; each patches the matching item found by postId.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CircleActMainActivity;
import net.fenrezo.space.adapter.ActMyAdapter;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.events.ActAddOrWaiteEvent;
import net.fenrezo.space.events.CircleActListEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_ActivityList;
import net.fenrezo.space.util.Api;

import rx.Observable;

/***
 *
 *
 * 我的活动(参加和发起)
 *
 */
public class ActMyListFragment extends CircleBaseFragment implements LoadingIndicatorView.IListener, XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener {
    /**
     * Argument key for the list type; ACT_BEAN is the extras key under which a tapped item is
     * passed to CircleActActivity.
     */
    public static final String ACT_TYPE = "act_type";
    public static final String ACT_BEAN = "act_bean";
    /**
     * Backing list handed to the adapter; getIndex searches this list, and the index it returns is
     * then used on the adapter's objects.
     */
    private List<M_ActivityBean> mMActivityBeens = new ArrayList<>();
    private ActMyAdapter mAdapter;
    LoadingIndicatorView mLoadingIndicatorView;
    XRecyclerView mXRecyclerView;
    AppBarLayout mAppBarLayout;
    /**
     * True while a load-more request is pending, so results are appended instead of replacing the
     * list.
     */
    private boolean isLoadMore;
    private boolean isRefresh;
    /**
     * Default type, replaced in onCreate by the ACT_TYPE argument whenever arguments exist.
     */
    private String mType = "1";
    /**
     * Paging cursor sent with each request; for example, if the last loaded item has createTime
     * 1500 the next load-more sends "1500".
     */
    private String mTimeLine;
    private View mHeadView;
    /**
     * Empty string when no space id was given; emptiness decides whether pull-to-refresh is
     * enabled.
     */
    private String mSpaceId;

    /**
     * Without a space id, onCreate falls back to "" for space_id.
     */
    public static ActMyListFragment newInstance(String type) {
        ActMyListFragment actMyListFragment = new ActMyListFragment();
        Bundle args = new Bundle();
        args.putString(ACT_TYPE, type);
        actMyListFragment.setArguments(args);
        actMyListFragment.setAutoRefresh(true);
        return actMyListFragment;
    }

    public static ActMyListFragment newInstance(String type, String spaceId) {
        ActMyListFragment actMyListFragment = new ActMyListFragment();
        Bundle args = new Bundle();
        args.putString(ACT_TYPE, type);
        args.putString("space_id", spaceId);
        actMyListFragment.setArguments(args);
        actMyListFragment.setAutoRefresh(true);
        return actMyListFragment;
    }


    /**
     * Resets the flag and cursor so the response is treated as a fresh first page.
     */
    @Override
    public void bindDatas() {
        isLoadMore = false;
        isRefresh = true;
        mTimeLine = "";
        mLoadingIndicatorView.loading();
        getActivityMy(mType);
    }

    private void getActivityMy(String type) {
        Api.ready.getActivityList(mSpaceId,type, mTimeLine).request(new ReqCallBack<RE_ActivityList>() {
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

    @Override
    void refresh() {
        mLoadingIndicatorView.loading();
        bindDatas();
    }

    /**
     * On a failed load-more only the footer is finished; a failed first page also puts the
     * indicator into its error state. An empty message falls back to a generic toast.
     */
    private void handFail(String message) {
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            mLoadingIndicatorView.error();
        }
        if (TextUtils.isEmpty(message)) {
            showToast("获取数据失败");
        } else {
            showToast(message);
        }
    }

    /**
     * On a first-page success the adapter is cleared before bindList, so the new page replaces the
     * old rows rather than adding to them.
     */
    private void handSuccess(RE_ActivityList result) {
        refreshComplete();
        mLoadingIndicatorView.success();
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        bindList(result);
    }

    /**
     * A non-empty page shows the header, appends the items and moves the cursor; an empty page
     * during load-more marks the end of the list; an empty first page empties the view and drops
     * the header.
     */
    private void bindList(RE_ActivityList result) {
        if (result.getWrapper() != null && !CommonUtil.isEmpty(result.getWrapper().getActivity())) {
            mLoadingIndicatorView.success();
            mXRecyclerView.addHeaderView(mHeadView);
            mHeadView.setVisibility(View.VISIBLE);
            mAdapter.addAll(result.getWrapper().getActivity());
            // The cursor is taken from the last item now in the adapter, not from the page alone.
            mTimeLine = mAdapter.get(mAdapter.size() - 1).getCreateTime() + "";
        } else if (isLoadMore) {
            mXRecyclerView.noMoreLoading();
        } else {
            mAdapter.emptyRecyclerView();
            mHeadView.setVisibility(View.GONE);
            mXRecyclerView.removeHeadView(mHeadView);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean doAction(String actionAdapt, Object oriData) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_my_act;
    }

    @Override
    protected void initViews() {
        mXRecyclerView = bindView(R.id.xrc_act_my);
        mLoadingIndicatorView = bindView(R.id.liv_act_my);
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The parent is passed only for layout parameters; with attachToRoot false the header is
        // attached later by addHeaderView.
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.view_containner_act_tabs, mXRecyclerView, false);
        // Both header buttons are routed to this fragment's onClick.
        mHeadView.findViewById(R.id.iv_act_start).setOnClickListener(this);
        mHeadView.findViewById(R.id.iv_act_join).setOnClickListener(this);
        mAdapter = new ActMyAdapter(mMActivityBeens);
        mXRecyclerView.setAdapter(mAdapter);
        // Changes made to the adapter are followed by explicit notifyDataSetChanged calls
        // throughout this class.
        mAdapter.setNotifyOnChange(false);
        mXRecyclerView.setLoadMoreListener(this);
        // Pull-to-refresh is offered only when no space id was given; inside a space the refresh
        // header is removed.
        if (TextUtils.isEmpty(mSpaceId)) {
            mXRecyclerView.setPullRefreshEnabled(true);
            mXRecyclerView.setRefreshListener(this);
        } else {
            mXRecyclerView.setPullRefreshEnabled(false);
            mXRecyclerView.removeRefreshHeader();
        }
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_ActivityBean>() {
            @Override
            public void onItemClick(EfficientAdapter<M_ActivityBean> parent, View view, M_ActivityBean item, int position) {
                if (!CommonUtil.isEmpty(mMActivityBeens)) {
                    //跳转详情页
                    Bundle extras = new Bundle();
                    extras.putSerializable(ACT_BEAN, item);
                    turnToActivity(CircleActActivity.class, extras);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_act_start) {
          goActStart();
        } else if (v.getId() == R.id.iv_act_join) {
            goActIoin();

        }
    }

    /***去参与活动列表*/
    public void goActIoin() {
        CircleActMainActivity.show(getActivity(), "5");

    }

    /****去发起活动列表*/
    public void goActStart() {
        CircleActMainActivity.show(getActivity(), "4");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // space_id defaults to "" so mSpaceId is never null when arguments exist.
        if (getArguments() != null) {
            mType = getArguments().getString(ACT_TYPE);
            mSpaceId = getArguments().getString("space_id", "");
        }
        // Subscribing here pairs with the unregister calls in onDestroy.
        registerObservable();
    }

    private Observable<CircleListEvent> observable;
    private Observable<CircleActListEvent> mActObservable;
    private Observable<ActAddOrWaiteEvent> mAddOrWaiteEventObservable;

    /**
     * Each subscription observes on the main thread because its handler touches the adapter and
     * views.
     */
    private void registerObservable() {
        observable = RxBusManager.getInstance().register(CircleListEvent.class);
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<CircleListEvent>() {
            @Override
            public void call(CircleListEvent event) {
                // Only activity-range events apply; a delete removes the item, and removing the
                // last one gives the same empty handling as an empty first page.
                if (event.getCircleType() == SpaceConstant.CIRCLE_RANGE_ACTIVITY) {
                    String postId = event.getPostId();
                    int index = getIndex(postId);
                    if (index != -1) {
                        if (event.getType() == CircleListEvent.TYPE_DELETE) {
                            mAdapter.removeAt(index);
                            if (mAdapter.size() == 0) {
                                mAdapter.emptyRecyclerView();
                                mHeadView.setVisibility(View.GONE);
                                mXRecyclerView.removeHeadView(mHeadView);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        mActObservable = RxBusManager.getInstance().register(CircleActListEvent.class);
        mActObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<CircleActListEvent>() {
            @Override
            public void call(CircleActListEvent event) {
                String postId = event.getPostId();
                int index = getIndex(postId);
                if (index != -1) {
                    // With no bean attached only the participant count and description change;
                    // otherwise the whole item is replaced at that index.
                    if (event.getActivityBean() == null) {//传过来参加人数和描述
                        M_ActivityBean mActivityBean = mAdapter.getObjects().get(index);
                        mActivityBean.setUserCount(event.getAddUserCount() + "");
                        mActivityBean.setUserDescription(event.getAddDescription());
                    } else {
                        mAdapter.getObjects().set(index, event.getActivityBean());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mAddOrWaiteEventObservable = RxBusManager.getInstance().register(ActAddOrWaiteEvent.class);
        mAddOrWaiteEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ActAddOrWaiteEvent>() {
            @Override
            public void call(ActAddOrWaiteEvent event) {
                String postId = event.postId;
                int index = getIndex(postId);
                if (index != -1) {
                    M_ActivityBean mActivityBean = mAdapter.getObjects().get(index);
                    // The event's type is stored on the item as its join state, converted to a
                    // string.
                    mActivityBean.setIsJoin(event.type + "");
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Linear scan that returns the first position whose postId matches, or -1 when none does;
     * postId must not be null because equals is called on it.
     */
    private int getIndex(String postId) {
        for (int i = 0; i < mMActivityBeens.size(); i++) {
            if (postId.equals(mMActivityBeens.get(i).getPostId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each unregister passes the same event class and observable instance that was registered
        // in registerObservable.
        RxBusManager.getInstance().unregister(CircleListEvent.class, observable);
        RxBusManager.getInstance().unregister(CircleActListEvent.class, mActObservable);
        RxBusManager.getInstance().unregister(ActAddOrWaiteEvent.class, mAddOrWaiteEventObservable);

    }

    /**
     * Clears the cursor so the retry asks for the first page again.
     */
    @Override
    public void onErrorReLoadData() {
        mTimeLine = "";
        getActivityMy(mType);
    }

    @Override
    public void onLoadMore() {
        // The cursor is kept, so the request continues after the last loaded item.
        isLoadMore = true;
        getActivityMy(mType);
    }

    @Override
    public void onRefresh() {
        // Resets the flag and cursor so the response replaces the whole list.
        isLoadMore = false;
        isRefresh = true;
        mTimeLine = "";
        getActivityMy(mType);
    }

}
