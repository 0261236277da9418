/*
 * Shows a paged list of posts for one space, or a "new posts" feed when LOAD_POST_NEW is set, and
 * places upload progress rows above it while posts are being published. onCreate reads the
 * arguments and registers the event subscriptions, initViews builds the adapter and on the main
 * page binds cached data first, and bindDatas or an event calls refresh. refresh resets the paging
 * cursor mTimeLine and either loads the space description and then the list, or the list alone.
 * handSuccess and bindList then replace or extend the adapter's items. In the new-posts feed a
 * card of suggested spaces is kept near position 15, and bus events patch single posts or reload
 * the list.
 */
package net.fenrezo.space.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.event.NoChildEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.redenvelope.RedEnvelopeConstant;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.cache.XLCacheManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.android.ui.tools.RecyclerCoordinateHelper;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.activity.CirclePostActivity;
import net.fenrezo.space.activity.CirclePostActivityActivity;
import net.fenrezo.space.activity.CirclePostVoteActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.adapter.CircleAdapter;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.AttentionStatusChangeEvent;
import net.fenrezo.space.events.CirCleEssenceEvent;
import net.fenrezo.space.events.CirCleUserDescEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CircleRefreshEvent;
import net.fenrezo.space.events.RefreshNewPost;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.M_CircleInfo;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_PostDetailList;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.circle.CircleItemView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

//空间发布贴
public class CircleFragment extends BaseMainFragment implements View.OnClickListener, IUploadDelegate, LoadingIndicatorView.IListener, XRecyclerView.LoadMoreListener, StickyRefreshListenerHelper.OnRefreshListener {
    /**
     * onActivityResult reads these two result codes from the post screen and opens the vote or
     * activity post screen with the returned intent.
     */
    public static final int RESULT_TO_VOTE = 2001;
    public static final int RESULT_TO_ACTIVITY = 2002;
    public static final int RESULT_TO_UPLOAD = 3002;
    /**
     * This is the only request code that onActivityResult handles; the vote and activity screens
     * are started with it as well, so their results come back through the same branch.
     */
    public static final int REQUEST_POST = 1001;

    /**
     * Extra key carrying mIsMainPage to every post screen this fragment starts.
     */
    public static final String IS_MAIN_PAGE = "IS_MAIN_PAGE";

    /**
     * handSuccess changes the shared publish button only when this listener reports this very
     * instance as current, so several fragments sharing one button don't overwrite each other.
     */
    public interface CurrentFragmentListener {
        CircleFragment getCurrentFragment();
    }

