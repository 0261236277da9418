/*
 * Shows one circle post with its comment thread: a header view chosen by post type, a paged
 * comment list, a comment input panel, menus for the post and for each comment, and rows that show
 * comment upload progress. The post comes from a serialized detail bean in the intent extras or,
 * when opened from a notification, only as an id. initViews shows any cached bean at once and then
 * runs one refresh. getPostDetail then replaces the bean and the first comments, and
 * getMoreEvaluation appends later pages using the creation time of the last shown comment as a
 * cursor. mPostInfoDetail and mPostInfo are shared by every handler, and each local change is
 * broadcast on RxBus as a CircleListEvent so list screens can update their copy.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.custom.SingleCommentWindowView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.EvaluationAdapter;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.CirCleEssenceEvent;
import net.fenrezo.space.events.CircleEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CircleReportEvent;
import net.fenrezo.space.events.CollectChangeEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.interfaces.IComment;
import net.fenrezo.space.model.IconBean;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.SendCommentBean;
import net.fenrezo.space.model.SpaceBean;
import net.fenrezo.space.model.re.RE_CommentCircle;
import net.fenrezo.space.model.re.RE_GetMoreEvaluation;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.BanHelper;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.ReportHelper;
import net.fenrezo.space.view.CircleCommentPanelView;
import net.fenrezo.space.view.circle.CircleActivityView;
import net.fenrezo.space.view.circle.CircleDeleteItemView;
import net.fenrezo.space.view.circle.CircleImageVideoView;
import net.fenrezo.space.view.circle.CircleItemView;
import net.fenrezo.space.view.circle.CircleShareView;
import net.fenrezo.space.view.circle.CircleVoteView;

import rx.Observable;

/**
 * Acts as its own callback for several components: IAction receives text sent from the comment
 * window, IUploadDelegate owns the upload progress rows, the loading indicator calls back for
 * retry, the recycler view calls back for pull refresh and load more, and IComment receives the
 * results of comment and delete operations.
 */
public class CircleNewDetailActivity extends XLBaseNotifyActivity implements IAction, IUploadDelegate, LoadingIndicatorView.IListener, XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener, IComment {

    /**
     * Menu command keys stored in each KeyValuePair and matched in onMenuClick and in alert's
     * positive click.
     */
    public static final String CMD_DELETE_POST = "CircleNewDetailActivity.POST";
    public static final String CMD_BAN_POST = "CircleNewDetailActivity.BAN";
    public static final String CMD_ESSENCE_POST = "CircleNewDetailActivity.ESSENCE";
    public static final String CMD_COLLECT = "CircleNewDetailActivity.COLLECT";

    // 用来定位是从哪个页面跳转过来的
    public static final String PARAM_FROM_ACT = "PARAM_FROM_ACT";
    /**
     * Used as a switch case label even though it is an instance field; this compiles because a
     * final field set to a string literal is a constant variable.
     */
    private final String CMD_REPORT_POST = "CMD_REPORT_POST";

    private String postId;
    private String schoolId;
    /**
     * Paging cursor holding the createTime of the last comment in the adapter; "0" is the start
     * value, restored on refresh and when the last comment is deleted.
     */
    private String mTimeLine = "0";
    /**
     * Reply target set by showCommentWindow and sent with the next comment. doCommand clears both
     * fields after each send, so a later send has no target unless a reply is chosen again.
     */
    private String mEvaluationId;
    private String mEvaUserId;
    /**
     * Title for the confirm popup; showOperate sets it for the essence item and onMenuClick
     * overwrites it for delete.
     */
    private String mTip;
    /**
     * Mark value to send when the essence item is confirmed, chosen in showOperate: "2" when the
     * post is not yet marked, "1" when it is.
     */
    private String mMark;
    /**
     * Key of the last chosen menu item, read by alert to decide what a positive click runs.
     */
    private String mCurrentKey;
    /**
     * Comment last tapped in the list; read when the delayed popup runnable fires, not when the
     * tap happens.
     */
    private M_Evaluation mCurrentEvaluationObj;//点击的当前评论

    /**
     * True when the post's range is "4"; ORed with mIsFromActActivity as the third argument of
     * every bindData call in this class.
     */
    private boolean mIsShareRangeAct;
    private boolean mIsFromActActivity;
    /**
     * True after a pull refresh, false after load more; getMoreEvaluation reads it to decide
     * whether to end the refresh or the load-more state.
     */
    private boolean isNew;
    /**
     * Both flags are set in showComment after each detail load and decide which actions the
     * comment popup shows.
     */
    private boolean canReply;//可回复
    private boolean canBan;//可禁言
    private XRecyclerView mXRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private SingleCommentWindowView mSingleCommentWindowView;
    private XLActionbarLayout actionBar;

    private CircleCommentPanelView mCircleCommentPanelView;
    private View mCircleContentView;
    private EvaluationAdapter mEvaluationAdapter;
    private Observable<CircleEvent> observable;
    private Observable<CircleListEvent> observableList;
    private PopupWindow mPopupWindow;

