/*
 * Shows one of three paged post lists, chosen by mFromType (collected, commented or praised
 * posts), in an XRecyclerView backed by CircleCollectAdapter. A pull-to-refresh or load-more sets
 * isLoadMore, and loadData then asks Api.ready.viewCollectInfo for the page after the cursor held
 * in mTimeLine and mPostId. bindList or handFail ends the active spinner and then either replaces
 * or appends the items. Between fetches, EventBus CollectChangeEvent and RxBus CircleListEvent
 * messages edit the loaded list in place or force a reload from the first page. Both subscriptions
 * live from onCreate to onDestroy, so they can fire before the views exist.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.adapter.CircleCollectAdapter;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CollectChangeEvent;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_PostDetailList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.CollectHeadView;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 收藏
 * 点赞
 * 评论
 */

public class CircleCollectFragment extends CircleBaseFragment implements LoadingIndicatorView.IListener, XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener {


    /**
     * List kinds; the chosen value selects the empty text and icon, decides whether the header is
     * shown, and is sent as the first argument of viewCollectInfo.
     */
    public static final int FROM_COLLECT = 1;
    public static final int FROM_COMMENT = 2;
    public static final int FROM_PRAISE = 3;

    /**
     * Bundle key written by newInstance and read back in initParams.
     */
    public static final String COLLECT_FROM = "COLLECT_FROM";


    /**
     * Falls back to FROM_COLLECT when there are no arguments or the key is absent.
     */
    private int mFromType;

    private XRecyclerView mXRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;

    private CircleCollectAdapter mAdapter;

    /**
     * Handed to the adapter constructor; fetched pages are added and cleared through the adapter.
     */
    private List<RE_PostDetail.PostDetailBean> mPostDetailBeanList = new ArrayList<>();

    /**
     * Paging cursor made of the last loaded item's createTime and postId; both are reset to ""
     * before a first-page request.
     */
    private String mTimeLine;
    private String mPostId = "";
    /**
     * Tells the shared callbacks whether to append (load-more) or replace (refresh), and which
     * spinner to stop.
     */
    private boolean isLoadMore;

    private Observable<CircleListEvent> mCircleListEventObservable;

