/*
 * Shows one activity post as a header view with the activity's details, followed by a
 * pull-to-refresh list of the posts published inside that activity. getActDetail fills the header.
 * getPostInfoList fills the list and pages backwards using mTimeLine, the creation time of the
 * last loaded post; isLoadMore tells the shared success and failure handlers whether to append or
 * to replace. Three event-bus subscriptions are registered in onCreate and released in onDestroy;
 * they keep the header and list in step with edits, deletes, joins and uploads made elsewhere.
 * Uploads started through the delegate methods get a progress bar in mLlUploadHolder, and once
 * published they reload either the header or the list.
 */
package net.fenrezo.space.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeConstant;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.android.ui.tools.RecyclerCoordinateHelper;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.activity.CirclePostActivityFileActivity;
import net.fenrezo.space.adapter.CircleAdapter;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.events.ActAddOrWaiteEvent;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.CircleActJoinEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_PostDetailList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.circle.CircleActView;

import rx.Observable;

/**
 * The fragment is its own click, upload-delegate, loading-retry, load-more and refresh listener,
 * so recycler and indicator callbacks all arrive at the methods below.
 */
public class CircleActContentFragment extends XLBaseFragment implements View.OnClickListener, IUploadDelegate, LoadingIndicatorView.IListener, XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener {
    /**
     * Argument key written by newInstance(String) and read back into mSpaceId in onCreate.
     */
    public static final String SPACE_ID = "space_id";
    /**
     * Bundle key handed to the detail screen on item click, telling it whether the user counts as
     * a participant.
     */
    public static final String HAS_JOIN = "has_join";
    private static final String TAG = CircleActContentFragment.class.getSimpleName();

    private LinearLayout mLlUploadHolder;
    private XRecyclerView mXRecyclerView;
    /**
     * Backing list given to CircleAdapter in initViews. The CircleListEvent handler searches this
     * list by post id to find the row to change.
     */
    private List<RE_PostDetail.PostDetailBean> mRE_postDetails = new ArrayList<>();
    private CircleAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private Observable<CircleListEvent> observable;
    private Observable<ActRefreshEvent> observableRefresh;
    private Observable<CircleActJoinEvent> mJoinObservable;
    /**
     * Taken from the latest successful list response, where a value accepted by CommonUtil.isOne
     * means true; exposed through isPublish().
     */
    private boolean isPublish;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Progress bars of running uploads. addView and delegateModels return this same list, and
     * removeView prunes it by task id.
     */
    private List<IUploadViewDelegate> mProgressUploadViews = new ArrayList<>();
    /**
     * Set by doAction before the publish screen opens: false for ACTION_JUMP, true for "1004".
     * addView passes it on, so a finished upload refetches the header for edits and reloads the
     * list for new posts.
     */
    private boolean mIsEdit;
    private CircleActView actView;
    private RecyclerCoordinateHelper mCoordinateHelper;
    /**
     * Holds the scroll choice from request time until the response arrives, where bindList reads
     * it.
     */
    private boolean mIsScrollToTop;

    public String mPostId;
    public String mSchoolId;
    /**
     * Null until getActDetail succeeds. The item click handler and doAction check for null; join
     * and the POST_DELETE branch use it without a check.
     */
    private M_ActivityBean mWrapperBean;
    private RE_PostDetail.PostDetailBean mPostDetailBean;

    private String mSpaceId;
    /**
     * Paging cursor: the create time of the last adapter item. It is cleared on every full reload
     * and sent as lastTimeLine on load more.
     */
    private String mTimeLine;
    /**
     * Decides whether handSuccess and handFail finish a load-more or a refresh, and whether the
     * adapter is cleared first.
     */
    private boolean isLoadMore;

    /**
     * Stores the space id in the arguments and enables auto-refresh.
     */
    public static CircleActContentFragment newInstance(String spaceId) {
        CircleActContentFragment fragment = new CircleActContentFragment();
        Bundle args = new Bundle();
        args.putString(SPACE_ID, spaceId);
        fragment.setArguments(args);
        fragment.setAutoRefresh(true);
        return fragment;
    }