    private CircleItemView mCircleItemView;
    private RE_PostDetail.PostDetailBean mPostInfoDetail;
    private RE_PostDetail.PostDetailBean.PostInfoBean mPostInfo;

    /**
     * Holds the cached bean's comments first, then each newly fetched page; the adapter keeps the
     * full list that is shown.
     */
    private List<M_Evaluation> mEvaluations = new ArrayList<>();

    /**
     * Defaults to true when the extra is absent; when false the comment panel stays hidden.
     */
    private boolean hasJoin = true;
    private ImageView mTitleRightImageView;
    private ReportHelper mReportHelper;
    private BanHelper mBanHelper;
    private LinearLayout mLlUploadHolder;
    /**
     * Created in initViews; createProgressUploadView adds to it, removeView removes from it and
     * delegateModels hands it out, so it must match the children of mLlUploadHolder.
     */
    private List<IUploadViewDelegate> mProgressUploadViews;

    @Override
    public boolean isDelegate() {
        return true;
    }

    @NonNull
    private ProgressUploadView createProgressUploadView(String tag, String taskId) {
        ProgressUploadView progressUploadView = new ProgressUploadView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44));
        progressUploadView.setLayoutParams(layoutParams);
        progressUploadView.setDelegateTag(tag);
        progressUploadView.setTaskId(taskId);
        mLlUploadHolder.addView(progressUploadView);
        mProgressUploadViews.add(progressUploadView);
        return progressUploadView;
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            postId = getNotifyId();
            schoolId = getNotifySchoolId();
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The bean arrives through Java serialization, so its type must match
                // RE_PostDetail.PostDetailBean or this cast throws.
                mPostInfoDetail = (RE_PostDetail.PostDetailBean) bundle.getSerializable("data");
                if (mPostInfoDetail != null) {
                    mPostInfo = mPostInfoDetail.getPostInfo();
                    if (mPostInfo != null) {
                        postId = mPostInfo.getPostId();
                        schoolId = mPostInfo.getSchoolId();
                    }
                }
                hasJoin = bundle.getBoolean("has_join", true);
                mIsFromActActivity = bundle.getBoolean(PARAM_FROM_ACT, false);
            }
        }
    }

    @Override
    protected void initViews() {
        mProgressUploadViews = new ArrayList<>();
        mLlUploadHolder = bindView(R.id.ll_upload_holder_circle_comment);
        mXRecyclerView = bindView(R.id.xrc_circle_detail);
        mLoadingIndicatorView = bindView(R.id.liv_circle_detail);
        mSingleCommentWindowView = bindView(R.id.rl_circle_comment);

        actionBar = bindView(R.id.xl_circle_bar);
        mCircleContentView = bindView(R.id.fl_circle_content_view);
        mCircleCommentPanelView = bindView(R.id.ll_comment_circle);
        // The field is reassigned to the panel's own comment window view, so the send action and
        // clearFocus below apply to that instance.
        mSingleCommentWindowView = mCircleCommentPanelView.getSingleCommentWindowView();

        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mEvaluationAdapter = new EvaluationAdapter(mEvaluations, postId);
        // Adapter changes do not notify by themselves; each add, clear or remove in this class is
        // followed by an explicit notifyDataSetChanged call.
        mEvaluationAdapter.setNotifyOnChange(false);
        mXRecyclerView.setAdapter(mEvaluationAdapter);
        mSingleCommentWindowView.setAction(this);
        mSingleCommentWindowView.clearFocus();
        mEvaluationAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_Evaluation>() {
            @Override
            public void onItemClick(EfficientAdapter<M_Evaluation> adapter, View view, M_Evaluation item, int position) {
                mCurrentEvaluationObj = item;
                // Cancels any pending popup before scheduling a new one 300 ms later, so quick
                // repeated taps open only one popup, for the last tapped comment.
                XLExecutor.removeCallback(mShowPopWindowRunnable);
                XLExecutor.runOnUiThread(mShowPopWindowRunnable, 300);
            }

        });
        mXRecyclerView.setRefreshListener(this);
        mXRecyclerView.setLoadMoreListener(this);
        mTitleRightImageView = actionBar.getTitleRightImageView();
        mTitleRightImageView.setVisibility(View.VISIBLE);
        if (mPostInfoDetail != null) {
            // Range "4" marks a post shared to an activity-type range; it is read only from the
            // cached bean, not from later refreshes.
            mIsShareRangeAct = mPostInfoDetail.getPostInfo().getRange().equals("4");
            getHeadView(mPostInfo);
            mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
            //重新定位RecyclerView到顶部
            mXRecyclerView.smoothScrollToPosition(0);
            // A deleted post shows no comments. The cursor is the last element's createTime:
            // comments created at t1, t2, t3 give a cursor of t3.
            if (!CommonUtil.isEmpty(mPostInfo.getEvaluation()) && !isHadPostDeleted()) {
                mEvaluations = mPostInfo.getEvaluation();
                mTimeLine = mEvaluations.get(mEvaluations.size() - 1).getCreateTime();
                mEvaluationAdapter.addAll(mEvaluations);
                mEvaluationAdapter.notifyDataSetChanged();
            }
            showComment();
        }
        //手动刷新一次
        mXRecyclerView.refresh();
        // The helpers need rootView and the bound views, so they are created after binding;
        // onResume and onPause call mReportHelper and rely on it being set here.
        mReportHelper = new ReportHelper(rootView, this);
        mBanHelper = new BanHelper(rootView, this);
        mReportHelper.prepare();
        mBanHelper.prepare();
        mCircleCommentPanelView.prepare(this);
    }

    /**
     * Creates the header view only once and installs it as the adapter's head view; later
     * refreshes rebind data but never swap the view type. Deleted posts get the delete view
     * whatever their type. Type codes map as follows: "1", "2", "7" to the image/video view, "3"
     * to vote, "4", "5" to share, "6" to activity, and "0" or any unknown code to the plain view.
     * itemData must be non-null unless the post is deleted, because getPostType is called on it.
     */
    private void getHeadView(RE_PostDetail.PostDetailBean.PostInfoBean itemData) {
        if (mCircleItemView == null) {
            if (isHadPostDeleted()) {
                mCircleItemView = new CircleDeleteItemView(this);
            } else {
                switch (itemData.getPostType()) {
                    case "0":
                        mCircleItemView = new CircleItemView(this);
                        break;
                    case "1":
                    case "2":
                    case "7":
                        mCircleItemView = new CircleImageVideoView(this);
                        break;
                    case "3":
                        mCircleItemView = new CircleVoteView(this);
                        break;
                    case "4":
                    case "5":
                        mCircleItemView = new CircleShareView(this);
                        break;
                    case "6":
                        mCircleItemView = new CircleActivityView(this);
                        break;
                    default:
                        mCircleItemView = new CircleItemView(this);
                        break;
                }
            }
            mCircleItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mEvaluationAdapter.setHeadView(mCircleItemView);
        }
    }

    /**
     * Called from onCreate; both subscriptions deliver on the main thread and are unregistered in
     * onDestroy. A CircleEvent rebinds the header and rebroadcasts the post; a CircleListEvent
     * either closes the page or swaps in a new detail bean.
     */
    private void registerObservable() {
        observable = RxBusManager.getInstance().register(CircleEvent.class);
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<CircleEvent>() {
            @Override
            public void call(CircleEvent circleEvent) {
                updateView();
            }
        });

        observableList = RxBusManager.getInstance().register(CircleListEvent.class);
        observableList.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<CircleListEvent>() {
            @Override
            public void call(CircleListEvent circleListEvent) {
                // A delete event for an activity-range post closes this page.
                if (circleListEvent.getType() == CircleListEvent.TYPE_DELETE && circleListEvent.getCircleType() == SpaceConstant.CIRCLE_RANGE_ACTIVITY) {
                    //圈子列表分享圈子被删除；
                    finish();
                } else if (circleListEvent.getType() == CircleListEvent.ACT_REFRESH && !isFinishing()) {
                    // ACT_REFRESH replaces both cached beans and rebinds the header; the comment
                    // list is left as it is.
                    mPostInfoDetail = circleListEvent.getPostDetailBean();
                    if (mPostInfoDetail != null) {
                        mPostInfo = mPostInfoDetail.getPostInfo();
                    }
                    if (mPostInfoDetail != null && mCircleItemView != null) {
                        mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
                    }
                }


            }
        });
    }

    /**
     * Rebinds the header from the current bean, then posts a TYPE_UPDATE CircleListEvent so other
     * screens pick up counts and status. A first space id starting with "4:", such as "4:abc",
     * sends the activity range constant; otherwise the post's own range string is converted with
     * toIntForServer.
     */
    private void updateView() {
        if (mPostInfoDetail == null) {
            return;
        }
        if (!isFinishing() && mCircleItemView != null) {
            mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
        }

        if (!CommonUtil.isEmpty(mPostInfoDetail.getPostInfo().getSpaceDTOs()) && mPostInfoDetail.getPostInfo().getSpaceDTOs().get(0).getSpaceId().startsWith("4:")) {
            //分享圈子，刷新
            RxBusManager.getInstance().post(new CircleListEvent(postId, mPostInfoDetail, CircleListEvent.TYPE_UPDATE, SpaceConstant.CIRCLE_RANGE_ACTIVITY));

        } else {

            RxBusManager.getInstance().post(new CircleListEvent(postId, mPostInfoDetail, CircleListEvent.TYPE_UPDATE, ConvertUtil.toIntForServer(mPostInfo.getRange())));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            finish();
        } else if (view.getId() == R.id.title_right_image) {
            showOperate();
        }
    }

    /**
     * Builds the post menu from the current bean. Collect is hidden for education and school
     * managers. A deleted post offers only collect, so such a manager sees an empty menu. On a
     * live post, essence is added only when isSetMark is "1", delete only when isDelete is "1",
     * report only when the author is someone else, and ban only when canBan is set and the post is
     * not the user's own. Example: mark "2" adds "取消精华" and prepares mMark "1".
     */
    private void showOperate() {
        if (mPostInfoDetail != null) {
            List<KeyValuePair> keyValuePairs = new ArrayList<>(1);
            keyValuePairs.clear();
            if (!LoginManager.getInstance().isEducationManager() && !LoginManager.getInstance().isSchoolManager()) {
                if (CommonUtil.isZero(mPostInfo.getCollectStatus())) {
                    keyValuePairs.add(new KeyValuePair(CMD_COLLECT, "收藏"));
                } else {
                    keyValuePairs.add(new KeyValuePair(CMD_COLLECT, "取消收藏"));
                }
            }
            if (isHadPostDeleted()) {
                //已删除帖子：不显示精华删除、举报、禁言菜单
            } else {
                if (CommonUtil.isOne(mPostInfo.getIsSetMark())) {
                    //显示精华菜单
                    if (!"2".equals(mPostInfo.getMark())) {
                        keyValuePairs.add(new KeyValuePair(CMD_ESSENCE_POST, "设为精华"));
                        mMark = "2";
                        mTip = getString(R.string.set_essence);
                    } else {
                        keyValuePairs.add(new KeyValuePair(CMD_ESSENCE_POST, "取消精华"));
                        mMark = "1";
                        mTip = getString(R.string.cancel_essence);
                    }
                }
                if (CommonUtil.isOne(mPostInfoDetail.getPostInfo().getIsDelete())) {
                    keyValuePairs.add(new KeyValuePair(CMD_DELETE_POST, "删除"));
                }
                // Compares the post author's user id with the logged-in user; report is offered
                // only when they differ.
                if (!CommonUtil.equals(mPostInfoDetail.getUserId(), LoginManager.getInstance().getUserId())) {
                    keyValuePairs.add(new KeyValuePair(CMD_REPORT_POST, "举报"));
                }
                //具有禁言权限&&不是自己
                if (canBan && !CommonUtil.isOne(mPostInfo.getIsMyself())) {
                    keyValuePairs.add(new KeyValuePair(CMD_BAN_POST, "禁言"));
                }
            }
            // The menu is anchored to the right title image; each key leads to a confirm popup, an
            // event or a direct request.
            new XLMenuPopup.Builder(this, mTitleRightImageView)
                    .setOptionList(keyValuePairs).setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String key, String value) {
                    mCurrentKey = key;
                    switch (key) {
                        case CMD_DELETE_POST:
                            mTip = getString(R.string.confrim_delete_post);
                            alert();
                            break;
                        case CMD_ESSENCE_POST:
                            alert();
                            break;
                        case CMD_REPORT_POST:
                            // Reporting is only announced on RxBus; this class starts no report
                            // request itself.
                            RxBusManager.getInstance().post(new CircleReportEvent(mPostInfo.getPostId(), CircleReportEvent.REPORT_DYNAMIC));
                            break;
                        case CMD_BAN_POST://禁言
                            // The 1 passed here and the 2 passed from the comment popup tell the
                            // ban popup whether a post or a comment is the source; a comment also
                            // passes its comment id.
                            mBanHelper.showBanPopup(mPostInfoDetail.getUserId(), 1, mPostInfo.getPostId(), null);
                            break;
                        case CMD_COLLECT:
                            collectPost();
                            break;
                    }
                }
            }).build().show();
        }
    }

    /**
     * Sends the same collect request for both directions and decides the outcome from the status
     * held before the request. Example: status "0" shows "收藏成功", sets "1" and posts a
     * CollectChangeEvent with cancelCollect false; any other status sets "0" and posts it with
     * true. Uncollecting a deleted post also closes the page, because nothing else is left to do
     * there.
     */
    private void collectPost() {
        Api.ready.collect(mPostInfo.getPostId())
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Uses the server message when there is one, else a generic failure text.
                        ToastUtil.toastBottom(CircleNewDetailActivity.this, TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        CollectChangeEvent event = new CollectChangeEvent(mPostInfo.getPostId());
                        boolean cancelCollect;

                        if (CommonUtil.isZero(mPostInfo.getCollectStatus())) {
                            cancelCollect = false;
                            ToastUtil.toastBottom(CircleNewDetailActivity.this, "收藏成功");
                            mPostInfo.setCollectStatus("1");
                        } else {
                            cancelCollect = true;
                            ToastUtil.toastBottom(CircleNewDetailActivity.this, "已取消收藏");
                            mPostInfo.setCollectStatus("0");
                            if (isHadPostDeleted()) {
                                //当帖子已被删除 && 已经取消收藏，则关闭页面
                                finish();
                            }
                        }

                        event.setCancelCollect(cancelCollect);
                        EventBusManager.post(event);
                    }
                });
    }

    /**
     * Shows mTip as the title and, on a positive click, runs the action for mCurrentKey. Only the
     * essence and delete keys reach this popup, so only they have cases.
     */
    private void alert() {
        new XLAlertPopup.Builder(this, mTitleRightImageView)
                .setTitle(mTip).setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            switch (mCurrentKey) {
                                case CMD_ESSENCE_POST:
                                    setMark();
                                    break;
                                case CMD_DELETE_POST:
                                    deletePost();
                                    break;
                            }
                        }
                    }
                }).build().show();
    }


    /**
     * Sends mMark for this post. After success it posts an essence event, writes the same mark
     * into the local bean and rebinds the header, so the next showOperate offers the opposite
     * label.
     */
    private void setMark() {
        CircleUtils.setMark(this, postId, mMark, new CircleUtils.Callback() {
            @Override
            public void callBack() {
                RxBusManager.getInstance().post(new CirCleEssenceEvent());
                mPostInfoDetail.getPostInfo().setMark(mMark);
                mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
            }
        });
    }

    /**
     * Only the delete-circle callback acts: it broadcasts the delete for the post's range, asks
     * the activity list to refresh, posts a count update and closes the page. The comment
     * callbacks are empty because this path never produces them.
     */
    private void deletePost() {
        CircleUtils.deleteCircle(this, mPostInfo.getPostId(), new IComment() {
            @Override
            public void handleComment(M_Evaluation evaluation) {

            }

            @Override
            public void handleDeleteCircle() {
                RxBusManager.getInstance().post(new CircleListEvent(mPostInfo.getPostId(), mPostInfoDetail, CircleListEvent.TYPE_DELETE, ConvertUtil.toIntForServer(mPostInfo.getRange())));
                RxBusManager.getInstance().post(new ActRefreshEvent(CircleActActivity.CIRCLE_DELETE));
                RxBusManager.getInstance().post(new UpdateCountEvent());
                finish();
            }

            @Override
            public void handleDeleteComment(M_Evaluation evaluation) {

            }
        });
    }


    @Override
    public void onRefresh() {
        isNew = true;
        mTimeLine = "0";
        getPostDetail(postId);
    }

    /**
     * A parent account sends the id returned by getIdByRole; other roles send null. On failure the
     * comment panel is hidden and the error view shown. On success the bean is replaced, the
     * header is built if this is the first load, for example on the notification path, and the
     * adapter is cleared and refilled from the embedded comments. The cursor moves to the last
     * comment. The adapter's list is written back into mPostInfo so later binds and count updates
     * see the same list. showComment runs last because it reads the new mPostInfo.
     */
    private void getPostDetail(String postId) {
        String userId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        Api.ready.getPostDetail(postId, userId)
                .request(new ReqCallBack<RE_PostDetail>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        mXRecyclerView.refreshComplete();
                        mCircleCommentPanelView.setVisibility(View.GONE);
                        mLoadingIndicatorView.error();
                        if (TextUtils.isEmpty(errorMsg)) {
                            showToast("加载失败");
                        } else {
                            showToast(errorMsg);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_PostDetail re_postDetail) {

                        // A null response switches the indicator to the empty state and leaves the
                        // old bean and list untouched.
                        if (re_postDetail == null) {
                            mLoadingIndicatorView.empty();
                            return;
                        }
                        mLoadingIndicatorView.success();
                        mPostInfoDetail = re_postDetail.getPostDetail();
                        mPostInfo = mPostInfoDetail.getPostInfo();
                        if (mCircleItemView == null) {
                            getHeadView(mPostInfo);
                        }
                        mCircleItemView.bindData(mPostInfoDetail, true, (mIsShareRangeAct || mIsFromActActivity), null, null);
                        //圈子刷新完成后，重新定位RecyclerView到顶部
                        mXRecyclerView.smoothScrollToPosition(0);
                        mXRecyclerView.refreshComplete();
                        mEvaluationAdapter.clear();
                        // A deleted post keeps an empty list after the clear above.
                        if (!CommonUtil.isEmpty(mPostInfoDetail.getPostInfo().getEvaluation()) && !isHadPostDeleted()) {
                            mEvaluationAdapter.addAll(mPostInfoDetail.getPostInfo().getEvaluation());
                            mTimeLine = mEvaluationAdapter.get(mEvaluationAdapter.size() - 1).getCreateTime();
                        }
                        // Runs even when nothing was added, so a deleted post stores an empty
                        // list.
                        mPostInfo.setEvaluation(mEvaluationAdapter.getObjects());
                        mEvaluationAdapter.notifyDataSetChanged();
                        showComment();
                    }
                });
    }

    @Override
    public void onLoadMore() {
        isNew = false;
        getMoreEvaluation(mTimeLine, postId);
    }

    /**
     * Fetches comments older than timeLine. An empty page or a deleted post ends paging with
     * noMoreLoading on the load-more path, or just ends the refresh. Otherwise the page is
     * appended and the cursor advances: cursor t3 with a page t4, t5 becomes t5. Failure hides the
     * comment panel and shows the error view, the same as a failed detail load.
     */
    private void getMoreEvaluation(String timeLine, String postId) {
        String userId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        Api.ready.getMoreEvaluation(timeLine, postId, userId)
                .request(new ReqCallBack<RE_GetMoreEvaluation>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (isNew) {
                            mXRecyclerView.refreshComplete();
                        } else {
                            mXRecyclerView.loadMoreComplete();
                        }
                        mCircleCommentPanelView.setVisibility(View.GONE);
                        mLoadingIndicatorView.error();
                        if (TextUtils.isEmpty(errorMsg)) {
                            showToast("数据加载失败");
                        } else {
                            showToast(errorMsg);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_GetMoreEvaluation re_getMoreEvaluation) {
                        mLoadingIndicatorView.success();
                        // Each page replaces mEvaluations; the full list lives only in the
                        // adapter.
                        mEvaluations = re_getMoreEvaluation.getEvaluationList();
                        if (CommonUtil.isEmpty(mEvaluations) || isHadPostDeleted()) {
                            if (!isNew) {
                                mXRecyclerView.noMoreLoading();
                                mXRecyclerView.loadMoreComplete();
                            } else {
                                mXRecyclerView.refreshComplete();
                            }
                        } else {
                            mXRecyclerView.loadMoreComplete();
                            mEvaluationAdapter.addAll(mEvaluations);
                            mTimeLine = mEvaluationAdapter.get(mEvaluationAdapter.size() - 1).getCreateTime();
                            mEvaluationAdapter.notifyDataSetChanged();
                        }
                        mPostInfo.setEvaluation(mEvaluationAdapter.getObjects());
                    }
                });


    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        getPostDetail(postId);

    }

    /**
     * Status "0" means the post was deleted. While no bean has loaded yet, this stays false.
     */
    private boolean isHadPostDeleted() {
        //帖子状态为0表示帖子已删除
        return mPostInfoDetail != null && CommonUtil.isZero(mPostInfoDetail.getStatus());
    }

    /**
     * Shows the panel only when the user has joined, the post allows the logged-in user to comment
     * and the post is not deleted, and sizes the list's bottom margin to match. canBan comes from
     * isBannedTalk being "1". mPostInfo must already be set.
     */
    private void showComment() {
        boolean isHadPostDeleted = isHadPostDeleted();
        if (hasJoin && mPostInfo.isEvaByLoginUser() && !isHadPostDeleted) {
            mCircleCommentPanelView.setVisibility(View.VISIBLE);
            canReply = true;
        } else {
            mCircleCommentPanelView.setVisibility(View.GONE);
            canReply = false;
        }
        changeRecyclerViewMarginBottom(canReply);
        canBan = CommonUtil.isOne(mPostInfo.getIsBannedTalk());
    }

    @Override
    public void doCommand(String command, Object paramObj) {
        String userId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        CircleUtils.commentCircle(this, new SendCommentBean(postId, paramObj.toString().trim(), mEvaluationId, mEvaUserId, userId, mCircleCommentPanelView.getCommentResources()), this);
        mEvaluationId = "";
        mEvaUserId = "";
        mCircleCommentPanelView.clearTextAndResources();
        mCircleCommentPanelView.hide();
    }

    @Override
    public void handleComment(M_Evaluation evaluation) {
        mCircleCommentPanelView.hide();
        mEvaluationAdapter.add(0, evaluation);
        mTimeLine = mEvaluationAdapter.get(mEvaluationAdapter.size() - 1).getCreateTime();
        mEvaluationAdapter.notifyDataSetChanged();
        // 更新头像
        IconBean userIcon = new IconBean();
        userIcon.setIcon(evaluation.getUserHead());
        List<IconBean> evaUsers = mPostInfo.getEvaUsers();
        // A post with no avatar list gets a new one stored in the bean before the add below.
        if (evaUsers == null) {
            evaUsers = new ArrayList<>();
            mPostInfo.setEvaUsers(evaUsers);
        }
        if (!evaUsers.contains(userIcon)) {
            mPostInfo.getEvaUsers().add(0, userIcon);
        }
        // 更新评论数量
        mPostInfo.setEvaluation(mEvaluationAdapter.getObjects());
        mPostInfo.setEvaCount(ConvertUtil.toIntForServer(mPostInfo.getEvaCount()) + 1 + "");
        updateView();
    }

    @Override
    public void handleDeleteCircle() {
        RxBusManager.getInstance().post(new CircleListEvent(postId, mPostInfoDetail, CircleListEvent.TYPE_DELETE, ConvertUtil.toIntForServer(mPostInfo.getRange())));
        RxBusManager.getInstance().post(new ActRefreshEvent(CircleActActivity.CIRCLE_DELETE));
        finish();
    }

    @Override
    public void handleDeleteComment(M_Evaluation evaluation) {
        mEvaluationAdapter.remove(evaluation);
        mEvaluationAdapter.notifyDataSetChanged();
        mPostInfo.setEvaluation(mEvaluationAdapter.getObjects());
        if (mEvaluationAdapter.size() >= 1) {
            mTimeLine = mEvaluationAdapter.get(mEvaluationAdapter.size() - 1).getCreateTime();
        } else {
            mTimeLine = "0";
        }
        mPostInfo.setEvaCount(ConvertUtil.toIntForServer(mPostInfo.getEvaCount()) - 1 + "");

        boolean needDeleteAvatar = true;
        // mPostInfo's evaluation list was just set to the adapter's list, so the removed comment
        // is no longer in it.
        for (M_Evaluation evaluation1 : mPostInfo.getEvaluation()) {
            if (evaluation1.getUserId().equals(evaluation.getUserId())) {
                needDeleteAvatar = false;
                break;
            }
        }
        if (!CommonUtil.isEmpty(mPostInfo.getEvaUsers()) && needDeleteAvatar) {
            for (IconBean iconBean : mPostInfo.getEvaUsers()) {
                if (iconBean.getIcon().equals(evaluation.getUserHead())) {
                    mPostInfo.getEvaUsers().remove(iconBean);
                    // Leaving the loop right after the remove avoids continuing a for-each over a
                    // list that was just changed, which would throw
                    // ConcurrentModificationException.
                    break;

                }
            }
        }
        updateView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 18 and 24 are forwarded to the panel's resource handling; results for
        // other codes are ignored here.
        switch (requestCode) {
            case 18:
            case 24:
                mCircleCommentPanelView.processResourceSelect(requestCode, data);
                break;
        }
    }

    /**
     * Dismisses any previous popup, then gives up on a null comment or a missing content view. It
     * hides the keyboard and shows a full-screen action list. Delete shows when canDelete is
     * non-zero, praise when praiseCount is above zero, reply when canReply is set, and ban when
     * canBan is set and the comment's author is not the current user. Every click runs its action,
     * if any, then dismisses.
     */
    private void showCircleDialog(M_Evaluation evaluation, IComment comment) {
        if (isFinishing()) {
            return;
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        if (evaluation == null || findViewById(android.R.id.content) == null) {
            return;
        }
        SoftKeyboardUtil.hideSoftKeyboard(this);
        new XLPopup.Builder(this, mCircleContentView)
                .setLayout(R.layout.circle_dialog_operation_list)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View root, final PopupWindow popupWindow) {
                        // Kept so the next call can dismiss this popup before opening another.
                        mPopupWindow = popupWindow;
                        TextView tv_delete = (TextView) root.findViewById(R.id.tv_circle_delete);
                        TextView tv_praise = (TextView) root.findViewById(R.id.tv_circle_praise);
                        TextView tv_reply = (TextView) root.findViewById(R.id.tv_circle_reply);
                        TextView tv_banOpt = (TextView) root.findViewById(R.id.tv_circle_operate_ban);

                        LinearLayout container = (LinearLayout) root.findViewById(R.id.ll_circle_dialog_container);
                        // When a virtual navigation bar is present, its height becomes the
                        // container's bottom margin, set in place before the popup is laid out, so
                        // the buttons sit above the bar.
                        int bottomMargin = DisplayUtil.getVirtualBarHeight(CircleNewDetailActivity.this);
                        if (bottomMargin > 0) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                            layoutParams.bottomMargin = bottomMargin;
                        }
                        View.OnClickListener theCommentCommentListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.tv_circle_delete) {
                                    CircleUtils.deleteComment(CircleNewDetailActivity.this, evaluation, comment);
                                } else if (v.getId() == R.id.tv_circle_praise) {
                                    CircleUtils.praiseUser(CircleNewDetailActivity.this, null, postId, evaluation.getSchoolId(), evaluation.getCommentId(), null, false);
                                } else if (v.getId() == R.id.tv_circle_reply) {
                                    // Stores the comment id and author as the reply target and
                                    // focuses the input with a "回复" plus user name hint.
                                    showCommentWindow(evaluation.getCommentId(), evaluation.getUserId(), "回复" + evaluation.getUserName());
                                } else if (v.getId() == R.id.tv_circle_oprate_report) {
                                    RxBusManager.getInstance().post(new CircleReportEvent(evaluation.getCommentId(), CircleReportEvent.RESPORT_COMMENT));
                                } else if (v.getId() == R.id.tv_circle_operate_ban) {//禁言
                                    mBanHelper.showBanPopup(evaluation.getUserId(), 2, mPostInfo.getPostId(), evaluation.getCommentId());
                                }
                                popupWindow.dismiss();


                            }
                        };
                        if (CommonUtil.isNotZero(evaluation.getCanDelete())) {
                            tv_delete.setOnClickListener(theCommentCommentListener);
                            tv_delete.setVisibility(View.VISIBLE);
                        } else {
                            tv_delete.setVisibility(View.GONE);
                        }
                        if (CommonUtil.moreThanZero(evaluation.getPraiseCount())) {
                            tv_praise.setOnClickListener(theCommentCommentListener);
                            tv_praise.setVisibility(View.VISIBLE);
                        } else {
                            tv_praise.setVisibility(View.GONE);
                        }
                        if (canReply) {
                            tv_reply.setOnClickListener(theCommentCommentListener);
                            tv_reply.setVisibility(View.VISIBLE);
                        } else {
                            tv_reply.setVisibility(View.GONE);
                        }
                        if (canBan && !LoginManager.getInstance().getUserId().equals(evaluation.getUserId())) {
                            tv_banOpt.setVisibility(View.VISIBLE);
                        } else {
                            tv_banOpt.setVisibility(View.GONE);
                        }
                        // The cancel button and the background root have no own case, so a click
                        // there only dismisses the popup.
                        root.findViewById(R.id.tv_circle_reply).setOnClickListener(theCommentCommentListener);
                        root.findViewById(R.id.tv_circle_cancel).setOnClickListener(theCommentCommentListener);
                        root.findViewById(R.id.tv_circle_oprate_report).setOnClickListener(theCommentCommentListener);
                        tv_banOpt.setOnClickListener(theCommentCommentListener);
                        root.setOnClickListener(theCommentCommentListener);
                    }
                })
                .build().showFullScreen();


    }

    /**
     * An empty hint keeps the window's current hint; the target ids are stored for doCommand.
     */
    private void showCommentWindow(String id, String evaUserId, String hint) {
        if (!TextUtils.isEmpty(hint)) {
            mSingleCommentWindowView.setHint(hint);
        }
        mEvaluationId = id;
        mEvaUserId = evaUserId;
        mSingleCommentWindowView.focusDelay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_circle_detail);
        setStatusBarColor();
        registerObservable();
    }

    @Override
    protected void onDestroy() {
        XLExecutor.removeCallback(mShowPopWindowRunnable);
        RxBusManager.getInstance().unregister(CircleEvent.class, observable);
        RxBusManager.getInstance().unregister(CircleListEvent.class, observableList);
        XLAudioController.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReportHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReportHelper.onPause();
    }

    /**
     * 91dp converted to pixels once at class load; changeRecyclerViewMarginBottom treats it and 0
     * as the only two known states.
     */
    private static final int BOTTOM_MARGIN = DisplayUtil.dip2px(91);


    /**
     * Gives the list a BOTTOM_MARGIN bottom margin when the comment panel is shown and 0 when it
     * is hidden. The margin changes only when it holds the other known value, so setLayoutParams
     * runs only on a real switch and any other margin is left alone.
     */
    void changeRecyclerViewMarginBottom(boolean hasCommentBtn) {

        ViewGroup.LayoutParams layoutParams = mXRecyclerView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        if (hasCommentBtn) {
            if (marginLayoutParams.bottomMargin == 0) {
                marginLayoutParams.bottomMargin = BOTTOM_MARGIN;
                mXRecyclerView.setLayoutParams(marginLayoutParams);
            }
        } else {
            if (marginLayoutParams.bottomMargin == BOTTOM_MARGIN) {
                marginLayoutParams.bottomMargin = 0;
                mXRecyclerView.setLayoutParams(marginLayoutParams);
            }
        }
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    @Override
    public String delegateTag() {
        return getClass().getName() + postId;
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask uploadTask) {
        ProgressUploadView progressUploadView = createProgressUploadView(uploadTask.getDelegateTag(), uploadTask.getTaskId());
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result reResult) {
                RE_CommentCircle reGiveComment = ((RE_CommentCircle) reResult);
                CircleUtils.onCommentSuccess(CircleNewDetailActivity.this, reGiveComment, CircleNewDetailActivity.this);
            }

            @Override
            public void onPublishFailed(String message) {

            }
        });
        return mProgressUploadViews;
    }

    @Override
    public String removeView(String taskId) {
        for (IUploadViewDelegate progressContainer : mProgressUploadViews) {
            if (progressContainer.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(progressContainer);
                mLlUploadHolder.removeView((View) progressContainer);
                return taskId;
            }
        }
        return "";
    }


    /**
     * A single shared instance, so removeCallback can cancel a pending popup both on a new tap and
     * in onDestroy.
     */
    private Runnable mShowPopWindowRunnable = new Runnable() {
        @Override
        public void run() {
            showCircleDialog(mCurrentEvaluationObj, CircleNewDetailActivity.this);
        }
    };
}
