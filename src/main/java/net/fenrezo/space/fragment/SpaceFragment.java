/*
 * Runs the main space screen: bindDatas fetches the space description and an activity banner, and
 * the description result fills the cover view, builds the tab titles and the ViewPager adapter
 * (pages come from CircleUtils by title) and decides whether the parent's floating action button
 * is shown. Later UpdateCountEvent messages on RxBus re-fetch the description with init=false,
 * which reuses the existing adapter instead of rebuilding it. The fragment also hosts upload
 * progress views and posts refresh events when a publish succeeds. EventBus banner changes patch
 * the cached Re_Space in place, and doAction answers the parent's fab, jump and scroll-to-top
 * requests by forwarding them to the current page fragment.
 */
package net.fenrezo.space.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter;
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
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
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
import net.fenrezo.space.model.ReGetActivityUrl;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.circle.SpaceCoverView;
import net.fenrezo.space.view.circle.cover.SpaceDetailCoverFactory;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements five listener roles: page changes refresh the fab, IUploadDelegate hosts upload
 * views, the loading indicator's retry reloads data, sticky-layout scrolls become ScrollEvents,
 * and it supplies the current CircleFragment to child pages.
 */
public class SpaceFragment extends BaseMainFragment implements ViewPager.OnPageChangeListener
        , IUploadDelegate, LoadingIndicatorView.IListener, StickyNavLayout.StickyNavLayoutListener
        , CircleFragment.CurrentFragmentListener {


    /**
     * The first tab; isFragmentShow answers for it from the space data itself, and slideToNewPost
     * jumps to it.
     */
    private static final int PAGE_INDEX_POST_NEW = 0;
    private XLActionbarLayout mXLActionbarLayout;
    private XLTabLayout mXLTabLayout;
    private ViewPager mViewPager;
    private XLBaseFragmentPagerAdapter mXLFragmentPagerAdapter;
    /**
     * Drives the adapter's count and titles; it stays null until the first successful description
     * fetch, and initAdapter does nothing while it is null or empty.
     */
    private String[] mPageTitleArray;
    /**
     * Latest description result; getSpaceDesc replaces it and onBannerChangeEvent mutates its
     * wrapper in place.
     */
    private Re_Space mRe_space;
    private LoadingIndicatorView mLoadingIndicatorView;
    private StickyNavLayout stickyNavLayout;
    private SpaceCoverView<Re_Space> mSpaceCoverView;
    private SpaceDetailCoverFactory mCoverFactory;
    private RatioImageView mIvBannerView;
    private LinearLayout mLlUploadHolder;
    /**
     * The same list object is returned by addView and delegateModels, so callers see entries later
     * added by uploadResources/uploadVote and removed by removeView.
     */
    private List<IUploadViewDelegate> mProgressUploadViews = new ArrayList<>();
    /**
     * Kept so onDestroy can unregister exactly this observable.
     */
    private Observable<UpdateCountEvent> mCountEventObservable;
    private boolean mIsShowFab;
    /**
     * The default of 10 is replaced in onCreate by 5 dp converted to pixels; scrollDy compares
     * against it.
     */
    private int mMinScrollDistance = 10;
    /**
     * Registered as both refresh and completion listener; its onRefresh always returns true and
     * its completion callback does nothing.
     */
    private SpaceCoverRefreshListener mCoverRefreshListener = new SpaceCoverRefreshListener();

    /**
     * Shows only the first activity entry, and only when it has a small image URL; a failed
     * request or a blank URL hides the banner.
     */
    private void getBanner() {
        if (mIvBannerView != null) {
            Api.ready.getActivityUrl().request(new ReqCallBack<ReGetActivityUrl>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    if (mIvBannerView != null) {
                        mIvBannerView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReqSuccess(ReGetActivityUrl result) {
                    // A null or empty result returns here, leaving the banner in whatever
                    // visibility it already had.
                    if (result == null || CommonUtil.isEmpty(result.activity)) {
                        return;
                    }
                    final M_LinkImage linkImage = result.activity.get(0);
                    if (!TextUtils.isEmpty(linkImage.getSmallImgUrl())) {
                        ImageManager.loadDrawable(getActivity(), linkImage.getSmallImgUrl(), new ILoadingCallback() {
                            @Override
                            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                                // The float cast keeps the fraction: a 700x300 bitmap gives 2.33,
                                // where integer division would give 2 and distort the height.
                                mIvBannerView.setRatio((float) bitmap.getWidth() / bitmap.getHeight());
                                mIvBannerView.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                        // Visibility is set right after the load starts, so the banner is shown
                        // before the bitmap arrives.
                        mIvBannerView.setVisibility(View.VISIBLE);
                        mIvBannerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonWebViewActivity.start(getActivity(), linkImage.getTitle(), linkImage.getPageUrl());
                            }
                        });
                    } else {
                        mIvBannerView.setVisibility(View.GONE);
                    }

                }
            });

        }
    }

    /**
     * With init true a new adapter is built; with false the existing adapter is notified and the
     * tabs re-linked to the pager. Only the parent role sends a class id; other roles pass null.
     */
    private void getSpaceDesc(final boolean init) {
        String classId = null;
        if (LoginManager.getInstance().isParent()) {
            classId = LoginManager.getInstance().getIdByRole();
        }

        String spaceId = LoginManager.getInstance().getUserId();
        Api.ready
                .getSpace(spaceId, "", "", classId)
                .request(new ReqCallBack<Re_Space>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // The error state offers a retry that reaches onErrorReLoadData, which
                        // re-runs bindDatas.
                        mLoadingIndicatorView.error(errorMsg);
                    }

                    @Override
                    public void onReqSuccess(Re_Space re_space) {
                        dismissLoadingDlg();
                        mLoadingIndicatorView.success();
                        // The cover updates first, then the titles. mRe_space is stored before
                        // initAdapter because the adapter's getFragmentItem reads
                        // mRe_space.getWrapper().
                        updateSpaceCoverView(re_space);
                        mPageTitleArray = CircleUtils.getSpaceTittles(re_space.getWrapper(), getActivity());
                        mRe_space = re_space;
                        // The fab is refreshed here only when publishing is allowed; a false value
                        // does not hide it from this method.
                        mIsShowFab = CommonUtil.isOne(mRe_space.getWrapper().getIsPublish());
                        if (mIsShowFab && mParent != null) {
                            mParent.getFab(SpaceFragment.this).refreshFabVisual(SpaceFragment.this);
                        }
                        // When init is false and no adapter exists yet, for example because the
                        // first fetch produced no titles, neither branch runs and no tabs appear.
                        if (init) {
                            initAdapter();
                        } else if (mXLFragmentPagerAdapter != null) {
                            mXLFragmentPagerAdapter.notifyDataSetChanged();
                            mXLTabLayout.switchViewPager(mViewPager);
                        }
                        dismissLoadingDlg();
                    }
                });
    }

    /**
     * The anonymous adapter reads mPageTitleArray on each call, so replacing the array and calling
     * notifyDataSetChanged changes the count and titles without building a new adapter.
     */
    private void initAdapter() {
        if (mPageTitleArray == null || mPageTitleArray.length == 0) {
            return;
        }

        mXLFragmentPagerAdapter = new XLBaseFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mPageTitleArray.length;
            }

            @NonNull
            @Override
            protected Fragment getFragmentItem(int position) {
                // Each page is created from its title and the space wrapper, and CircleFragment
                // pages get this fragment as their current-fragment listener.
                XLBaseFragment fragmentByTittle = CircleUtils.getFragmentByTittle(mPageTitleArray[position], mRe_space.getWrapper(), getActivity(), true);
                if (fragmentByTittle instanceof CircleFragment) {
                    ((CircleFragment) fragmentByTittle).setCurrentFragmentListener(SpaceFragment.this);
                }

                return fragmentByTittle;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitleArray[position];
            }
        };
        // The adapter is set before setupWithViewPager so the tab layout can read its titles.
        mViewPager.setAdapter(mXLFragmentPagerAdapter);
        mXLTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Index 0 is answered from the space's own publish flag. Any other index is true only for an
     * already-created CircleFragment whose mark is not "2" and whose own publish flag is one; a
     * page not yet created gives false.
     */
    private boolean isFragmentShow(int index) {
        if (index == PAGE_INDEX_POST_NEW) {
            return CommonUtil.isOne(mRe_space.getWrapper().getIsPublish());
        }

        Fragment existFragment = mXLFragmentPagerAdapter.getExistFragment(index);
        return existFragment != null
                && existFragment instanceof CircleFragment
                && !((CircleFragment) existFragment).getMark().equals("2")
                && mRe_space != null
                && CommonUtil.isOne(((CircleFragment) existFragment).getIsPublish());

    }

    /**
     * Attaches an empty Bundle; no arguments are read.
     */
    public static SpaceFragment newInstance() {
        SpaceFragment fragment = new SpaceFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_space;
    }

    @Override
    protected void initViews() {
        // Binds views from R.layout.fr_space and wires the listeners; it must run before any data
        // callback, since those touch these fields without null checks.
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.actionbar_edu_space_detail);
        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        mXLTabLayout = (XLTabLayout) bindView(R.id.cl_edu_indicator);
        mViewPager = (ViewPager) bindView(R.id.cl_edu_viewpager);
        mViewPager.addOnPageChangeListener(this);

        stickyNavLayout = (StickyNavLayout) bindView(R.id.cl_edu_space);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_eduManager);
        // The indicator gets this fragment as its retry listener and the sticky layout as the view
        // it covers.
        mLoadingIndicatorView.readyForWork(this, stickyNavLayout);
        stickyNavLayout.setStickyNavLayoutListener(this);

        mSpaceCoverView = (SpaceCoverView<Re_Space>) bindView(R.id.view_edu_space_cover);
        mIvBannerView = (RatioImageView) bindView(R.id.iv_space_advert_banner);

        mLlUploadHolder = (LinearLayout) bindView(R.id.ll_upload_holder_circle);

        // One listener object serves both roles, so its refresh and completion behaviour stay in
        // one place.
        stickyNavLayout.addRefreshListener(mCoverRefreshListener);
        stickyNavLayout.setCompleteListener(mCoverRefreshListener);
    }

    /**
     * Also serves as the retry path, so a retry calls getSpaceDesc(true) and builds a fresh
     * adapter.
     */
    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        getSpaceDesc(true);
        getBanner();

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scroll threshold needs a display conversion, so it is set here rather than in the
        // field initializer.
        mMinScrollDistance = DisplayUtil.dip2px(5);
        // The RxBus and EventBus subscriptions live from onCreate until onDestroy, longer than the
        // views.
        registerObservable();
        EventBusManager.register(this);
    }

    @Override
    public void onDestroy() {
        // EventBus is released before super.onDestroy and the RxBus observable after it.
        EventBusManager.unregister(this);
        super.onDestroy();
        if (mCountEventObservable != null) {
            RxBusManager.getInstance().unregister(UpdateCountEvent.class, mCountEventObservable);
        }
    }

    /**
     * Each UpdateCountEvent triggers getSpaceDesc(false) on the main thread. This fragment posts
     * that event itself after a successful publish, so its own uploads refresh the space counts.
     */
    private void registerObservable() {
        mCountEventObservable = RxBusManager.getInstance().register(UpdateCountEvent.class);
        mCountEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UpdateCountEvent>() {
                    @Override
                    public void call(UpdateCountEvent updateCountEvent) {
                        getSpaceDesc(false);
                    }
                });
    }

    /**
     * The factory is created lazily and kept. The cover content is reset and rebuilt only when
     * updateSpaceCover reports a change, while key view ids and data are rebound on every call.
     */
    private void updateSpaceCoverView(Re_Space re_space) {
        if (mCoverFactory == null) {
            mCoverFactory = new SpaceDetailCoverFactory();
        }

        if (mCoverFactory.updateSpaceCover(re_space.getWrapper())) {
            mSpaceCoverView.resetContent();
            mSpaceCoverView.initContent(mCoverFactory);
        }

        // The last id comes from the cover view and can change after initContent, so it is bound
        // after the rebuild.
        stickyNavLayout.bindKeyViewId(R.id.cl_edu_top_view, R.id.cl_edu_indicator, R.id.cl_edu_viewpager, mSpaceCoverView.getLoadMoreImageViewId());
        mSpaceCoverView.bindData(re_space);

    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each tab switch asks the parent's fab to refresh after hiding, so it follows the new page's
     * show rule.
     */
    @Override
    public void onPageSelected(int position) {
        if (mParent != null) {
            mParent.getFab(this).refreshFabVisualAfterHide(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Dispatches on the task tag: the string "CirclePostVoteActivity" adds a vote progress view,
     * and a CirclePostFileBean adds a resource progress view. Any other tag adds nothing, but the
     * shared list is still returned.
     */
    @Override
    public List<IUploadViewDelegate> addView(IUploadTask task) {
        if (task.getTag() instanceof String &&
                TextUtils.equals((String) task.getTag(), "CirclePostVoteActivity")) {
            uploadVote(task);
        } else if (task.getTag() instanceof CirclePostFileBean) {
            uploadResources(((CirclePostFileBean) task.getTag()), task);
        }
        return mProgressUploadViews;
    }

    /**
     * The view joins both the holder layout and the list. The failure callback is empty, so a
     * failed view stays until removeView is called with its task id.
     */
    private void uploadResources(final CirclePostFileBean event, IUploadTask task) {
        ProgressUploadView progressUploadView = ProgressUploadView.create(getContext(), task.getDelegateTag(), task.getTaskId());
        mLlUploadHolder.addView(progressUploadView);
        mProgressUploadViews.add(progressUploadView);
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishFailed(String error) {
            }

            @Override
            public void onPublishSuccess(RE_Result result) {
                // On success it refreshes the circle list and counts, requests the space red
                // envelope, and posts ActRefreshEvent only when the post carried resources.
                RxBusManager.getInstance().post(new CircleListEvent(CircleListEvent.TYPE_REFRESH));
                RxBusManager.getInstance().post(new UpdateCountEvent());
                //空间红包请求
                RedEnvelopeUtils.requestRedEnvelope(getActivity(), RedEnvelopeConstant.ACTION_TYPE_POST_DYNAMIC);
                //带有资源时发送刷新事件
                if (!CommonUtil.isEmpty(event.resourceList)) {
                    RxBusManager.getInstance().post(new ActRefreshEvent(CircleActActivity.POST_IMG_VIDEO));
                }
                RxBusManager.getInstance().post(new CircleRefreshEvent());

            }
        });
    }

    /**
     * Same view handling as uploadResources; on success it shows a toast, records an analytics
     * event and refreshes counts and the circle, without the list event or red envelope.
     */
    private void uploadVote(IUploadTask task) {
        ProgressUploadView progressUploadView = ProgressUploadView.create(getContext(), task.getDelegateTag(), task.getTaskId());
        mLlUploadHolder.addView(progressUploadView);
        mProgressUploadViews.add(progressUploadView);
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishFailed(String error) {
            }

            @Override
            public void onPublishSuccess(RE_Result result) {
                ToastUtil.toastBottom(getContext(), "空间发布成功");
                MobclickAgent.onEvent(getContext(), "circleEvent");
                RxBusManager.getInstance().post(new UpdateCountEvent());
                RxBusManager.getInstance().post(new CircleRefreshEvent());
            }
        });
    }

    /**
     * Returns the task id when a matching view was removed, otherwise an empty string. Only the
     * first match is removed, and returning right after remove stops the for-each from iterating
     * over the modified list.
     */
    @Override
    public String removeView(String taskId) {
        for (IUploadViewDelegate delegate : mProgressUploadViews) {
            if (delegate.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(delegate);
                // The cast holds for entries added here, which are ProgressUploadView instances.
                mLlUploadHolder.removeView((View) delegate);
                return taskId;
            }
        }
        return "";
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    @Override
    public String delegateTag() {
        // The class name identifies this delegate, matching the delegate tag given to upload
        // tasks.
        return SpaceFragment.class.getName();
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    /**
     * Lets a pull on the sticky layout proceed by returning true, and does nothing when it
     * completes.
     */
    private class SpaceCoverRefreshListener implements StickyRefreshListenerHelper.OnRefreshListener
            , StickyRefreshListenerHelper.OnRefreshCompleteListener {

        @Override
        public boolean onRefresh(StickyRefreshListenerHelper helper) {
            return true;
        }

        @Override
        public void onRefreshComplete() {

        }
    }

    /**
     * Small movements are ignored. With a threshold of 15 px, dy = -20 posts ScrollEvent(true), dy
     * = 20 posts ScrollEvent(false), and dy = 10 posts nothing.
     */
    @Override
    public void scrollDy(int dy) {
        if (Math.abs(dy) > mMinScrollDistance) {
            RxBusManager.getInstance().post(new ScrollEvent(dy < 0));
        }
    }

    @Override
    public void scroll(int distance) {

    }

    @Override
    public void stopScroll(int distance) {

    }


    /**
     * Does nothing before the adapter exists. Posting to the pager's queue lets pending layout
     * finish before it switches to page 0 without animation and refreshes that page if it is a
     * CircleFragment.
     */
    public void slideToNewPost() {
        if (mXLFragmentPagerAdapter == null || mViewPager == null) {
            return;
        }
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(PAGE_INDEX_POST_NEW,false);
                Fragment fragmentItem = mXLFragmentPagerAdapter.getExistFragment(PAGE_INDEX_POST_NEW);
                if (fragmentItem instanceof CircleFragment) {
                    CircleFragment circleFragment = (CircleFragment) fragmentItem;
                    circleFragment.refresh(false);
                }
            }
        });
    }

    /**
     * Returns null when the current page is not a created CircleFragment. Callers must not invoke
     * it before initAdapter, because the adapter is read directly.
     */
    @Override
    public CircleFragment getCurrentFragment() {
        return mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()) instanceof
                CircleFragment ? (CircleFragment) mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()) : null;
    }

    /**
     * Unknown actions return false. ACTION_IS_SHOW_FAB is false until the adapter and pager exist.
     * ACTION_JUMP forwards to the current page and returns its answer, false when no page exists.
     * ACTION_SCROLL_TOP forwards only to a CircleFragment and still returns false.
     */
    @Override
    public boolean doAction(String action, Object params) {
        switch (action) {
            case "ACTION_IS_SHOW_FAB":
                return mXLFragmentPagerAdapter == null ? false : mViewPager == null ? false : isFragmentShow(mViewPager.getCurrentItem());
            case "ACTION_JUMP":
                if (mXLFragmentPagerAdapter == null) {
                    return false;
                }

                Fragment existFragment = mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
                return existFragment == null ? false : ((XLBaseFragment) existFragment).doAction("ACTION_JUMP",null);

            case "ACTION_SCROLL_TOP":
                if (mXLFragmentPagerAdapter == null) {
                    return false;
                }
                if (mViewPager == null) {
                    return false;
                }
                Fragment circleFragment = mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
                if (circleFragment != null && circleFragment instanceof CircleFragment) {
                    ((CircleFragment) circleFragment).doAction(action, params);
                }
        }
        return false;
    }

    /**
     * Applies only when the event's space id matches the loaded space. Both banners are written to
     * the cached wrapper before the cover redraws from it.
     */
    @Subscribe()
    public void onBannerChangeEvent(BannerChangeEvent event) {
        if (mRe_space != null && mRe_space.getWrapper() != null && TextUtils.equals(event.spaceId, mRe_space.getWrapper().getId())) {
            mRe_space.getWrapper().setBanner1(event.appBanner1);
            mRe_space.getWrapper().setBanner2(event.appBanner2);
            if(mSpaceCoverView != null) {
                mSpaceCoverView.refreshBanner(mRe_space);
            }
        }
    }
}