    /**
     * Sets no arguments, so onCreate skips the argument read and mSpaceId stays null.
     */
    public static CircleActContentFragment newInstance() {
        CircleActContentFragment fragment = new CircleActContentFragment();
        fragment.setAutoRefresh(true);
        return fragment;
    }

    /**
     * Appends one page. A null or empty page changes nothing, so mTimeLine keeps its value and the
     * next load-more repeats the same cursor.
     */
    private void bindList(List<RE_PostDetail.PostDetailBean> list) {
        if (!CommonUtil.isEmpty(list)) {
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();
            // The cursor comes from the whole adapter after appending, not from the page. For
            // example, with 20 rows loaded and 10 appended, it is the create time of row index 29.
            mTimeLine = mAdapter.getObjects().get(mAdapter.size() - 1).getPostInfo().getCreateTime();
            if (mIsScrollToTop) {
                mLinearLayoutManager.scrollToPosition(0);
            }
        }
    }

    /**
     * Loads the activity header. Parents send the id returned by getIdByRole; other roles send
     * null.
     */
    private void getActDetail() {
        Api.ready.getPostDetail(mPostId, LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null)
                .request(new ReqCallBack<RE_PostDetail>() {
                    @Override
                    public void onReqSuccess(RE_PostDetail result) {
                        // Success switches the indicator out of loading even when the result is
                        // null, which leaves the header unbound.
                        mLoadingIndicatorView.success();
                        if (result != null) {
                            mPostDetailBean = result.getPostDetail();
                            if (mPostDetailBean != null) {
                                // Caches the activity part of the post info. join, doAction, the
                                // item click and the POST_DELETE branch all read it later.
                                mWrapperBean = mPostDetailBean.getPostInfo().getActivity();
                                actView.bindData(result.getPostDetail());
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // The error state shows the indicator's retry, which leads to
                        // onErrorReLoadData.
                        mLoadingIndicatorView.error();
                        if (TextUtils.isEmpty(errorMsg)) {
                            showToast("数据加载失败");
                        } else {
                            showToast(errorMsg);
                        }
                    }
                });
    }

    /**
     * Requests one page of posts scoped to "4:" plus the post id, the same form doAction passes as
     * space_id. Callers pass "0" as lastTimeLine for the first page and mTimeLine for later pages;
     * isSort is always "0" here.
     */
    private void getPostInfoList(String lastTimeLine, String isSort, final boolean isScrollToTop) {
        mIsScrollToTop = isScrollToTop;
        Api.ready.getPostInfoList(null, "4:" + mPostId, lastTimeLine, "",
                isSort, LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null)
                .request(new ReqCallBack<RE_PostDetailList>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        handFail(errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_PostDetailList result) {
                        handSuccess(result);
                    }
                });
    }

    /**
     * On refresh the adapter is cleared before binding, so the new first page replaces the old
     * rows. Even a null result on refresh leaves the list empty.
     */
    private void handSuccess(RE_PostDetailList result) {
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (result != null) {
            isPublish = CommonUtil.isOne(result.getIsPublish());
            bindList(result.getPostInfoList());
        }

        // Runs after every successful load, refresh or load-more, but only when the host is
        // CircleActActivity.
        if (getActivity() instanceof CircleActActivity) {
            CircleActActivity circleActActivity = (CircleActActivity) getActivity();
            circleActActivity.changeFabStatus();
        }
    }

    /**
     * A failed load only stops the spinner and shows a toast; the rows already loaded are kept.
     */
    private void handFail(String errorMsg) {
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
        }

        if (TextUtils.isEmpty(errorMsg)) {
            showToast("获取数据失败");
        } else {
            showToast(errorMsg);
        }
    }

    /**
     * Full reload: first page, cursor reset, scroll to top afterwards.
     */
    private void refreshPostList() {
        isLoadMore = false;
        mTimeLine = "";
        getPostInfoList("0", "0", true);
    }