    /**
     * Width is MATCH_PARENT and height is 44dp. The view is added both to the holder layout and
     * to mProgressUploadViews; removeView takes it out of both.
     */
    @NonNull
    private ProgressUploadView createProgressUploadView(String delegateTag, String uploadId) {
        // Each call adds a new row, so two tasks give two rows even when they share a delegate
        // tag.
        ProgressUploadView progressUploadView = new ProgressUploadView(getContext());
        progressUploadView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44)));
        progressUploadView.setDelegateTag(delegateTag);
        progressUploadView.setTaskId(uploadId);
        mLlUploadHolder.addView(progressUploadView);
        mProgressUploadViews.add(progressUploadView);
        return progressUploadView;
    }

    private void uploadResources(final CirclePostFileBean fileBean, IUploadTask task) {
        // On success the list is reloaded without refetching the space description, the count and
        // list events are posted, and a red envelope is requested. The failure callback does
        // nothing here, so the row is left to removeView.
        ProgressUploadView progressUploadView = createProgressUploadView(task.getDelegateTag(), task.getTaskId());
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                RxBusManager.getInstance().post(new CircleListEvent(CircleListEvent.TYPE_REFRESH));
                refresh(false);
                RxBusManager.getInstance().post(new UpdateCountEvent());
                //动态发布成功 领红包
                RedEnvelopeUtils.requestRedEnvelope(getActivity(), RedEnvelopeConstant.ACTION_TYPE_POST_DYNAMIC);

                // Only posts that carried resources post ActRefreshEvent, with the POST_IMG_VIDEO
                // constant.
                if (!CommonUtil.isEmpty(fileBean.resourceList)) {
                    RxBusManager.getInstance().post(new ActRefreshEvent(CircleActActivity.POST_IMG_VIDEO));
                }
            }

            @Override
            public void onPublishFailed(String error) {

            }
        });
    }

    //能添加活动贴   暂时添加的是投票贴
    private void uploadVote(IUploadTask task) {
        // Vote tasks get their own success handling: a toast, an analytics event, the count update
        // and a list reload without the space description.
        ProgressUploadView progressUploadView = createProgressUploadView(task.getDelegateTag(), task.getTaskId());
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                ToastUtil.toastBottom(getContext(), "空间发布成功");
                MobclickAgent.onEvent(getContext(), "circleEvent");
                RxBusManager.getInstance().post(new UpdateCountEvent());
                refresh(false);
            }

            @Override
            public void onPublishFailed(String error) {

            }
        });
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask task) {
        // The task tag picks the row type: a CirclePostFileBean gives a resource row, and the
        // exact string "CirclePostVoteActivity" gives a vote row. Any other tag adds nothing, but
        // the current row list is still returned.
        if (task.getTag() instanceof CirclePostFileBean) {
            uploadResources((CirclePostFileBean) task.getTag(), task);
        } else if (task.getTag() instanceof String) {// 暂时只有投票
            if (TextUtils.equals((String) task.getTag(), "CirclePostVoteActivity")) {
                uploadVote(task);
            }
        }

        // The whole shared row list is returned, not only the row just added.
        return mProgressUploadViews;
    }


    public static final String SPACE_ID = "space_id";
    public static final String TYPE_MARK = "type_mark";//标识查看全部贴，精华
    public static final String SPACE_NAME = "space_name";
    public static final String SPACE_TYPE = "space_type";
    public static final String CIRCLE_TYPE = "circle_type";
    public static final String CREATE_USER_ID = "create_user_id";//创建人id
    /**
     * Built once in onCreate with space id, name, mark and main-page flag; ACTION_JUMP reuses it
     * and may overwrite the name before starting the post screen.
     */
    private Intent mIntent;
    /**
     * Paging cursor: "" asks for the first page. bindList sets it from CircleUtils.getTimeLine
     * after any non-empty page, and refresh and onGetSpaceDescSuccess clear it again.
     */
    private String mTimeLine;
    /**
     * Created in initViews; addView, delegateModels and removeView all work on this one list.
     */
    private List<IUploadViewDelegate> mProgressUploadViews;
    LoadingIndicatorView mLoadingIndicatorView;
    private String mSpaceId;

    public String getMark() {
        // Never returns null, so callers can compare it directly.
        return mMark == null ? "" : mMark;
    }

    private String mMark;
    private String mSpaceName;
    private String mSpaceType;
    private LinearLayout mLlUploadHolder;
    private CurrentFragmentListener mCurrentFragmentListener;
    private ImageView mImageView;
    public static final String LOAD_POST_NEW = "load_post_new";

    public static final String MAIN_PAGE = "main_page";


    public static CircleFragment newInstance() {
        // The bundle is empty but not null, so onCreate still runs its branch: mark becomes "",
        // both flags are false and the space id falls back to the id built from the login user.
        CircleFragment circleFragment = new CircleFragment();

        Bundle bundle = new Bundle();
        circleFragment.setArguments(bundle);

        return circleFragment;
    }

    /**
     * Every value lands in the arguments bundle; onCreate reads them back, so the fragment keeps
     * them when it is recreated from arguments.
     */
    public static CircleFragment newInstance(String spaceId, String spaceName, String mark, String spaceType, String createUserId, boolean isMainPage, boolean loadPostNew) {
        CircleFragment circleFragment = new CircleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SPACE_ID, spaceId);
        bundle.putString(TYPE_MARK, mark);
        bundle.putString(SPACE_NAME, spaceName);
        bundle.putString(SPACE_TYPE, spaceType);
        bundle.putString(CREATE_USER_ID, createUserId);
        bundle.putBoolean(MAIN_PAGE, isMainPage);
        bundle.putBoolean(LOAD_POST_NEW, loadPostNew);
        circleFragment.setArguments(bundle);
        return circleFragment;
    }

    private CircleAdapter mAdapter;
    /**
     * Handed to CircleAdapter in initViews; stopAudio and the item click check use its size and
     * emptiness.
     */
    private List<RE_PostDetail.PostDetailBean> mRE_postDetails = new ArrayList<>();
    /**
     * Index where the suggested-spaces card is inserted once the list is long enough;
     * INTERESTED_SPACE_SIZE caps the card at three spaces.
     */
    private static final int INTERESTED_SPACE_POSITION = 15;
    private static final int INTERESTED_SPACE_SIZE = 3;

    XRecyclerView mXRecyclerView;
    /**
     * onCreate overwrites this from the "PARAM_CURRENT_CIRCLE" argument, which can be null, so
     * onActivityResult checks it before use.
     */
    private M_CircleInfo mCurrentCircle = new M_CircleInfo();

    private boolean mIsMainPage = false;
    private boolean mIsLoadPostNew = false;

    /**
     * Set from the space description in onGetSpaceDescSuccess and read by doAction for
     * "ACTION_IS_SHOW_FAB".
     */
    private boolean mShowFab;//是否显示fab
    /**
     * Starts as the argument value and is replaced by the server's creator id after the space
     * description loads.
     */
    private String paramCreateUserId;//传递过来的创建人id
    /**
     * Keeps the space id argument as passed, before onCreate substitutes a fallback for an empty
     * id; the adapter gets this raw value.
     */
    private String paramSpaceId;//传递过来的空间id
    /**
     * Taken from every list response; handSuccess shows the publish button only when
     * CommonUtil.isOne accepts it.
     */
    private String mIsPublish;//是否可以增加发贴

    private String mUserId;

    /**
     * Exists only when the host activity implements IAppbarOffsetProvider; onResume starts it and
     * onPause stops it.
     */
    private RecyclerCoordinateHelper mCoordinateHelper;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fr_circle;
    }

    // 只用来控制监听 避免重复监听
    private Observable<CircleListEvent> observable;
    /**
     * Each observable is kept in a field so onDestroy can pass the same instance back to
     * RxBusManager.unregister.
     */
    private Observable<CirCleEssenceEvent> mCirCleEssenceEventObservable;
    private Observable<CircleRefreshEvent> mCircleRefreshEventObservable;
    private Observable<ChangeIconEvent> mChangeIconEventObservable;
    private Observable<CirCleUserDescEvent> mDescObservable;
    private Observable<NoChildEvent> mNoChildEventObservable;


    private void registerObservable() {
        // EventBus registration serves the @Subscribe methods below; onDestroy undoes it.
        EventBusManager.register(this);
        observable = RxBusManager.getInstance().register(CircleListEvent.class);
        // Every RxBus subscription observes on the main thread, because each handler touches the
        // adapter or the views.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleListEvent>() {
                    @Override
                    public void call(CircleListEvent event) {
                        // Subscriptions start in onCreate, before the views exist, so events that
                        // arrive earlier are dropped.
                        if (rootView == null) {
                            return;
                        }
                        // An activity-circle refresh that carries a full post replaces the
                        // matching post through refreshPostInfo and skips the id lookup below.
                        if (event.getCircleType() == SpaceConstant.CIRCLE_RANGE_ACTIVITY
                                && event.getType() == CircleListEvent.ACT_REFRESH
                                && event.getPostDetailBean() != null && event.getPostDetailBean().getPostInfo() != null) {
                            //刷新活动内容
                            refreshPostInfo(event.getPostDetailBean());
                            return;
                        }

                        String postId = event.getPostId();
                        if (TextUtils.isEmpty(postId)) {
                            return;
                        }
                        // Linear search by post id. If nothing matches, position stays -1 and the
                        // event is ignored.
                        int position = -1;
                        for (int i = 0; i < mRE_postDetails.size(); i++) {
                            RE_PostDetail.PostDetailBean postDetailBean = mRE_postDetails.get(i);
                            if (postDetailBean != null && postDetailBean.getPostInfo() != null) {
                                if (postId.equals(postDetailBean.getPostInfo().getPostId())) {
                                    position = i;
                                    break;
                                }
                            }
                        }
                        if (position != -1) {
                            if (event.getType() == CircleListEvent.TYPE_DELETE) {
                                mAdapter.removeAt(position);

                                // If the last post is deleted, the plain list shows its empty
                                // view. The new-posts feed sets mNoMoreData instead so that
                                // addOrUpdateInterestedSpaces may place the card in an empty list.
                                if (mAdapter.size() == 0) {
                                    if (!mIsLoadPostNew) {
                                        mAdapter.emptyRecyclerView();
                                    } else {
                                        mNoMoreData = true;
                                        getInterestedSpaces(true);
                                    }
                                }
                            } else {
                                // Any non-delete event replaces the post at the found index. A
                                // null bean leaves the item unchanged, but the list is still
                                // redrawn.
                                RE_PostDetail.PostDetailBean postDetailBean = event.getPostDetailBean();
                                if (postDetailBean != null) {
                                    mAdapter.getObjects().set(position, postDetailBean);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
        // Updates only the user description of the matching activity post; no reload is made.
        mDescObservable = RxBusManager.getInstance().register(CirCleUserDescEvent.class);
        mDescObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CirCleUserDescEvent>() {
                    @Override
                    public void call(CirCleUserDescEvent event) {
                        refreshPostInfo(event.getPostId(), event.getUserDesc());

                    }
                });

        mNoChildEventObservable = RxBusManager.getInstance().register(NoChildEvent.class);
        mNoChildEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NoChildEvent>() {
                    @Override
                    public void call(NoChildEvent event) {
                        // A parent account without child information gets this error state on the
                        // loading view instead of a list.
                        mLoadingIndicatorView.error("操作失败，家长需要提供孩子信息");

                    }
                });

        mCirCleEssenceEventObservable = RxBusManager.getInstance().register(CirCleEssenceEvent.class);
        mCirCleEssenceEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CirCleEssenceEvent>() {
                    @Override
                    public void call(CirCleEssenceEvent event) {
                        // Essence, refresh and icon-change events all call refresh(true), so on
                        // the main page the space description is reloaded as well.
                        refresh(true);
                    }
                });

        mCircleRefreshEventObservable = RxBusManager.getInstance().register(CircleRefreshEvent.class);
        mCircleRefreshEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleRefreshEvent>() {
                    @Override
                    public void call(CircleRefreshEvent event) {
                        refresh(true);
                    }
                });

        mChangeIconEventObservable = RxBusManager.getInstance().register(ChangeIconEvent.class);
        mChangeIconEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeIconEvent>() {
                    @Override
                    public void call(ChangeIconEvent event) {
                        refresh(true);
                    }
                });
    }

    /**
     * Stops at the first post whose id matches and changes its activity description in place. An
     * empty id or an empty adapter returns at once.
     */
    private void refreshPostInfo(String postId, String userDesc) {
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            return;
        }
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            RE_PostDetail.PostDetailBean postDetailBean = mAdapter.get(i);
            if (postDetailBean != null && postDetailBean.getPostInfo() != null) {
                if (TextUtils.equals(postDetailBean.getPostInfo().getPostId(), postId)) {
                    postDetailBean.getPostInfo().getActivity().setUserDescription(userDesc);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Replaces the first post with the same id as newPostDetail; posts without info are skipped,
     * and a null newPostDetail matches nothing.
     */
    private void refreshPostInfo(RE_PostDetail.PostDetailBean newPostDetail) {
        if (mAdapter == null) {
            initViews();
        }
        int itemCount = mAdapter.getObjects().size();
        for (int i = 0; i < itemCount; i++) {
            RE_PostDetail.PostDetailBean postDetailBean = mAdapter.get(i);
            if (postDetailBean != null && postDetailBean.getPostInfo() != null && newPostDetail != null && newPostDetail.getPostInfo() != null) {
                if (postDetailBean.getPostInfo().getPostId().equals(newPostDetail.getPostInfo().getPostId())) {
                    //替换
                    mAdapter.getObjects().set(i, newPostDetail);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * True once a page came back empty. It lets addOrUpdateInterestedSpaces place the card in a
     * list shorter than INTERESTED_SPACE_POSITION, and refresh clears it.
     */
    private boolean mNoMoreData;


    @Override
    public void bindDatas() {
        // Returns before initViews has run, because the loading view is bound there.
        if (mLoadingIndicatorView == null) {
            return;
        }
        // The spinner is shown only while there is nothing to display, so cached or earlier items
        // stay visible during the reload.
        if (mAdapter == null || CommonUtil.isEmpty(mAdapter.getObjects())) {
            mLoadingIndicatorView.loading();
        }
        refresh(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void refresh(boolean spaceRefresh) {
        // A parent whose child student id is empty gets no request at all; NoChildEvent handling
        // shows the error for that case.
        if (LoginManager.getInstance().isParent() && TextUtils.isEmpty(LoginManager.getInstance().getChildrenStudentId())) {
            return;
        }
        // Clears the load-more state, the end flag and the cursor so the next response replaces
        // the list from its first page.
        isLoadMore = false;
        mNoMoreData = false;
        mTimeLine = "";
        // Example: refresh(true) on the main page loads the space description, then the list, and
        // fetches suggested spaces without placing them yet. refresh(false), or any non-main page,
        // loads only the list.
        if (mIsMainPage && spaceRefresh) {
            getSpaceDesc();
            getInterestedSpaces(false);
        } else {
            getData();
        }
    }

    private void getSpaceDesc() {
        // The staff id is sent only for parent accounts; other roles send null.
        String staffId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        Api.ready.getSpace(mCacheKey, mSpaceId, mUserId, staffId).request(new ReqCallBack<Re_Space>() {
            @Override
            public void onReqSuccess(Re_Space re) {
                // The list request waits for this success so it uses the space id and cursor set
                // by onGetSpaceDescSuccess.
                onGetSpaceDescSuccess(re);
                //在头部获取空间信息成功回调后去获取数据
                getData();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure no list request follows, so both refresh indicators are stopped here
                // and the error message is shown.
                if (mXRecyclerView != null) {
                    mXRecyclerView.refreshComplete();
                }
                if (stickyRefreshHelper != null) {
                    stickyRefreshHelper.refreshComplete(CircleFragment.this);
                }
                if (mLoadingIndicatorView != null) {
                    mLoadingIndicatorView.error(errorMsg);
                }
            }
        });
    }

    private void getData() {
        // Both endpoints are called with load type "0"; the cursor alone tells a first page from a
        // later one.
        if (mIsLoadPostNew) {
            getPostInfoNew(mTimeLine, "0");
        } else {
            getPostInfoList(mTimeLine, "0");
        }
    }

    /**
     * Set by onLoadMore and cleared by refresh. It decides whether bindList appends or replaces
     * and which indicator handFail stops.
     */
    private boolean isLoadMore;

    private void getPostInfoList(String beginTime, String loadType) {

        String staffId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        // A cache id is sent only when CommonUtil.isNewTime accepts the cursor; later pages pass
        // null.
        String cacheId = CommonUtil.isNewTime(beginTime) ? mCacheKey : null;
        Api.ready.getPostInfoList(cacheId, mSpaceId, beginTime, mMark, loadType, staffId)
                .request(new ReqCallBack<RE_PostDetailList>() {
                    @Override
                    public void onReqSuccess(RE_PostDetailList result) {
                        handSuccess(result);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        handFail(errorMsg);
                    }
                });
    }

    private void getPostInfoNew(String beginTime, String loadType) {
        String staffId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        //只有刷新的时候才获取缓存
        String cacheId = CommonUtil.isNewTime(beginTime) ? mCacheKey : null;
        Api.ready.getPostInfoNew(cacheId, beginTime, loadType, staffId)
                .request(new ReqCallBack<RE_PostDetailList>() {
                    @Override
                    public void onReqSuccess(RE_PostDetailList result) {
                        handSuccess(result);

                        // A null mInterestedSpaces means the suggestions were never fetched, so
                        // they are fetched and then placed. Otherwise the stored list is placed
                        // right away.
                        if (mInterestedSpaces != null) {
                            addOrUpdateInterestedSpaces();
                        } else {
                            getInterestedSpaces(true);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        handFail(errorMsg);
                    }
                });
    }

    /**
     * Null until the first successful fetch; an empty list means the fetch returned no spaces, and
     * any existing card is then removed.
     */
    private List<SpaceInfo> mInterestedSpaces;
    /**
     * Starts at INTERESTED_SPACE_POSITION and moves down when a short list puts the card at its
     * end.
     */
    private int mInterestedSpacePosition = INTERESTED_SPACE_POSITION;

    private void addOrUpdateInterestedSpaces() {
        // Only the new-posts feed shows the suggestion card.
        if (!mIsLoadPostNew) {
            return;
        }
        // Example: with 8 posts and more pages still to come nothing happens yet. With 8 posts and
        // mNoMoreData set, the card goes to min(8, 15) = 8, the end of the list. With 20 posts it
        // goes to index 15, and the old item 15 moves to 16.
        if (mAdapter.getItemCount() < INTERESTED_SPACE_POSITION && !mNoMoreData) {
            return;
        }
        boolean hasSpaceList = !CommonUtil.isEmpty(mInterestedSpaces);
        RE_PostDetail.PostDetailBean postDetailBean = null;
        if (hasSpaceList) {
            List<SpaceInfo> spaces = mInterestedSpaces;
            // Only the first INTERESTED_SPACE_SIZE spaces go into the card, through a subList view
            // of the stored list.
            if (spaces.size() > INTERESTED_SPACE_SIZE) {
                spaces = spaces.subList(0, INTERESTED_SPACE_SIZE);
            }
            postDetailBean = new RE_PostDetail.PostDetailBean();
            postDetailBean.setMayInterestedSpaces(spaces);
            postDetailBean.setType(SpaceConstant.LIST_TYPE_MAY_INTEREST);
        }
        // A card already at the stored index is replaced, or removed when the new suggestion list
        // is empty; this keeps the feed at one card.
        if (mAdapter.getItemCount() > mInterestedSpacePosition
                && mAdapter.get(mInterestedSpacePosition).getType() == SpaceConstant.LIST_TYPE_MAY_INTEREST) {
            if (hasSpaceList) {
                mAdapter.getObjects().set(mInterestedSpacePosition, postDetailBean);
            } else {
                mAdapter.getObjects().remove(mInterestedSpacePosition);
            }

        } else {
            //有很多数据，并且没有加入兴趣列表， 则加入它
            if (hasSpaceList) {
                // The index can shrink to the list size, so the existence check above looks at the
                // same place next time.
                mInterestedSpacePosition = Math.min(mAdapter.getItemCount(), INTERESTED_SPACE_POSITION);
                mAdapter.getObjects().add(mInterestedSpacePosition, postDetailBean);
            }
        }

        mAdapter.notifyDataSetChanged();

    }

    private void handFail(String errorMsg) {
        // On failure the loaded items stay. Only the indicator of the failed request type is
        // finished, and a full error state appears only for a refresh.
        showOpenApiErrorToast(errorMsg);
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            if (mLoadingIndicatorView != null) {
                mLoadingIndicatorView.error();
            }
            if (stickyRefreshHelper != null) {
                stickyRefreshHelper.refreshComplete(this);
            }
            mXRecyclerView.refreshComplete();
        }
    }

    private String mCacheKey;

    private void handSuccess(RE_PostDetailList result) {
        // success() is called here and again before bindList; both calls come before the items are
        // bound.
        mLoadingIndicatorView.success();

        mIsPublish = result.getIsPublish();
        // The publish button changes only when a listener is set and names this fragment; a
        // fragment hidden behind another one leaves the button alone.
        if (mCurrentFragmentListener != null && mCurrentFragmentListener.getCurrentFragment() != null && mCurrentFragmentListener.getCurrentFragment().equals(this)) {
            if (mImageView != null) {
                // Shown when the response allows publishing and the mark is not "2", the value
                // that switches the adapter into essence mode in initViews.
                if (CommonUtil.isOne(mIsPublish) && !mMark.equals("2")) {
                    mImageView.setVisibility(View.VISIBLE);
                    //重置动画效果
                    mImageView.setScaleY(1);
                    mImageView.setScaleX(1);
                } else {
                    mImageView.setVisibility(View.GONE);
                }
            }
        }

        mLoadingIndicatorView.success();
        bindList(result.getPostInfoList());
    }

    private void bindList(List<RE_PostDetail.PostDetailBean> list) {
        // Load-more path: an empty page ends paging through noMoreLoading and mNoMoreData, and a
        // non-empty page is appended.
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
            if (CommonUtil.isEmpty(list)) {
                mXRecyclerView.noMoreLoading();
                mNoMoreData = true;
            } else {
                mAdapter.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // Refresh path: a non-empty page replaces all items. An empty page shows the empty
            // view in the plain list, while the new-posts feed only sets mNoMoreData.
            mXRecyclerView.refreshComplete();
            if (stickyRefreshHelper != null) {
                stickyRefreshHelper.refreshComplete(this);
            }
            if (CommonUtil.isEmpty(list)) {
                if (!mIsLoadPostNew) {
                    mAdapter.emptyRecyclerView();
                } else {
                    mNoMoreData = true;
                }
            } else {
                mAdapter.clear();
                mAdapter.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
        }
        // The cursor comes from all items in the adapter, not only the new page, and is left
        // unchanged when a page is empty.
        if (!CommonUtil.isEmpty(list)) {
            mTimeLine = CircleUtils.getTimeLine(mAdapter.getObjects());
        }
    }

    private void loadFromCache() {
        // Both reads are asynchronous and use their path prefix plus mCacheKey. A cached space
        // description is applied the same way as a network one.
        XLCacheManager.getAsObjectAsync("circle/space/getSpace" + mCacheKey, new XLCacheManager.ICallBack<Re_Space>() {
            @Override
            public void onGetCache(Re_Space result) {
                if (result == null || result.getWrapper() == null) {
                    return;
                }
                onGetSpaceDescSuccess(result);
            }
        });

        // Cached posts are bound only when present and non-empty; isLoadMore is still false at
        // this point, so bindList treats them as a refresh.
        XLCacheManager.getAsObjectAsync((mIsLoadPostNew ? "circle/viewWatchPostInfo" : "circle/getPostInfos") + mCacheKey, new XLCacheManager.ICallBack<RE_PostDetailList>() {
            @Override
            public void onGetCache(RE_PostDetailList result) {
                if (result == null || CommonUtil.isEmpty(result.getPostInfoList())) {
                    return;
                }
                bindList(result.getPostInfoList());
            }
        });
    }


    @Override
    protected void initViews() {
        // The row list is created here, so upload delegate calls rely on initViews having run.
        mProgressUploadViews = new ArrayList<>();
        mXRecyclerView = (XRecyclerView) bindView(R.id.xrc_circle);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_circle_list);
        mLlUploadHolder = (LinearLayout) bindView(R.id.ll_upload_holder_circle);
        mLoadingIndicatorView.setErrorEmptyRefreshListener(this);
        // The loading view is bound to this fragment and the recycler view here; onErrorReLoadData
        // is its retry entry.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);


        // The adapter gets the raw space id argument rather than the fallback id, together with
        // the creator id known at this point.
        mAdapter = new CircleAdapter(mRE_postDetails, paramSpaceId, paramCreateUserId);
        if ("2".equals(mMark)) {
            mAdapter.setIsEssence(true);
        }
        if (getActivity() instanceof IAppbarOffsetProvider) {
            mCoordinateHelper = new RecyclerCoordinateHelper((IAppbarOffsetProvider) getActivity(), mXRecyclerView);
        }
        mXRecyclerView.setAdapter(mAdapter);
        // With automatic notification switched off, each change made in this class is followed by
        // an explicit notifyDataSetChanged.
        mAdapter.setNotifyOnChange(false);
        mXRecyclerView.setLoadMoreListener(this);
        // The built-in pull-to-refresh is disabled and its header removed; refreshes come through
        // the sticky helper's onRefresh.
        mXRecyclerView.setPullRefreshEnabled(false);
        mXRecyclerView.removeRefreshHeader();

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<RE_PostDetail.PostDetailBean>() {
            @Override
            public void onItemClick(EfficientAdapter<RE_PostDetail.PostDetailBean> adapter, View v, RE_PostDetail.PostDetailBean item, int position) {
                // Empty placeholder items, type 2 items and the suggestion card ignore taps; other
                // items open the detail screen with the item as "data".
                if (CommonUtil.isEmpty(mRE_postDetails) || item.isDataEmpty()) {
                    return;
                }
                if (item.getType() == 2 || item.getType() == SpaceConstant.LIST_TYPE_MAY_INTEREST) {
                    return;//不响应点击
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", item);
                turnToActivity(CircleNewDetailActivity.class, bundle);
            }
        });

        if (mIsMainPage) {
            // Example: user "u1" in space "s1" gives the key "u1&s1", appended to each cache path
            // in loadFromCache.
            mCacheKey = String.format("%s&%s", LoginManager.getInstance().getUserId(), mSpaceId);
            loadFromCache();
        } else {
            // Pages other than the main page hide the error button and icon, so an error there
            // shows neither.
            mLoadingIndicatorView.setErrorButtonVisible(View.GONE);
            mLoadingIndicatorView.setErrorIconVisible(View.GONE);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default and only the subscriptions are
        // registered.
        if (getArguments() != null) {
            mCurrentCircle = (M_CircleInfo) getArguments().getSerializable("PARAM_CURRENT_CIRCLE");
            mIsMainPage = getArguments().getBoolean(MAIN_PAGE, false);
            mIsLoadPostNew = getArguments().getBoolean(LOAD_POST_NEW, false);

            mMark = getArguments().getString(TYPE_MARK, "");
            mSpaceId = getArguments().getString(SPACE_ID);
            paramCreateUserId = getArguments().getString(CREATE_USER_ID);
            paramSpaceId = mSpaceId;
            if (TextUtils.isEmpty(mSpaceId)) {
                // An empty space id is replaced by a fixed prefix followed by the login user id,
                // while paramSpaceId keeps the empty value.
                mSpaceId = "8:" + LoginManager.getInstance().getUserId();
            }

            mUserId = LoginManager.getInstance().getUserId();
            mSpaceName = getArguments().getString(SPACE_NAME, "");
            mSpaceType = getArguments().getString(SPACE_TYPE, "");
            // The intent for "ACTION_JUMP" is built once here, so the extras hold the values known
            // at creation.
            mIntent = new Intent();
            mIntent.putExtra(SPACE_ID, mSpaceId);
            mIntent.putExtra(SPACE_NAME, mSpaceName);
            mIntent.putExtra(TYPE_MARK, mMark);
            mIntent.putExtra(IS_MAIN_PAGE, mIsMainPage);
        }
        // Registered once per fragment instance; onDestroy pairs each registration with an
        // unregister.
        registerObservable();
    }

    private String mDelegateTag;

    /**
     * The tag joins space id, class name and mark. Space "s1" with mark "2" gives
     * "s1net.fenrezo.space.fragment.CircleFragment2", so lists of one space with different marks get
     * separate upload rows. A null space id is replaced by "" before joining.
     */
    @Override
    public String delegateTag() {
        if (mSpaceId == null) {
            mSpaceId = "";
        }
        mDelegateTag = mSpaceId + getClass().getName() + mMark;
        return mDelegateTag;
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Only "ACTION_IS_SHOW_FAB" can return true, when mShowFab is set; the other actions and
        // unknown ones return false.
        boolean result = false;
        switch (action) {
            case "ACTION_SCROLL_TOP":
                mXRecyclerView.smoothScrollToPosition(0);
                break;
            case "ACTION_JUMP":
                // Without arguments mIntent was never built, so the jump does nothing.
                if (mIntent == null) {
                    return result;
                }
                if (getActivity() instanceof SpaceMemberDetailActivity) {
                    mIntent.putExtra(CircleFragment.SPACE_NAME, getSpaceName());
                }
                turnToActivityForResult(CirclePostActivity.class, REQUEST_POST, mIntent);
                break;
            case "ACTION_IS_SHOW_FAB":
                result = mShowFab;
                break;
            case "ACTION_ON_FAB_CLICK":
                // The FAB path sends only the main-page flag and none of the space extras that
                // mIntent carries.
                Intent intent = new Intent();
                intent.putExtra(IS_MAIN_PAGE, mIsMainPage);
                turnToActivityForResult(CirclePostActivity.class, REQUEST_POST, intent);
                break;
        }
        return result;
    }

    public String getSpaceName() {
        // Inside SpaceMemberDetailActivity the name is read from the activity each time and
        // stored, so later calls see it too.
        if (getActivity() instanceof SpaceMemberDetailActivity) {
            mSpaceName = ((SpaceMemberDetailActivity) getActivity()).getSpaceName();
        }
        return mSpaceName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_POST:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The plain list posts RefreshNewPost so that new-posts feed instances
                        // reload through onPostSuccessEvent; this instance reloads without the
                        // space description.
                        if (!mIsLoadPostNew) {
                            EventBusManager.post(new RefreshNewPost());
                        }
                        refresh(false);
                        break;
                    case RESULT_TO_VOTE:
                        // The returned intent is reused as the starting intent; the current circle
                        // goes in only when it has a name.
                        if (mCurrentCircle != null && !TextUtils.isEmpty(mCurrentCircle.circleName)) {
                            data.putExtra("PARAM_CURRENT_CIRCLE", mCurrentCircle);
                        }
                        data.putExtra(TYPE_MARK, mMark);
                        data.putExtra(IS_MAIN_PAGE, mIsMainPage);
                        turnToActivityForResult(CirclePostVoteActivity.class, REQUEST_POST, data);
                        break;
                    case RESULT_TO_ACTIVITY:
                        if (mCurrentCircle != null && !TextUtils.isEmpty(mCurrentCircle.circleName)) {
                            data.putExtra("PARAM_CURRENT_CIRCLE", mCurrentCircle);
                        }
                        data.putExtra(TYPE_MARK, mMark);
                        data.putExtra(IS_MAIN_PAGE, mIsMainPage);
                        turnToActivityForResult(CirclePostActivityActivity.class, REQUEST_POST, data);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper stickyRefreshHelper) {
        // The helper is stored so completion can be reported to it after the request; returning
        // false leaves completion to that later call.
        this.stickyRefreshHelper = stickyRefreshHelper;
        bindDatas();
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the error view always shows the spinner and reloads the space description as
        // well.
        mLoadingIndicatorView.loading();
        refresh(true);
    }

    @Override
    public void onLoadMore() {
        // Continues from mTimeLine; bindList then appends the page or ends paging.
        isLoadMore = true;
        getData();
    }

    StickyRefreshListenerHelper stickyRefreshHelper;

    @Override
    public void onResume() {
        super.onResume();
        //动态贴成功 领红包
        RedEnvelopeUtils.getRedEnvelope(getActivity(), RedEnvelopeConstant.ACTION_TYPE_POST_DYNAMIC);
        if (mCoordinateHelper != null) {
            mCoordinateHelper.start();
        }
    }

    public void setCurrentFragmentListener(CurrentFragmentListener currentFragmentListener) {
        mCurrentFragmentListener = currentFragmentListener;
    }

    public void setImageView(ImageView imageView) {
        mImageView = imageView;
    }

    public String getIsPublish() {
        return mIsPublish;
    }

    @Override
    public void onDestroy() {
        // The first two subscriptions are created without a condition in onCreate, so they are
        // unregistered without null checks.
        RxBusManager.getInstance().unregister(CircleListEvent.class, observable);
        RxBusManager.getInstance().unregister(CirCleUserDescEvent.class, mDescObservable);
        if (mCirCleEssenceEventObservable != null) {
            RxBusManager.getInstance().unregister(CirCleEssenceEvent.class, mCirCleEssenceEventObservable);
        }
        if (mNoChildEventObservable != null) {
            RxBusManager.getInstance().unregister(NoChildEvent.class, mNoChildEventObservable);
        }
        if (mChangeIconEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeIconEvent.class, mChangeIconEventObservable);
        }
        if (mCircleRefreshEventObservable != null) {
            RxBusManager.getInstance().unregister(CircleRefreshEvent.class, mCircleRefreshEventObservable);
        }
        // EventBus is unregistered before the base class tears down, matching the registration in
        // registerObservable.
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCoordinateHelper != null) {
            mCoordinateHelper.stop();
        }
    }

    @Override
    public boolean isDelegate() {
        // Only fragments that are not the main page act as upload delegates.
        return !mIsMainPage;
    }

    @Override
    public String removeView(String taskId) {
        // The method returns right after removing, so the loop never goes on over the list it just
        // changed.
        for (IUploadViewDelegate progressUploadView : mProgressUploadViews) {
            if (progressUploadView.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(progressUploadView);
                mLlUploadHolder.removeView((View) progressUploadView);
                return taskId;
            }
        }
        // "" tells the caller that no row had this task id.
        return "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionStatusChangeEvent(AttentionStatusChangeEvent event) {
        // Acts only when the followed or unfollowed space is one of the suggested spaces; then the
        // suggestions are fetched again and the card is updated.
        if (CommonUtil.isEmpty(mInterestedSpaces)) {
            return;
        }
        boolean hasSpace = CollectionUtil.contains(mInterestedSpaces, new CollectionUtil.Predicate<SpaceInfo>() {
            @Override
            public boolean test(SpaceInfo spaceInfo) {
                return spaceInfo != null && CommonUtil.equals(spaceInfo.getId(), event.spaceId);
            }
        });
        if (hasSpace) {
            getInterestedSpaces(true);
        }
    }

    private void getInterestedSpaces(final boolean needUpdate) {
        // Plain lists never fetch suggestions, so mInterestedSpaces stays null there.
        if (!mIsLoadPostNew) {
            return;
        }

        Api.ready.getInterestedSpaces(1).request(new ReqCallBack<RE_InterestedSpaces>() {
            @Override
            public void onReqSuccess(RE_InterestedSpaces result) {
                // A response without a wrapper is handled as a failure, which does nothing, so the
                // earlier suggestions stay.
                if (result.wrapper == null) {
                    onReqFailed("");
                    return;
                }
                mInterestedSpaces = SpaceUtils.getInterestedSpaces(result.wrapper);
                // refresh(true) passes false, so the spaces are only stored; the card is placed
                // after the next new-posts page arrives.
                if (needUpdate) {
                    addOrUpdateInterestedSpaces();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    private void onGetSpaceDescSuccess(Re_Space re) {
        // The server's space id replaces the argument or fallback id, and later list requests use
        // it.
        mSpaceId = re.getWrapper().getId();
        mShowFab = CommonUtil.isOne(re.getWrapper().getIsPublish());
        paramCreateUserId = re.getWrapper().getCreateUserId();
        // The FAB is refreshed through the parent only when publishing is allowed; a false flag
        // leaves the FAB as it was.
        if (mShowFab && mParent != null) {
            mParent.getFab(this).refreshFabVisual(this);
        }
        // The cursor is cleared so the list request that follows starts from the first page.
        mTimeLine = "";
    }


    public void stopAudio() {
        // Runs only while audio is playing. Each index up to the list size is looked up in the
        // layout manager, and items that are not laid out return null and are skipped.
        if (XLAudioController.getInstance().isPlaying()) {
            for (int i = 0; i < mRE_postDetails.size(); i++) {
                View circleItemView = ((LinearLayoutManager) mXRecyclerView.getLayoutManager()).findViewByPosition(i);
                if (circleItemView != null && circleItemView instanceof CircleItemView) {
                    ((CircleItemView) circleItemView).stopPlay();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostSuccessEvent(RefreshNewPost event) {
        // Only the new-posts feed reacts, reloading without the space description, since the
        // posting fragment has already refreshed its own list.
        if (mIsLoadPostNew) {
            refresh(false);
        }
    }
}