    //=============================CircleBaseFragment===============

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_collect;
    }

    @Override
    protected void initViews() {
        mXRecyclerView = bindView(R.id.recycler_view);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // Registers this fragment as the indicator's listener, so its retry action lands in
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);

        mXRecyclerView.setLoadMoreListener(this);
        mXRecyclerView.setRefreshListener(this);

        mAdapter = new CircleCollectAdapter(mPostDetailBeanList, "", "");
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mXRecyclerView.setAdapter(mAdapter);

        // 配置空视图
        String emptyText = "";
        // Defaults used when mFromType matches none of the three cases.
        int emptyResId = R.mipmap.icon_gray_star;
        switch (mFromType) {
            case FROM_COLLECT:
                emptyText = "没有收藏的动态哟";
                emptyResId = R.mipmap.icon_gray_star;
                break;
            case FROM_COMMENT:
                emptyText = "没有评论的动态哟";
                emptyResId = R.mipmap.icon_gray_collect;
                break;
            case FROM_PRAISE:
                emptyText = "没有点赞的动态哟";
                emptyResId = R.mipmap.icon_gray_praise;
                break;
        }
        mAdapter.setEmptyText(emptyText);
        mAdapter.setEmptyIconRes(emptyResId);

        if (mFromType == FROM_COLLECT) {
            mXRecyclerView.addHeaderView(new CollectHeadView(getContext()));
        }
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<RE_PostDetail.PostDetailBean>() {
            @Override
            public void onItemClick(EfficientAdapter<RE_PostDetail.PostDetailBean> adapter, View itemView, RE_PostDetail.PostDetailBean item, int position) {
                // Taps on empty placeholders, type 2 items and "may interest" items open nothing;
                // only other items are passed to CircleNewDetailActivity as a serializable "data"
                // extra.
                if (item.isDataEmpty() || item.getType() == 2 || item.getType() == SpaceConstant.LIST_TYPE_MAY_INTEREST) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", item);
                turnToActivity(CircleNewDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initParams(@Nullable Bundle arguments) {
        super.initParams(arguments);
        if (arguments == null) {
            mFromType = FROM_COLLECT;
        } else {
            mFromType = arguments.getInt(COLLECT_FROM, FROM_COLLECT);

        }
    }

    private void registerObservable() {
        mCircleListEventObservable = RxBusManager.getInstance().register(CircleListEvent.class);
        // Delivers events on the main thread, because onCircleListEvent changes adapter data.
        mCircleListEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleListEvent>() {
                    public void call(CircleListEvent circleListEvent) {
                        onCircleListEvent(circleListEvent);
                    }
                });
    }

    private void unRegisterObservable() {
        RxBusManager.getInstance().unregister(CircleListEvent.class, mCircleListEventObservable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed in onCreate and released in onDestroy, so events can arrive before initViews
        // or after the view is gone; each handler has its own guard.
        EventBusManager.register(this);
        registerObservable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
        unRegisterObservable();
    }

    @Override
    public boolean doAction(String actCode, Object actData) {
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Retries with the cursor unchanged, so a failed later page is requested again rather than
        // the first one.
        mLoadingIndicatorView.loading();
        isLoadMore = false;
        loadData();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        loadData();
    }

    @Override
    public void bindDatas() {
        mXRecyclerView.refresh();
    }

    @Override
    public void onRefresh() {
        // Clearing the cursor makes the next request start from the first page.
        mTimeLine = "";
        mPostId = "";
        isLoadMore = false;
        loadData();
    }

    protected void loadData() {
        Api.ready.viewCollectInfo(mFromType, mTimeLine, mPostId, 0).request(new ReqCallBack<RE_PostDetailList>() {
            @Override
            public void onReqSuccess(RE_PostDetailList result) {
                bindList(result.getPostInfoList());
            }

            @Override
            public void onReqFailed(String errorMsg) {
                handFail(errorMsg);
            }
        });
    }

    /**
     * Shows the error state only when nothing is loaded, so a failed next page leaves the items
     * already shown on screen; the spinner that started the request is always stopped.
     */
    private void handFail(String errorMsg) {
        showOpenApiErrorToast(errorMsg);
        if (CommonUtil.isEmpty(mAdapter.getObjects())) {
            if (mLoadingIndicatorView != null) {
                mLoadingIndicatorView.error();
            }
        }
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            refreshComplete();
            mXRecyclerView.refreshComplete();
        }
    }

    private void bindList(List<RE_PostDetail.PostDetailBean> list) {
        // Spinners are stopped first, so the empty-result early return below still ends them.
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            refreshComplete();
            mXRecyclerView.refreshComplete();
        }
        // An empty load-more page only marks the end of the list; an empty refresh shows the empty
        // view and leaves both the old adapter items and the cursor untouched.
        if (CommonUtil.isEmpty(list)) {
            if (isLoadMore) {
                mXRecyclerView.noMoreLoading();
            } else {
                mAdapter.emptyRecyclerView();
            }
            return;
        }
        if (!isLoadMore) {
            mAdapter.clear();
        }
        mAdapter.addAll(list);
        mAdapter.notifyDataSetChanged();
        if (!CommonUtil.isEmpty(list)) {
            //标识更新
            mTimeLine = getTimeLine(mAdapter.getObjects());
            mPostId = getPostId(mAdapter.getObjects());
        }
    }

    /**
     * Scans from the end for the last non-empty createTime. With items A "100", B "", C null, it
     * checks C, then B, then A and returns "100". If no item has a time, it returns the first
     * item's null or empty value; for an empty list it returns "".
     */
    public String getTimeLine(List<RE_PostDetail.PostDetailBean> postDetailBeen) {
        String id = null;
        if (!CommonUtil.isEmpty(postDetailBeen)) {
            for (int i = postDetailBeen.size() - 1; i >= 0; i--) {
                RE_PostDetail.PostDetailBean postDetailBean = postDetailBeen.get(i);
                id = postDetailBean.getCreateTime();
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
            return id;
        }
        return "";
    }


    /**
     * Returns the postId of the last item that has a postInfo (that id may itself be null), or ""
     * when no item has one.
     */
    public String getPostId(List<RE_PostDetail.PostDetailBean> postDetailBeen) {
        if (!CommonUtil.isEmpty(postDetailBeen)) {
            for (int i = postDetailBeen.size() - 1; i >= 0; i--) {
                RE_PostDetail.PostDetailBean postDetailBean = postDetailBeen.get(i);
                if (postDetailBean.getPostInfo() != null) {
                    return postDetailBean.getPostInfo().getPostId();
                }
            }
            return "";
        }
        return "";
    }


    @Subscribe
    public void onCollectChangedEvent(final CollectChangeEvent event) {
        // Only the collected list reacts to collect changes.
        if (mFromType != FROM_COLLECT) {
            return;
        }
        if (event.isCancelCollect()) {
            if (mAdapter == null) {
                return;
            }
            List<RE_PostDetail.PostDetailBean> data = mAdapter.getObjects();
            if (CommonUtil.isEmpty(data)) {
                return;
            }
            for (RE_PostDetail.PostDetailBean postDetailBean : data) {
                if (postDetailBean.getPostInfo() == null) {
                    continue;
                }
                if (CommonUtil.equals(postDetailBean.getPostInfo().getPostId(), event.postId)) {
                    // The break right after removal is required, since continuing a for-each over
                    // a list just changed would throw ConcurrentModificationException.
                    data.remove(postDetailBean);
                    mAdapter.notifyDataSetChanged();
                    if (CommonUtil.isEmpty(data)) {
                        mAdapter.emptyRecyclerView();
                    }
                    break;
                }
            }
        } else {
            // Any event that is not a cancel reloads from the first page to pick up the newly
            // collected post.
            refresh();
        }
    }

    @Override
    void refresh() {
        mTimeLine = "";
        mPostId = "";
        isLoadMore = false;
        loadData();
    }

    private void onCircleListEvent(CircleListEvent event) {
        // Ignores events that arrive before the views and adapter exist.
        if (rootView == null
                || mAdapter == null) {
            return;
        }

        //刷新事件时从帖子详情中取postId
        String postId;
        // For activity-range refresh events the id is read from the attached post detail; every
        // other event carries it directly.
        if (event.getCircleType() == SpaceConstant.CIRCLE_RANGE_ACTIVITY && event.getType() == CircleListEvent.ACT_REFRESH && event.getPostDetailBean() != null && event.getPostDetailBean().getPostInfo() != null) {
            postId = event.getPostDetailBean().getPostInfo().getPostId();
        } else {
            postId = event.getPostId();
        }
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        List<RE_PostDetail.PostDetailBean> list = mAdapter.getObjects();
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        //找到position
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            RE_PostDetail.PostDetailBean postDetailBean = list.get(i);
            if (postDetailBean != null && postDetailBean.getPostInfo() != null &&
                    CommonUtil.equals(postId, postDetailBean.getPostInfo().getPostId())) {
                position = i;
                break;
            }
        }
        // When the post is not in the loaded list, the whole list is reloaded from the first page
        // instead of being patched.
        if (position == -1) {
            refresh();
            return;
        }
        // In collect mode isNeedRemovePost always returns false, so collected items are removed
        // only by TYPE_DELETE; otherwise the item is replaced with the event's copy when one is
        // attached.
        boolean isNeedRemove = event.getType() == CircleListEvent.TYPE_DELETE || isNeedRemovePost(event.getPostDetailBean());
        if (isNeedRemove) {
            list.remove(position);
            if (CommonUtil.isEmpty(list)) {
                mAdapter.emptyRecyclerView();
            }
        } else {
            if (event.getPostDetailBean() != null) {
                list.set(position, event.getPostDetailBean());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 评论：没有自己的评论，则删除
     * 点赞：点赞状态有改变,则删除
     */
    private boolean isNeedRemovePost(RE_PostDetail.PostDetailBean postDetailBean) {
        // In comment mode the post is dropped when its evaluation list is empty, or when no
        // evaluation's userId matches the logged-in user. In praise mode it is dropped when
        // isPraise fails CommonUtil.isOne. A null bean or postInfo, or any other mode, keeps it.
        boolean result = false;
        if (postDetailBean == null
                || postDetailBean.getPostInfo() == null) {
            return result;
        }
        RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean = postDetailBean.getPostInfo();
        if (mFromType == FROM_COMMENT) {
            if (CommonUtil.isEmpty(postInfoBean.getEvaluation())) {
                result = true;
                return true;
            }
            for (M_Evaluation evaluation : postInfoBean.getEvaluation()) {
                if (evaluation == null) {
                    continue;
                }
                if (CommonUtil.equals(LoginManager.getInstance().getUserId(), evaluation.getUserId())) {
                    return false;
                }
            }
            //遍历一遍，没有自己的评论，remove
            return true;

        } else if (mFromType == FROM_PRAISE) {
            String isPraise = postInfoBean.getIsPraise();

            //判断条件
            return !CommonUtil.isOne(isPraise);

        }
        return false;
    }

    /**
     * Stores fromType under COLLECT_FROM for initParams to read.
     */
    public static CircleCollectFragment newInstance(int fromType) {
        Bundle args = new Bundle();
        CircleCollectFragment fragment = new CircleCollectFragment();
        args.putInt(COLLECT_FROM, fromType);
        fragment.setArguments(args);
        return fragment;
    }
}