    /**
     * All three subscriptions deliver on the main thread. The Observables are kept in fields so
     * onDestroy can unregister the same instances.
     */
    private void registerObservable() {
        observable =
                RxBusManager.getInstance()
                        .register(CircleListEvent.class);
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<CircleListEvent>() {
                    @Override
                    public void call(CircleListEvent event) {
                        // Handles only circle type 4 events. If the post is not in the list, index stays
                        // -1 and nothing changes.
                        if (event.getCircleType() == SpaceConstant.CIRCLE_RANGE_ACTIVITY) {
                            String postId = event.getPostId();
                            int index = -1;
                            for (int i = 0; i < mRE_postDetails.size(); i++) {
                                // The first loaded post whose id matches the event's id is chosen.
                                if (postId.equals(mRE_postDetails.get(i).getPostInfo().getPostId())) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index != -1) {
                                if (event.getType() == CircleListEvent.TYPE_DELETE) {
                                    mAdapter.removeAt(index);
                                } else if (event.getPostDetailBean() != null) {
                                    // The row is replaced in place. A non-delete event with a null
                                    // bean still triggers a redraw but changes no data.
                                    mAdapter.getObjects().set(index, event.getPostDetailBean());
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        observableRefresh = RxBusManager.getInstance().register(ActRefreshEvent.class);
        observableRefresh.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ActRefreshEvent>() {
                    @Override
                    public void call(ActRefreshEvent event) {
                        // POST_DELETE (1006) lowers the joined count locally with no request, for
                        // example "12" to "11". It needs mWrapperBean and mPostDetailBean, which
                        // only getActDetail fills. POST_EDIT (1004) and POST_JOIN (1005) refetch
                        // the header; any other type reloads the list.
                        if (event.getType() == CircleActActivity.POST_DELETE) {
                            mWrapperBean.setUserCount(ConvertUtil.toIntForServer(mWrapperBean.getUserCount()) - 1 + "");
                            mPostDetailBean.getPostInfo().setActivity(mWrapperBean);
                            actView.bindData(mPostDetailBean);
                        } else if (event.getType() == CircleActActivity.POST_JOIN || event.getType() == CircleActActivity.POST_EDIT) {
                            getActDetail();
                        } else if (event.getType() == CircleActActivity.POST_IMG_VIDEO) {
                            // Reloads the first page like refreshPostList, but keeps the current
                            // scroll position.
                            isLoadMore = false;
                            mTimeLine = "";
                            getPostInfoList("0", "0", false);
                        } else {
                            refreshPostList();
                        }
                    }
                });
        mJoinObservable = RxBusManager.getInstance().register(CircleActJoinEvent.class);
        mJoinObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<CircleActJoinEvent>() {
                    @Override
                    public void call(CircleActJoinEvent event) {
                        // Only joins triggered by this user with a non-empty passed-people list
                        // refetch the header.
                        if (!CommonUtil.isEmpty(event.mPassPeopleList) && event.type == CircleActJoinEvent.TYPE_TRIGGER_BY_SELF) {
                            getActDetail();
                        }
                    }
                });
    }

    /**
     * @param tag     上传任务id
     * @param isEdit  是否为编辑
     * @param isVideo 上传的postType
     */
    private void uploadResources(String tag, final boolean isEdit, final int isVideo) {
        // Adds a 44dp progress bar for one upload task. Its delegate tag equals delegateTag(), and
        // its task id is the one removeView later matches.
        final ProgressUploadView view = new ProgressUploadView(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44)));
        view.setDelegateTag(getClass().getName());
        view.setTaskId(tag);
        mLlUploadHolder.addView(view);
        mProgressUploadViews.add(view);
        view.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result re_result) {
                dismissLoadingDlg();
                // An edit refetches both this fragment's header and the host activity's detail;
                // the cast assumes the host is CircleActActivity.
                if (isEdit) {
                    MobclickAgent.onEvent(getActivity(), "circleEvent");
                    getActDetail();
                    ((CircleActActivity) getActivity()).getActDetail(true);
                } else {
                    MobclickAgent.onEvent(getContext(), "circleEvent");
                    if (CircleActActivity.POST_IMG_VIDEO == isVideo) {
                        // This fragment's own ActRefreshEvent subscriber also receives this and
                        // reloads the list without scrolling to the top.
                        RxBusManager.getInstance().post(new ActRefreshEvent(CircleActActivity.POST_IMG_VIDEO));
                    } else {
                        // Other post types reload the first page directly, also without scrolling
                        // to top.
                        isLoadMore = false;
                        mTimeLine = "";
                        getPostInfoList("0", "0", false);
                    }
                    // The red envelope request is made only for new posts, not for edits.
                    RedEnvelopeUtils.requestRedEnvelope(getActivity(), RedEnvelopeConstant.ACTION_TYPE_POST_DYNAMIC);
                }
            }

            @Override
            public void onPublishFailed(String message) {
                // A failed publish only closes the loading dialog; the progress bar stays until
                // removeView drops it.
                dismissLoadingDlg();
            }
        });
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask uploadTask) {
        // The task's tag must be an Integer post type, because uploadResources compares it with
        // POST_IMG_VIDEO.
        uploadResources(uploadTask.getTaskId(), mIsEdit, (Integer) uploadTask.getTag());
        return mProgressUploadViews;
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    @Override
    public String delegateTag() {
        return getClass().getName();
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Handles three action strings and always returns false. ACTION_JUMP opens the publish
        // screen with request code 1001, adding video permission and topic only once the header
        // has loaded.
        if (action.equals("ACTION_JUMP")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CirclePostActivityFileActivity.class);
            intent.putExtra("postId", mPostId);
            if (mWrapperBean != null) {
                intent.putExtra("addVideo", mWrapperBean.getAddVideo());
                intent.putExtra("space_name", mWrapperBean.getTopic());
            }
            intent.putExtra("space_id", "4:" + mPostId);
            startActivityForResult(intent, 1001);
            mIsEdit = false;
        } else if (action.equals("1004")) {
            mIsEdit = true;
            startActivityForResult((Intent) data, CircleActActivity.POST_EDIT);
        } else if (action.equals("ACTION_JOIN")) {
            // "2" means pending review and "1" means joined, the same codes join posts in
            // ActAddOrWaiteEvent.
            if ("2".equals(data)) {
                actView.showWaiteCheck();
            } else if ("1".equals(data)) {
                actView.showJoined();
            }

        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_act_content;
    }

    @Override
    protected void initViews() {
        // Builds the views in order: the indicator starts in loading state over the recycler, the
        // adapter is attached before the header view, and then the first refresh is triggered.
        mLlUploadHolder = bindView(R.id.ll_upload_holder_act);
        mXRecyclerView = bindView(R.id.xrc_circle);
        mLoadingIndicatorView = bindView(R.id.fr_circle_act_content);
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mLoadingIndicatorView.loading();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mXRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new CircleAdapter(mRE_postDetails, true);

        RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setMargins(0, 0, 0, DisplayUtil.dip2px(12f));
        actView = new CircleActView(getActivity());
        actView.setLayoutParams(relativeLayout);
        actView.setListener(new CircleActView.IListener() {
            @Override
            public void onJoinClicked() {
                //参与活动
                join();
            }

            @Override
            public void onCreatorClicked(String creatorId) {
                // Opens the creator's space using the user id from mWrapperBean, not the creatorId
                // argument.
                CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mWrapperBean.getUserId(), false);
            }
        });
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.addHeaderView(actView);
        // With auto-notify off, each adapter change in this file is followed by an explicit
        // notifyDataSetChanged.
        mAdapter.setNotifyOnChange(false);
        mXRecyclerView.setRefreshListener(this);
        mXRecyclerView.setLoadMoreListener(this);
        mXRecyclerView.setPullRefreshEnabled(true);

        // Starts the first list load when the view is built.
        mXRecyclerView.refresh();

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<RE_PostDetail.PostDetailBean>() {
            @Override
            public void onItemClick(EfficientAdapter<RE_PostDetail.PostDetailBean> adapter, View view, RE_PostDetail.PostDetailBean postDetailBean, int position) {
                if (!CommonUtil.isEmpty(mRE_postDetails)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", postDetailBean);
                    // Without the header detail loaded the user counts as not joined. A join
                    // status of "1" or admin rights count as joined.
                    bundle.putBoolean(HAS_JOIN, mWrapperBean != null && (mWrapperBean.getJoinStatus().equals("1") || mWrapperBean.isIsAdmin()));
                    bundle.putBoolean("PARAM_FROM_ACT", true);
                    turnToActivity(CircleNewDetailActivity.class, bundle);
                }
            }
        });

        // Created only when the host provides the app bar offset; onResume starts it and onPause
        // stops it.
        if (getActivity() instanceof IAppbarOffsetProvider) {
            mCoordinateHelper = new RecyclerCoordinateHelper((IAppbarOffsetProvider) getActivity(), mXRecyclerView);
        }
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    public boolean isPublish() {
        return isPublish;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode: 1001 reloads the list after a new post, and POST_EDIT refetches
        // this header and the host activity's detail.
        switch (resultCode) {
            case 1001:
                //上传新动态
                refreshPostList();
                break;
            case CircleActActivity.POST_EDIT:
                getActDetail();
                ((CircleActActivity) getActivity()).getActDetail(true);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscriptions are registered here and balanced by the unregister calls in onDestroy.
        registerObservable();
        if (getActivity() instanceof CircleActActivity) {
            CircleActActivity circleActActivity = (CircleActActivity) getActivity();
            // mPostId and mSchoolId come only from a CircleActActivity host; under any other host
            // they stay null.
            mPostId = circleActActivity.getPostId();
            mSchoolId = circleActActivity.getSchoolId();
        }

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mSpaceId = bundle.getString(SPACE_ID, "");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBusManager.getInstance().unregister(CircleListEvent.class, observable);
        RxBusManager.getInstance().unregister(ActRefreshEvent.class, observableRefresh);
        RxBusManager.getInstance().unregister(CircleActJoinEvent.class, mJoinObservable);
    }

    @Override
    public void onErrorReLoadData() {
        // Retry applies only under CircleActActivity. It reloads the activity's detail without its
        // flag, this fragment's header, and the list.
        if (getActivity() instanceof CircleActActivity) {
            ((CircleActActivity) getActivity()).getActDetail(false);
            mLoadingIndicatorView.loading();
            getActDetail();
            mXRecyclerView.refresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for posts older than the create time held in mTimeLine.
        isLoadMore = true;
        getPostInfoList(mTimeLine, "0", false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCoordinateHelper != null) {
            mCoordinateHelper.stop();
        }
    }

    @Override
    public void onRefresh() {
        refreshPostList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCoordinateHelper != null) {
            mCoordinateHelper.start();
        }
        // Runs on every resume for the post-dynamic action type.
        RedEnvelopeUtils.getRedEnvelope(getActivity(), RedEnvelopeConstant.ACTION_TYPE_POST_DYNAMIC);
    }

    @Override
    public String removeView(String tag) {
        String res = "";
        for (IUploadViewDelegate delegate : mProgressUploadViews) {
            if (delegate.getTaskId().equals(tag)) {
                res = tag;
                mProgressUploadViews.remove(delegate);
                mLlUploadHolder.removeView((View) delegate);
                break;
            }
        }
        return res;
    }

    /**
     * After a successful join, a non-zero isCheck shows the pending state and posts code 2;
     * otherwise it shows joined and posts code 1. mWrapperBean must already be loaded by
     * getActDetail.
     */
    public void join() {
        CircleUtils.join(((XLBaseActivity) getActivity()), mPostId, new CircleUtils.Callback() {
            @Override
            public void callBack() {
                //待审核
                if (CommonUtil.isNotZero(mWrapperBean.getIsCheck())) {
                    actView.showWaiteCheck();
                    RxBusManager.getInstance().post(new ActAddOrWaiteEvent(mPostId, 2));
                } else {
                    //我已经加入
                    actView.showJoined();
                    RxBusManager.getInstance().post(new ActAddOrWaiteEvent(mPostId, 1));
                }
                // POST_JOIN makes this fragment refetch the header, so the joined count shown
                // comes from the server.
                RxBusManager.getInstance().post(new ActRefreshEvent(CircleActActivity.POST_JOIN));
                RxBusManager.getInstance().post(new CircleActJoinEvent());
            }
        });
    }
}
