/*
 * Shows the signed-in user's own space: a cover header, an optional banner and a ViewPager of tab
 * pages whose titles come from the server's space data. bindDatas shows the loading state, applies
 * any cached copy and then requests fresh data, and both paths end in setData. setData rebinds the
 * cover and rebuilds the pager only when the titles change or a rebuild was flagged.
 * Pull-to-refresh and several RxBus events all lead to requestData, while EventBus banner changes
 * patch the cover in place before a reload. As upload delegate it adds one progress view per
 * upload task and posts refresh events when a publish succeeds; bus subscriptions are made in
 * onCreate and released in onDestroy.
 */
package net.fenrezo.space.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.event.NoChildEvent;
import net.fenrezo.android.common.event.ScrollEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeConstant;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.cache.XLCacheManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.custom.RatioImageView;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.BannerChangeEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CircleRefreshEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.re.Re_ShortSpace;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.circle.SpaceCoverView;
import net.fenrezo.space.view.circle.cover.MySpaceCoverFactory;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 我的空间
 */
public class MySpaceFragment extends BaseMainFragment implements IUploadDelegate
        , LoadingIndicatorView.IListener
        , StickyNavLayout.StickyNavLayoutListener
        , CircleFragment.CurrentFragmentListener {

    /**
     * Pager index of the page that receives the FAB-click action and that slideToNewPost jumps to;
     * also the starting value of mCurPageIndex.
     */
    public static final int PAGE_INDEX_POST_NEW = 0;


    /**
     * These Observables are kept only so unRegisterObservable can pass the same instances back to
     * RxBusManager; each is obtained in registerObservable.
     */
    private Observable<UpdateCountEvent> mCountEventObservable;
    private Observable<ChangeChildEvent> mChangeChildEventObservable;
    private Observable<CircleRefreshEvent> mCircleRefreshEventObservable;
    private Observable<ChangeIconEvent> mChangeIconEventObservable;
    private Observable<NoChildEvent> mNoChildEventObservable;

    private LoadingIndicatorView mLoadingIndicatorView;
    private SpaceCoverView<Re_ShortSpace.SpaceBean> mSpaceCoverView;
    private MySpaceCoverFactory mCoverFactory;
    private ViewPager mViewPager;
    private RatioImageView mIvBannerView;
    private StickyNavLayout mStickyNavLayout;
    @SuppressWarnings("FieldCanBeLocal")
    private SpaceCoverRefreshListener mCoverRefreshListener = new SpaceCoverRefreshListener();
    /**
     * Container that receives one ProgressUploadView per upload task; views are added in
     * uploadResources and uploadVote and taken out in removeView.
     */
    private LinearLayout mLlUploadHolder;

    /**
     * Titles the current adapter was built from; initAdapter compares new titles with these using
     * Arrays.equals to decide whether to rebuild.
     */
    private String[] mPageTitleArray;
    private XLBaseFragmentPagerAdapter mXLFragmentPagerAdapter;

    /**
     * Index of the last selected page, set by ViewPagerChangeListener and read back from the pager
     * after each rebuild in initAdapter.
     */
    private int mCurPageIndex = PAGE_INDEX_POST_NEW;
    /**
     * Last space data applied by setData; null until cache or server data arrives, and read by the
     * cover head click and by onBannerChangeEvent.
     */
    private Re_ShortSpace.SpaceBean mReSpace;
    /**
     * Forces initAdapter to rebuild even when the titles are equal; starts true so the first data
     * builds the pager, is cleared after each rebuild and set again by ChangeChildEvent.
     */
    private boolean isNeedRebuildPage = true;
    /**
     * Minimum absolute dy in pixels before scrollDy posts a ScrollEvent; 10 holds only until
     * initParams replaces it.
     */
    private int mMinScrollDistance = 10;

    public static MySpaceFragment newInstance() {
        return new MySpaceFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.space_fragment_my_space;
    }

    @Override
    protected void initParams(@Nullable Bundle arguments) {
        super.initParams(arguments);
        // The threshold becomes 5dp converted to pixels, so the same physical scroll distance
        // triggers a ScrollEvent on any screen density.
        mMinScrollDistance = DisplayUtil.dip2px(5);
    }

    @Override
    protected void initViews() {

        mViewPager = bindView(R.id.my_space_view_pager);
        mViewPager.addOnPageChangeListener(new ViewPagerChangeListener());
        // Pages within three positions of the current one stay created instead of being destroyed
        // when they go off-screen.
        mViewPager.setOffscreenPageLimit(3);
        mStickyNavLayout = bindView(R.id.cl_edu_space);
        mLoadingIndicatorView = bindView(R.id.loading_eduManager);
        mLlUploadHolder = bindView(R.id.ll_upload_holder_circle);

        // This fragment is the indicator's listener; a retry from its error state arrives in
        // onErrorReLoadData, which re-runs bindDatas.
        mLoadingIndicatorView.readyForWork(this, mStickyNavLayout);
        mSpaceCoverView = bindView(R.id.view_edu_space_cover);
        mIvBannerView = bindView(R.id.iv_space_advert_banner);
        // One listener object handles both the start of a pull-refresh and its completion
        // callback.
        mStickyNavLayout.addRefreshListener(mCoverRefreshListener);
        mStickyNavLayout.setCompleteListener(mCoverRefreshListener);
        mStickyNavLayout.setStickyNavLayoutListener(this);
    }

    @Override
    public void bindDatas() {
        // Order matters: show the loading state, apply any cached copy, then request; a cached
        // result can fill the screen first and the network reply overwrites it.
        mLoadingIndicatorView.loading();
        loadCache();
        requestData();
    }

    private void loadCache() {
        // The cache key is the endpoint path plus the user id, so each account reads its own
        // cached space.
        XLCacheManager.getAsObjectAsync("circle/space/getShortSpace" + LoginManager.getInstance().getUserId(),
                new XLCacheManager.ICallBack<Re_ShortSpace>() {
                    @Override
                    public void onGetCache(Re_ShortSpace result) {
                        // With no cached entry nothing is applied and the loading state stays
                        // until the network reply.
                        if (result != null) {
                            setBannerMark(result);
                            if (result.spaceDTO != null) {
                                setData(result.spaceDTO);
                            }
                        }
                    }
                });
    }

    /**
     * 空间封面的下拉刷新监听，数据返回后通知刷新完成
     */
    private class SpaceCoverRefreshListener implements StickyRefreshListenerHelper.OnRefreshCompleteListener
            , StickyRefreshListenerHelper.OnRefreshListener {

        /**
         * Helper handed in by the last onRefresh; null until the user first pulls, and
         * refreshComplete does nothing while it is null.
         */
        private StickyRefreshListenerHelper mStickyRefreshListenerHelper;

        @Override
        public void onRefreshComplete() {

        }

        public void refreshComplete() {
            if (mStickyRefreshListenerHelper != null) {
                mStickyRefreshListenerHelper.refreshComplete(this);
            }
        }

        @Override
        public boolean onRefresh(StickyRefreshListenerHelper helper) {
            this.mStickyRefreshListenerHelper = helper;
            requestData();
            return false;
        }
    }


    @Override
    public boolean doAction(String action, Object extra) {
        switch (action) {
            case "ACTION_SCROLL_TOP":
                if (mXLFragmentPagerAdapter != null && mViewPager != null) {
                    Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
                    // Only CircleFragment pages take scroll-to-top; any other page type falls
                    // through to false.
                    if (fragment != null && fragment instanceof CircleFragment) {
                        return ((CircleFragment) fragment).doAction(action, extra);
                    }
                } else {
                    return false;
                }
                break;
            case "ACTION_JUMP":
            case "ACTION_ON_FAB_CLICK":
                if (mXLFragmentPagerAdapter != null && mViewPager != null) {

                    // Uses the page index recorded by ViewPagerChangeListener (and reset when the
                    // pager is rebuilt), not the ViewPager's current item.
                    Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(mCurPageIndex);
                    if (fragment != null) {
                        // Whichever of the two actions arrived, page 0 receives
                        // ACTION_ON_FAB_CLICK and every other page receives ACTION_JUMP, with a
                        // null extra; e.g. a FAB tap while page 2 is selected becomes ACTION_JUMP
                        // on page 2.
                        action = mCurPageIndex == PAGE_INDEX_POST_NEW ?
                                "ACTION_ON_FAB_CLICK" : "ACTION_JUMP";
                        return ((XLBaseFragment) fragment).doAction(action, null);
                    }
                } else {
                    return false;
                }
                break;
            case "ACTION_IS_SHOW_FAB":
                if (mXLFragmentPagerAdapter != null && mViewPager != null) {
                    Fragment fragmentItem = mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
                    // instanceof also rejects a null result when the current page has no fragment
                    // yet.
                    if (fragmentItem instanceof XLBaseFragment) {
                        return ((XLBaseFragment) fragmentItem).doAction(action, extra);
                    }
                } else {
                    return false;
                }
                break;
        }
        return false;
    }

    private void requestData() {
        getShortSpace();
    }

    /**
     * 获取我的空间
     */
    private void getShortSpace() {
        // roleId stays null for users who are not parents and is sent as null.
        String roleId = null;
        // 家长需要传递角色对应的Id
        if (LoginManager.getInstance().isParent()) {
            roleId = LoginManager.getInstance().getIdByRole();
        }
        String userId = LoginManager.getInstance().getUserId();
        Api.ready.getShortSpace(userId, "", "", roleId)
                .request(new ReqCallBack<Re_ShortSpace>() {
                    @Override
                    public void onReqSuccess(Re_ShortSpace result) {
                        dismissLoadingDlg();
                        // 后台返回值 spaceDTO 可能为null
                        if (result.spaceDTO == null) {
                            // On an empty reply the indicator shows an error and whatever cover,
                            // banner and pages were applied before, for instance from cache, are
                            // left as they were.
                            mLoadingIndicatorView.error();
                            mCoverRefreshListener.refreshComplete();
                        } else {
                            mLoadingIndicatorView.success();
                            setBannerMark(result);
                            setData(result.spaceDTO);
                            // Also called on an empty reply and on failure, so a pull refresh
                            // always ends.
                            mCoverRefreshListener.refreshComplete();

                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        mLoadingIndicatorView.error(errorMsg);
                        mCoverRefreshListener.refreshComplete();

                        // Only the banner is hidden on failure; a cover and pages from cache or an
                        // earlier reply remain.
                        mIvBannerView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 设置广告栏信息
     */
    private void setBannerMark(@NonNull Re_ShortSpace result) {
        // Only the first entry of activityUrlDTOs is shown; an empty list, or a first entry
        // without a small image URL, hides the banner.
        if (CommonUtil.isEmpty(result.activityUrlDTOs)) {
            mIvBannerView.setVisibility(View.GONE);
        } else {
            final M_LinkImage linkImage = result.activityUrlDTOs.get(0);
            if (TextUtils.isEmpty(linkImage.getSmallImgUrl())) {
                mIvBannerView.setVisibility(View.GONE);
            } else {
                ImageManager.loadDrawable(getActivity(), linkImage.getSmallImgUrl(), new ILoadingCallback() {
                    @Override
                    public void onSuccess(Drawable resource, Bitmap bitmap) {
                        // The ratio is the bitmap's width over its height, e.g. a 750×150 image
                        // gives 5.0, so the view takes the image's shape.
                        mIvBannerView.setRatio(1.0f * bitmap.getWidth() / bitmap.getHeight());
                        mIvBannerView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                // The view is shown before the image finishes loading; onFail does nothing, so on
                // failure it stays visible with whatever image it already had.
                mIvBannerView.setVisibility(View.VISIBLE);
                mIvBannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click opens the link's page URL in the common web view, titled with
                        // the link's title.
                        CommonWebViewActivity.start(getActivity(), linkImage.getTitle(), linkImage.getPageUrl());
                    }
                });
            }
        }
    }

    /**
     * Stores the space, rebinds the cover, then derives the tab titles from the space and passes
     * them to initAdapter, which may keep the existing pages.
     */
    private void setData(@NonNull Re_ShortSpace.SpaceBean reSpace) {
        mReSpace = reSpace;
        updateSpaceCoverView(reSpace);
        String[] titles = CircleUtils.getSpaceTittlesInMainCircle(reSpace, getActivity());
        initAdapter(titles);
    }

    /**
     * Builds a new adapter when the titles differ from mPageTitleArray or a rebuild is flagged,
     * and returns true only then. E.g. cached titles [A, B] followed by a server reply with [A, B]
     * and the flag cleared keep the current pages, while a reply with [A, B, C] builds a new
     * adapter.
     */
    private boolean initAdapter(@Size @NonNull String[] pagetitleStrings) {
        boolean hasChanged = false;
        if (!Arrays.equals(mPageTitleArray, pagetitleStrings) || isNeedRebuildPage) {
            mPageTitleArray = pagetitleStrings;
            // Titles and space are captured into finals, so this adapter keeps building pages from
            // the set it was made with even after later replies replace mReSpace.
            final String[] pageTitle = pagetitleStrings;
            final Re_ShortSpace.SpaceBean reSpace = mReSpace;
            XLBaseFragmentPagerAdapter adapter = new XLBaseFragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return pageTitle.length;
                }

                @NonNull
                @Override
                protected Fragment getFragmentItem(int position) {
                    // Each page fragment is created from its title and the captured space;
                    // CircleFragment pages get this fragment as their CurrentFragmentListener.
                    Fragment fragmentByTittle = CircleUtils.getFragmentByTittle(pageTitle[position], reSpace, getActivity(), true);
                    if (fragmentByTittle instanceof CircleFragment) {
                        ((CircleFragment) fragmentByTittle).setCurrentFragmentListener(MySpaceFragment.this);
                    }
                    return fragmentByTittle;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return pageTitle[position];
                }
            };
            boolean hasAdapter = mXLFragmentPagerAdapter != null;
            if (hasAdapter) {
                // The previous adapter's pages are cleared before the new adapter is attached.
                mXLFragmentPagerAdapter.removeExistAll();
            }
            mViewPager.setAdapter(adapter);
            // Read back from the pager so the jump and FAB branches of doAction target a page of
            // the new adapter.
            mCurPageIndex = mViewPager.getCurrentItem();
            isNeedRebuildPage = false;
            mXLFragmentPagerAdapter = adapter;
            XLTabLayout xlTabLayout = getXLTabLayout();
            if (xlTabLayout != null) {
                // The tab strip is hidden for zero or one title; otherwise the first build sets
                // the tabs up with the pager and later builds switch the existing tab layout over
                // to it.
                if (pagetitleStrings.length <= 1) {
                    xlTabLayout.setVisibility(View.GONE);
                } else {
                    xlTabLayout.setVisibility(View.VISIBLE);
                    if (hasAdapter) {
                        xlTabLayout.switchViewPager(mViewPager);
                    } else {
                        xlTabLayout.setupWithViewPager(mViewPager);
                    }
                }
            }
            hasChanged = true;
        }
        return hasChanged;
    }

    @Nullable
    private XLTabLayout getXLTabLayout() {

        // The tab layout belongs to the cover factory, so this is null until the first
        // updateSpaceCoverView; setData always calls that before initAdapter.
        if (mCoverFactory == null) {
            return null;
        }
        return mCoverFactory.getXLTabLayout();
    }

    private void updateSpaceCoverView(@NonNull Re_ShortSpace.SpaceBean speceBean) {
        // On the first data only: create the factory, fill the cover view with its content, bind
        // the sticky layout's key views and set the head-click listener; later calls only rebind
        // the data.
        if (mCoverFactory == null) {
            mCoverFactory = new MySpaceCoverFactory();
            mSpaceCoverView.resetContent();
            mSpaceCoverView.initContent(mCoverFactory);
            // Runs after initContent, so the cover content it refers to is already in place.
            bindNavLayoutKeyViewId();
            mSpaceCoverView.setCoverListener(new SpaceCoverView.CoverListener() {
                @Override
                public void onHeadClick() {
                    // Reads the field at click time, so the click opens the latest space rather
                    // than the one present when the listener was set.
                    if (mReSpace != null) {
                        CircleUtils.turnToSpaceActivityFromPhoto(getActivity(), mReSpace.getId(), true);
                    }
                }
            });
        }
        mSpaceCoverView.bindData(speceBean);

    }

    private void bindNavLayoutKeyViewId() {
        // Tells the sticky layout which views are the top header, the tab indicator, the scrolling
        // pager and the cover's load-more image.
        mStickyNavLayout.bindKeyViewId(R.id.my_space_top_view,
                R.id.id_stickynavlayout_indicator,
                R.id.my_space_view_pager,
                mSpaceCoverView.getLoadMoreImageViewId());
    }

    @Override
    public void onErrorReLoadData() {
        // Retry repeats the whole load sequence: loading state, cache, request.
        bindDatas();
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    private List<IUploadViewDelegate> mProgressUploadViews = new ArrayList<>();

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        // Returns the live list, so callers see views added and removed later.
        return mProgressUploadViews;
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask task) {
        // A task tagged with the string "CirclePostVoteActivity" gets vote handling and one tagged
        // with a CirclePostFileBean gets resource handling; any other tag adds no view, and the
        // current list is returned in every case.
        if (task.getTag() instanceof String && TextUtils.equals((String) task.getTag(), "CirclePostVoteActivity")) {
            uploadVote(task);
        } else if (task.getTag() instanceof CirclePostFileBean) {
            CirclePostFileBean event = (CirclePostFileBean) task.getTag();
            uploadResources(event, task);
        }

        return mProgressUploadViews;
    }

    private void uploadResources(final CirclePostFileBean event, final IUploadTask task) {
        // Each task gets its own progress view keyed by delegate tag and task id; removeView later
        // finds it by that task id.
        ProgressUploadView holderView = ProgressUploadView.create(getContext(), task.getDelegateTag(), task.getTaskId());
        mLlUploadHolder.addView(holderView);
        mProgressUploadViews.add(holderView);
        //设置发布结果回调
        holderView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                // On success this refreshes circle lists and counts, requests a red envelope for
                // posting, refreshes the activity listing only when the post had resources, and
                // refreshes this space. This fragment's own subscriptions turn UpdateCountEvent
                // and CircleRefreshEvent each into a requestData call.
                RxBusManager.getInstance().post(new CircleListEvent(CircleListEvent.TYPE_REFRESH));
                RxBusManager.getInstance().post(new UpdateCountEvent());
                RedEnvelopeUtils.requestRedEnvelope(getActivity(), RedEnvelopeConstant.ACTION_TYPE_POST_DYNAMIC);

                if (!CommonUtil.isEmpty(event.resourceList)) {
                    RxBusManager.getInstance().post(new ActRefreshEvent(CircleActActivity.POST_IMG_VIDEO));
                }
                RxBusManager.getInstance().post(new CircleRefreshEvent());
            }

            @Override
            public void onPublishFailed(String message) {

            }
        });

    }


    private void uploadVote(final IUploadTask task) {
        ProgressUploadView holderView = ProgressUploadView.create(getContext(), task.getDelegateTag(), task.getTaskId());
        mLlUploadHolder.addView(holderView);
        mProgressUploadViews.add(holderView);
        //设置发布结果回调
        holderView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                // A vote that publishes shows a toast and logs an analytics event, then posts the
                // count and refresh events that this fragment also receives.
                ToastUtil.toastBottom(getContext(), "空间发布成功");
                MobclickAgent.onEvent(getContext(), "circleEvent");
                RxBusManager.getInstance().post(new UpdateCountEvent());
                RxBusManager.getInstance().post(new CircleRefreshEvent());
            }

            @Override
            public void onPublishFailed(String message) {

            }
        });

    }

    @Subscribe
    public void onBannerChangeEvent(BannerChangeEvent event) {
        // Ignores banner changes for other spaces and any that arrive before data has loaded.
        if (mReSpace == null || !TextUtils.equals(event.spaceId, mReSpace.getId())) {
            return;
        }

        // Patches the banners on the stored space and redraws the cover at once, then still
        // requests fresh data so the rest of the page matches the server.
        mReSpace.setBanner1(event.appBanner1);
        mReSpace.setBanner2(event.appBanner2);

        if (mSpaceCoverView != null) {
            mSpaceCoverView.refreshBanner(mReSpace);
        }
        requestData();
    }


    @Override
    public String delegateTag() {
        return MySpaceFragment.class.getName();
    }

    @Override
    public String removeView(String taskId) {
        // Removes the first view whose task id matches and returns that id, or an empty string
        // when none matches; it returns right after removing, so the loop never continues over the
        // changed list.
        for (IUploadViewDelegate delegate : mProgressUploadViews) {
            if (delegate.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(delegate);
                mLlUploadHolder.removeView((View) delegate);
                return taskId;
            }
        }
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes for the fragment's whole lifetime, matched by the unregister calls in
        // onDestroy.
        EventBusManager.register(this);
        registerObservable();
    }

    private void registerObservable() {
        mCountEventObservable = RxBusManager.getInstance().register(UpdateCountEvent.class);
        // Every handler here is moved to the main thread because it ends in view updates.
        mCountEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UpdateCountEvent>() {
            @Override
            public void call(UpdateCountEvent updateCountEvent) {
                requestData();
            }
        });

        mChangeChildEventObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeChildEvent>() {
            @Override
            public void call(ChangeChildEvent changeChildEvent) {
                // A child switch must rebuild the pages even when the tab titles are unchanged,
                // because the existing pages were built from the previous space data.
                isNeedRebuildPage = true;
                requestData();
            }
        });
        mNoChildEventObservable = RxBusManager.getInstance().register(NoChildEvent.class);
        mNoChildEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NoChildEvent>() {
            @Override
            public void call(NoChildEvent noChildEvent) {
                // Subscriptions start in onCreate, so this event can arrive before initViews has
                // bound the indicator.
                if (mLoadingIndicatorView != null) {
                    mLoadingIndicatorView.error("操作失败，家长需要提供孩子信息");
                }
            }
        });

        mCircleRefreshEventObservable = RxBusManager.getInstance().register(CircleRefreshEvent.class);
        mCircleRefreshEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleRefreshEvent>() {
            @Override
            public void call(CircleRefreshEvent refreshEvent) {
                requestData();
            }
        });

        mChangeIconEventObservable = RxBusManager.getInstance().register(ChangeIconEvent.class);
        mChangeIconEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeIconEvent>() {
            @Override
            public void call(ChangeIconEvent refreshEvent) {
                requestData();
            }
        });
    }

    private void unRegisterObservable() {
        // Each null check skips a subscription that was never made; the instance from register is
        // what gets passed back.
        if (mCountEventObservable != null) {
            RxBusManager.getInstance().unregister(UpdateCountEvent.class, mCountEventObservable);
        }
        if (mChangeChildEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildEventObservable);
        }
        if (mNoChildEventObservable != null) {
            RxBusManager.getInstance().unregister(NoChildEvent.class, mNoChildEventObservable);
        }
        if (mCircleRefreshEventObservable != null) {
            RxBusManager.getInstance().unregister(CircleRefreshEvent.class, mCircleRefreshEventObservable);
        }

        if (mChangeIconEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeIconEvent.class, mChangeIconEventObservable);
        }

    }

    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        unRegisterObservable();
        super.onDestroy();
    }

    @Override
    public CircleFragment getCurrentFragment() {
        // Uses the pager's current item, unlike doAction's jump branch which uses mCurPageIndex;
        // returns null when that page is not a CircleFragment or has not been created.
        Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
        if (fragment instanceof CircleFragment) {
            return (CircleFragment) fragment;
        } else {
            return null;
        }
    }

    @Override
    public void scroll(int percent) {

    }

    @Override

    public void scrollDy(int dy) {
        // Only moves larger than mMinScrollDistance post a ScrollEvent, flagged true for negative
        // dy; e.g. with a 15px threshold dy = -20 posts ScrollEvent(true) and dy = 8 posts
        // nothing.
        if (Math.abs(dy) > mMinScrollDistance) {
            RxBusManager.getInstance().post(new ScrollEvent(dy < 0));
        }
    }

    @Override
    public void stopScroll(int percent) {

    }

    private class ViewPagerChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Records the page, then asks the host's FAB to refresh for this fragment, since
            // doAction sends a different action to page 0 than to the others.
            mCurPageIndex = position;
            if (mParent != null) {
                mParent.getFab(MySpaceFragment.this).refreshFabVisualAfterHide(MySpaceFragment.this);
            }
        }
    }

    public void slideToNewPost() {
        if (mXLFragmentPagerAdapter != null && mViewPager != null) {
            // Deferred to the pager's message queue; it then jumps to page 0 without animation and
            // calls refresh(false) on that page if it is a CircleFragment.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(PAGE_INDEX_POST_NEW, false);
                    Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(PAGE_INDEX_POST_NEW);
                    if (fragment instanceof CircleFragment) {
                        ((CircleFragment) fragment).refresh(false);
                    }

                }
            });

        }
    }
}
