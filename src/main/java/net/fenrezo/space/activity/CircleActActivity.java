/*
 * Runs the detail screen for one circle activity, identified by a post id and school id taken from
 * a notification or from intent extras. After the views are bound, it loads the post detail from
 * the server. That detail fills the header image, the title, the title-bar menu icon and the
 * floating button, and it is kept in mWrapperBean for the menu, join and edit handlers to read.
 * Five tabs show content, highlights, media, stars and registration status through a pager
 * adapter. Event-bus subscriptions and posts keep the registration summary and join status in step
 * with the list screens. Menu actions edit, delete, leave, ban or manage the activity.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.app.space.R;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.events.ActAddOrWaiteEvent;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.CirCleUserDescEvent;
import net.fenrezo.space.events.CircleActJoinEvent;
import net.fenrezo.space.events.CircleActListEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.fragment.CircleActContentFragment;
import net.fenrezo.space.fragment.CircleActStatusFragment;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.fragment.CircleMediaFragment;
import net.fenrezo.space.fragment.CircleStarFragment;
import net.fenrezo.space.interfaces.IComment;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.M_CircleRegisterDetail;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.BanHelper;
import net.fenrezo.space.util.CircleUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements the app-bar listener so getOffset can report the latest vertical offset, and the page
 * listener so the floating button follows the selected tab. IComment lets this activity be passed
 * as the callback argument to CircleUtils.deleteCircle.
 */
public class CircleActActivity extends XLBaseNotifyActivity implements AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener, IAppbarOffsetProvider, IComment {

    /**
     * Of these codes, only POST_JOIN is used here, sent in an ActRefreshEvent after a successful
     * join.
     */
    public static final int POST_NO_IMG = 1001;
    public static final int POST_IMG_VIDEO = 1002;
    public static final int POST_EDIT = 1004;
    public static final int POST_JOIN = 1005;
    public static final int POST_DELETE = 1006;
    public static final int CIRCLE_DELETE = 1007;
    /**
     * Keys for the title-bar menu options that onMenuClick switches on; each must be a distinct
     * compile-time constant to serve as a switch label.
     */
    private static final String CMD_MANAGE = "CircleActActivity.CMD_MANAGE";
    private static final String CMD_EDIT_ACT = "CircleActActivity.EDIT";
    private static final String CMD_DELETE_ACT = "CircleActActivity.DELETE";
    private static final String CMD_EXIT_ACT = "CircleActActivity.EXIT";
    private static final String CMD_BAN = "CircleActActivity.BAN";

    public String mPostId, mSchoolId;
    private ImageView mIvActContent;
    private XLTabLayout mXLTabLayout;
    private ViewPager mViewPager;
    private XLActionbarLayout mXLActionbarLayout;
    private FloatingActionButton mFloatingActionButton;
    /**
     * The pager count and tab titles both come from this array, so its five entries must match the
     * five fragment positions in getFragmentItem.
     */
    private static String[] mTittlesWithVideo = new String[]{"活动内容", "精华", "相册", "活动之星", "参加情况"};
    private XLFragmentPagerAdapter mPagerAdapter;
    /**
     * Both flags are set only in bindData, so until the detail loads the menu offers the non-admin
     * option and no ban entry.
     */
    private boolean isAdmin, canBan;//是否是管理员
    private AppBarLayout mAppBarLayout;
    /**
     * Starts from the app-bar height read in initViews and is then replaced by each vertical
     * offset reported in onOffsetChanged.
     */
    private int mAppbarHeight;
    /**
     * Latest detail returned by getPostDetail; stays null until the first successful load.
     */
    private RE_PostDetail.PostDetailBean mWrapperBean;
    /**
     * Detail passed in by the caller; after an edit it is replaced with the freshly loaded detail
     * so list refresh events carry current data.
     */
    private RE_PostDetail.PostDetailBean mPostInfoDetail;

    private M_ActivityBean mActivityBean;//从列表传入的活动详情

    /**
     * Registered users and their count, as last delivered by a CircleActJoinEvent; the exit flow
     * removes the current user from them before rebuilding the summary.
     */
    private ArrayList<M_CircleRegisterDetail.CheckBean> mCheckBeans;
    private int mCheckCount;

    private Observable<CircleActJoinEvent> mJoinObservable;
    private Observable<ActAddOrWaiteEvent> mAddOrWaiteEventObservable;

    private ImageView mTitleRightImageView;
    private BanHelper mBanHelper;

    /**
     * A notification supplies the ids first. Bundle extras, when present, then overwrite them with
     * the ids of the passed bean.
     */
    @Override
    protected void initParams() {
        super.initParams();
        Bundle mBundle = getIntent().getExtras();
        if (mIsFromNotification) {
            mPostId = getNotifyId();
            mSchoolId = getNotifySchoolId();
        }
        if (mBundle != null) {
            Serializable mSerializable = mBundle.getSerializable("data");
            if (mSerializable != null && mSerializable instanceof RE_PostDetail.PostDetailBean) {
                initByPostDetail((RE_PostDetail.PostDetailBean) mSerializable);
                // Returning here gives a "data" post detail priority, so "act_bean" is read only
                // when "data" is absent or of another type.
                return;
            }
            mSerializable = mBundle.getSerializable("act_bean");
            if (mSerializable != null && mSerializable instanceof M_ActivityBean) {
                initByActBean((M_ActivityBean) mSerializable);
            }
        }
    }

    /**
     * The ids are read through getPostInfo, so a non-null bean must carry post info.
     */
    private void initByPostDetail(RE_PostDetail.PostDetailBean mData) {
        mPostInfoDetail = mData;
        if (null != mPostInfoDetail) {
            mPostId = mPostInfoDetail.getPostInfo().getPostId();
            mSchoolId = mPostInfoDetail.getPostInfo().getSchoolId();
        }
    }

    private void initByActBean(M_ActivityBean mData) {
        mActivityBean = mData;
        if (null != mActivityBean) {
            mPostId = mActivityBean.getPostId();
            mSchoolId = mActivityBean.getSchoolId();
        }
    }

    @Override
    protected void initViews() {
        mIvActContent = bindView(R.id.iv_act_content);
        mXLTabLayout = bindView(R.id.tabLayout_act);
        mViewPager = bindView(R.id.vp_circle_act);
        mXLActionbarLayout = bindView(R.id.actionbar_act_detail);
        StatusBarUtil.setTransparent(this, mXLActionbarLayout);
        mFloatingActionButton = bindViewWithClick(R.id.iv_act_select);
        mAppBarLayout = bindView(R.id.ll_act_appBarLayout);
        mTitleRightImageView = mXLActionbarLayout.getTitleRightImageView();
        mAppBarLayout.addOnOffsetChangedListener(this);
        // The initial offset value; it is overwritten whenever the app bar reports a new offset.
        mAppbarHeight = mAppBarLayout.getHeight();
        generateFragmentPagerAdapter();
        // Uses the mPostId resolved in initParams; isEdit is false, so this first load only binds
        // the views and syncs no list data.
        getActDetail(false);

        // The ban helper is built on the root view and prepared once here; CMD_BAN later reuses it
        // to show its popup.
        mBanHelper = new BanHelper(this.rootView, this);
        mBanHelper.prepare();
    }

    public String getPostId() {
        return mPostId;
    }

    public String getSchoolId() {
        return mSchoolId;
    }

    /**
     * Builds the five-tab adapter, attaches it to the pager and tab layout, and registers this
     * activity for page changes so onPageSelected can update the floating button.
     */
    private void generateFragmentPagerAdapter() {
        mPagerAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTittlesWithVideo.length;
            }


            @Override
            public Fragment getFragmentItem(int position) {
                switch (position) {
                    case 0:
                        return CircleActContentFragment.newInstance();
                    case 1:
                        // Highlights and stars are scoped by the space id "4:" plus the post id;
                        // editActivity passes the same form as space_id.
                        return CircleFragment.newInstance("4:" + mPostId, "", "2", "0", "", false, false);
                    case 2:
                        return CircleMediaFragment.newInstance();
                    case 3:
                        return CircleStarFragment.newInstance("4:" + mPostId);
                    // Position 4, the last title, shows the registration status for this post and
                    // school.
                    default:
                        return CircleActStatusFragment.newInstance(mPostId, mSchoolId);
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTittlesWithVideo[position];
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 4 with five pages keeps every tab's fragment alive whichever page is
        // selected.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(this);
        mXLTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_act);
        // Registers the fragment manager with the upload fetcher; onDestroy unregisters the same
        // manager.
        IUpload.Fetcher.getInstance().registerFragment(getSupportFragmentManager());
        registerObservable();
    }

    /**
     * Subscribes to two bus events on the main thread; onDestroy unregisters both observables.
     */
    private void registerObservable() {

        mJoinObservable = RxBusManager.getInstance().register(CircleActJoinEvent.class);
        mJoinObservable.observeOn(AndroidSchedulers.mainThread()).onBackpressureBuffer().subscribe(new Action1<CircleActJoinEvent>() {
            @Override
            public void call(CircleActJoinEvent eClass) {
                // A fresh list is built for each event, so an event whose list is empty per
                // CommonUtil.isEmpty leaves no registered users and an empty summary.
                mCheckBeans = new ArrayList<>();
                if (!CommonUtil.isEmpty(eClass.mPassPeopleList)) {
                    mCheckBeans.addAll(eClass.mPassPeopleList);
                }
                mCheckCount = eClass.mPassPeopleCount;
                String userDescription = getUserDescription(mCheckBeans, mCheckCount);
                // Screens opened from a notification get the summary as a CirCleUserDescEvent, in
                // addition to the list update below.
                if (mIsFromNotification) {
                    RxBusManager.getInstance().post(new CirCleUserDescEvent(mPostId, getUserDescription(mCheckBeans, mCheckCount)));
                }

                // Only one list event is sent: the post-detail bean wins over the list bean, and
                // with neither the count and summary are posted on their own.
                if (null != mPostInfoDetail) {
                    mPostInfoDetail.getPostInfo().getActivity().setUserDescription(userDescription);
                    RxBusManager.getInstance().post(new CircleListEvent(mPostId, mPostInfoDetail, CircleListEvent.ACT_REFRESH, SpaceConstant.CIRCLE_RANGE_ACTIVITY));
                } else if (mActivityBean != null) {
                    mActivityBean.setUserDescription(userDescription);
                    RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mActivityBean));
                } else {
                    RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mCheckCount, userDescription));
                }
            }
        });

        mAddOrWaiteEventObservable = RxBusManager.getInstance().register(ActAddOrWaiteEvent.class);
        mAddOrWaiteEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ActAddOrWaiteEvent>() {

            @Override
            public void call(ActAddOrWaiteEvent addOrWaiteEvent) {
                // Type 2 stores join status "2" and hides the title-bar menu icon; type 1 stores
                // "1" and shows it. Any other type changes nothing.
                if (2 == addOrWaiteEvent.type) {
                    mWrapperBean.getPostInfo().getActivity().setJoinStatus("2");
                    mTitleRightImageView.setVisibility(View.GONE);
                } else if (1 == addOrWaiteEvent.type) {
                    mWrapperBean.getPostInfo().getActivity().setJoinStatus("1");
                    mTitleRightImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the registration summary from up to three names, newest-last names first because the
     * list is reversed. For A,B,C,D with count 4, the reversed list is D,C,B,A and the result is
     * "D,C,B等 4人已报名". For A,B with count 2 it is "B,A 2人已报名". An empty or null list gives an empty
     * string.
     */
    private String getUserDescription(ArrayList<M_CircleRegisterDetail.CheckBean> mCheckBeans, int checkCount) {
        StringBuilder userDescription = new StringBuilder();
        if (!CommonUtil.isEmpty(mCheckBeans)) {
            //倒序显示
            List<M_CircleRegisterDetail.CheckBean> reversed = new ArrayList<>(mCheckBeans);
            Collections.reverse(reversed);
            //只显示前三个
            for (int i = 0; i < reversed.size() && i < 3; i++) {
                userDescription.append(reversed.get(i).realName);
                // A comma follows every name except the third and the last, and the 等 suffix goes
                // after the third name. So exactly three names, for example C,B,A, also end with
                // 等.
                if (i != 2 && i != reversed.size() - 1) {
                    userDescription.append(",");
                } else if (reversed.size() > 2 && i == 2) {
                    userDescription.append("等");
                }
            }
            // The count comes from the parameter rather than the list size, so it can exceed the
            // three names shown.
            userDescription.append(String.format(" %d人已报名", checkCount));
        }
        return userDescription.toString();
    }


    /**
     * Only the content tab can show the floating button, and only when its fragment reports
     * isPublish. Every other tab, or a missing or different fragment at position 0, hides it.
     */
    public void changeFabStatus() {
        boolean shouldShowFab = false;
        // With no pager yet, the check falls to the content-tab branch.
        switch (mViewPager == null ? 0 : mViewPager.getCurrentItem()) {
            case 0:
                Fragment mFragment = mPagerAdapter.getMyFragment(0);
                if (mFragment != null && mFragment instanceof CircleActContentFragment) {
                    shouldShowFab = ((CircleActContentFragment) mFragment).isPublish();
                }
                mFloatingActionButton.setVisibility(shouldShowFab ? View.VISIBLE : View.GONE);
                break;
            case 1: {
                mFloatingActionButton.setVisibility(View.GONE);
                break;
            }
            case 2: {
                mFloatingActionButton.setVisibility(View.GONE);
                break;
            }
            case 3: {
                mFloatingActionButton.setVisibility(View.GONE);
                break;
            }
            default: {
                mFloatingActionButton.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Applies the loaded activity to the header. The header image stays unchanged when the picture
     * is empty. The menu icon shows for admins, for users whose join status is "1", or when
     * banning is allowed.
     */
    private void bindData(M_ActivityBean mActivityBean) {
        if (mActivityBean != null) {
            if (!TextUtils.isEmpty(mActivityBean.getPicture())) {
                ImageManager.bindImage(mIvActContent, mActivityBean.getPicture(), new ImageOption(R.mipmap.ic_default_bg));
            }
            isAdmin = mActivityBean.isIsAdmin();
            if (isAdmin) {
                mTitleRightImageView.setVisibility(View.VISIBLE);
            } else {
                mTitleRightImageView.setVisibility("1".equals(mActivityBean.getJoinStatus()) ? View.VISIBLE : View.GONE);
            }
            // Banning is offered when the post's banned-talk flag is one and the post is not the
            // current user's own; it reads mWrapperBean, which getActDetail sets before calling
            // this.
            canBan = CommonUtil.isOne(mWrapperBean.getPostInfo().getIsBannedTalk()) && !CommonUtil.isOne(mWrapperBean.getPostInfo().getIsMyself());
            if (canBan) {
                mTitleRightImageView.setVisibility(View.VISIBLE);
            }
            mXLActionbarLayout.setTitle(mActivityBean.getTopic());
            mXLActionbarLayout.getTitleTextView().setShadowLayer(5, 5, 5, getResources().getColor(R.color.black_alpha40));
            // Re-evaluates the floating button for the current tab now that the detail is bound.
            changeFabStatus();

        }
    }

    /**
     * Does nothing until a detail has loaded. Otherwise it hands an edit intent carrying the
     * current detail to the content fragment as action "1004", the value of POST_EDIT, and
     * switches to that tab.
     */
    public void editActivity() {
        if (mWrapperBean != null) {
            Intent mIntent = new Intent(this, CirclePostActivityActivity.class);
            mIntent.putExtra("activity", mWrapperBean);
            mIntent.putExtra("space_id", "4:" + mPostId);
            mIntent.putExtra("space_name", "活动空间");
            ((CircleActContentFragment) mPagerAdapter.getItem(0)).doAction("1004", mIntent);
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onDestroy() {
        mAppBarLayout.removeOnOffsetChangedListener(this);
        if (mJoinObservable != null) {
            RxBusManager.getInstance().unregister(CircleActJoinEvent.class, mJoinObservable);
        }
        if (mAddOrWaiteEventObservable != null) {
            RxBusManager.getInstance().unregister(ActAddOrWaiteEvent.class, mAddOrWaiteEventObservable);
        }
        IUpload.Fetcher.getInstance().unRegisterFragment(getSupportFragmentManager());
        super.onDestroy();
    }

    /**
     * Shows a loading dialog and requests the post detail. Either outcome dismisses the dialog. An
     * empty response hides the menu icon and the floating button. With isEdit true, the edited
     * fields are also copied into the list bean and the list screens are notified.
     */
    public void getActDetail(final boolean isEdit) {
        displayLoadingDlg("正在加载中...");
        // Only a parent login sends a role-specific uid; other roles send null.
        final String uid = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        Api.ready.getPostDetail(mPostId, uid).request(new ReqCallBack<RE_PostDetail>() {
            @Override
            public void onReqSuccess(RE_PostDetail response) {
                dismissLoadingDlg();
                if (null == response) {
                    mTitleRightImageView.setVisibility(View.GONE);
                    mFloatingActionButton.setVisibility(View.GONE);
                    return;
                }
                mWrapperBean = response.getPostDetail();
                if (mWrapperBean == null) {
                    mTitleRightImageView.setVisibility(View.GONE);
                    mFloatingActionButton.setVisibility(View.GONE);
                    return;
                }
                bindData(mWrapperBean.getPostInfo().getActivity());
                //编辑后同步列表中的活动信息
                if (isEdit) {
                    if (mActivityBean != null) {
                        mActivityBean.setTopic(mWrapperBean.getPostInfo().getActivity().getTopic());
                        mActivityBean.setStartTime(mWrapperBean.getPostInfo().getActivity().getStartTime());
                        mActivityBean.setEndTime(mWrapperBean.getPostInfo().getActivity().getEndTime());
                        mActivityBean.setAddress(mWrapperBean.getPostInfo().getActivity().getAddress());
                        mActivityBean.setPicture(mWrapperBean.getPostInfo().getActivity().getPicture());
                        mActivityBean.setAddVideo(mWrapperBean.getPostInfo().getActivity().getAddVideo());
                        RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mActivityBean));
                    }

                    // The fresh detail replaces the passed-in one, so later exit and join updates
                    // modify current data.
                    mPostInfoDetail = mWrapperBean;
                    RxBusManager.getInstance().post(new CircleListEvent(mPostId, mPostInfoDetail, CircleListEvent.ACT_REFRESH, SpaceConstant.CIRCLE_RANGE_ACTIVITY));
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                mTitleRightImageView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast("数据加载失败");
                } else {
                    showToast(errorMsg);
                }
            }
        });
    }

    @Override
    public int getOffset() {
        return mAppbarHeight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each tab switch recomputes whether the floating button should show.
     */
    @Override
    public void onPageSelected(int position) {
        changeFabStatus();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        mAppbarHeight = verticalOffset;
    }

    /**
     * The base handler runs first; the left title image closes the screen, the right one opens the
     * menu, and the floating button starts the share flow.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            showDeletePop();
        } else if (v.getId() == R.id.iv_act_select) {
            turnToPostMediaActivity();
        }
    }

    /**
     * Admins get manage, edit and dissolve; everyone else gets leave; banning is appended when
     * canBan is set. The menu is anchored to the title-bar icon.
     */
    public void showDeletePop() {
        List<KeyValuePair> options = new ArrayList<>(1);
        if (isAdmin) {
            options.add(new KeyValuePair(CMD_MANAGE, "管理员团队"));
            options.add(new KeyValuePair(CMD_EDIT_ACT, "编辑活动"));
            options.add(new KeyValuePair(CMD_DELETE_ACT, "解散活动"));
        } else {
            options.add(new KeyValuePair(CMD_EXIT_ACT, "退出活动"));
        }
        if (canBan) {
            options.add(new KeyValuePair(CMD_BAN, "禁言"));
        }
        new XLMenuPopup.Builder(this, mTitleRightImageView).setOptionList(options).setMenuOptionListener(
                new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        switch (key) {
                            case CMD_DELETE_ACT: {
                                new XLAlertPopup.Builder(CircleActActivity.this, mTitleRightImageView)
                                        .setTitle("是否确认删除活动")
                                        .setNegativeText("取消")
                                        .setPositiveText("删除").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View v, boolean isPositiveClick) {
                                        if (isPositiveClick) {
                                            // The activity itself is passed as the IComment
                                            // argument, and finish runs right after the call
                                            // without waiting for its result.
                                            CircleUtils.deleteCircle(CircleActActivity.this, mPostId, CircleActActivity.this);
                                            finish();
                                        }
                                    }
                                }).build().show();
                                break;
                            }

                            case CMD_EDIT_ACT: {
                                editActivity();
                                break;
                            }
                            case CMD_EXIT_ACT: {
                                new XLAlertPopup.Builder(CircleActActivity.this, mTitleRightImageView)
                                        .setTitle("是否确认退出活动")
                                        .setNegativeText("取消")
                                        .setPositiveText("退出").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View v, boolean isPositiveClick) {
                                        if (isPositiveClick) {
                                            // After leaving succeeds, the list screens are
                                            // refreshed, the local registration data is updated
                                            // and the screen closes.
                                            CircleUtils.deleteRegisterComment(CircleActActivity.this, mPostId, new CircleUtils.Callback() {
                                                @Override
                                                public void callBack() {
                                                    // A screen not opened from a notification refreshes
                                                    // the list entry, and only when a post-detail bean
                                                    // was passed in.
                                                    if (!mIsFromNotification) {
                                                        if (mPostInfoDetail != null) {
                                                            RxBusManager.getInstance().post(new CircleListEvent(mPostId, mPostInfoDetail, CircleListEvent.TYPE_REFRESH, SpaceConstant.CIRCLE_RANGE_ACTIVITY));
                                                        }
                                                    }
                                                    if (!CommonUtil.isEmpty(mCheckBeans)) {
                                                        // Removes the current user's entry once and
                                                        // decrements the count. Breaking right after remove
                                                        // ends the for-each loop before its iterator sees
                                                        // the changed list.
                                                        for (M_CircleRegisterDetail.CheckBean mCheckBean : mCheckBeans) {
                                                            if (mCheckBean.userId.equals(LoginManager.getInstance().getUserId())) {
                                                                mCheckBeans.remove(mCheckBean);
                                                                mCheckCount--;
                                                                break;
                                                            }
                                                        }
                                                        if (mIsFromNotification) {
                                                            RxBusManager.getInstance().post(new CirCleUserDescEvent(mPostId, getUserDescription(mCheckBeans, mCheckCount)));
                                                        }
                                                        if (null != mPostInfoDetail) {
                                                            mPostInfoDetail.getPostInfo().getActivity().setUserDescription(getUserDescription(mCheckBeans, mCheckCount));
                                                            RxBusManager.getInstance().post(new CircleListEvent(mPostId, mPostInfoDetail, CircleListEvent.ACT_REFRESH, SpaceConstant.CIRCLE_RANGE_ACTIVITY));
                                                        }

                                                        // The list bean gets the new count, summary and join
                                                        // flag "0", so the list shows the user as no longer
                                                        // joined.
                                                        if (mActivityBean != null) {
                                                            mActivityBean.setUserCount(mCheckCount + "");
                                                            mActivityBean.setUserDescription(getUserDescription(mCheckBeans, mCheckCount));
                                                            mActivityBean.setIsJoin("0");
                                                            RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mActivityBean));
                                                        }
                                                    }

                                                    // Runs whether or not registration data was known,
                                                    // so leaving always closes the screen.
                                                    finish();
                                                }
                                            });

                                        }
                                    }
                                }).build().show();
                                break;
                            }
                            case CMD_BAN: {
                                // Targets the post author's user id and the post id; it reads
                                // mWrapperBean, which canBan being true implies has been loaded.
                                mBanHelper.showBanPopup(mWrapperBean.getUserId(), 1, mWrapperBean.getPostInfo().getPostId(), null);
                                break;
                            }
                            case CMD_MANAGE: {
                                // Opens the admin-team screen for this post.
                                AddActivityManagerActivity.start(CircleActActivity.this, mPostId);
                                break;
                            }
                            default: {
                                break;
                            }
                        }

                    }
                }).build().show();
    }

    /**
     * Sharing goes straight to the current tab's ACTION_JUMP when no detail has loaded yet, the
     * join status is "1", or the user is an admin. Otherwise a dialog offers to join first.
     */
    public void turnToPostMediaActivity() {
        //要参加活动 才能分享
        if (null == mWrapperBean || mWrapperBean.getPostInfo().getActivity().getJoinStatus().equals("1") || mWrapperBean.getPostInfo().getActivity().isIsAdmin()) {
            XLBaseFragment mFragment = (XLBaseFragment) mPagerAdapter.getItem(mViewPager.getCurrentItem());
            mFragment.doAction("ACTION_JUMP", null);
        } else {
            new XLAlertPopup.Builder(CircleActActivity.this, mFloatingActionButton)
                    .setTitle("需要参加后才能分享动态")
                    .setContent("是否参加")
                    .setNegativeText("取消")
                    .setPositiveText("参加").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                @Override
                public void onClick(View v, boolean isPositiveClick) {
                    if (isPositiveClick) {
                        CircleUtils.join(CircleActActivity.this, mPostId, new CircleUtils.Callback() {
                            @Override
                            public void callBack() {
                                // A non-zero isCheck marks the join as status "2", otherwise "1".
                                // The same value goes to the current tab's fragment, the stored
                                // detail and an ActAddOrWaiteEvent, which this activity's own
                                // subscription also receives to update the menu icon.
                                if (CommonUtil.isNotZero(mWrapperBean.getPostInfo().getActivity().getIsCheck())) {
                                    XLBaseFragment mFragment = (XLBaseFragment) mPagerAdapter.getItem(mViewPager.getCurrentItem());
                                    mFragment.doAction("ACTION_JOIN", "2");
                                    mWrapperBean.getPostInfo().getActivity().setJoinStatus("2");
                                    RxBusManager.getInstance().post(new ActAddOrWaiteEvent(mPostId, 2));
                                } else {
                                    XLBaseFragment mFragment = (XLBaseFragment) mPagerAdapter.getItem(mViewPager.getCurrentItem());
                                    mFragment.doAction("ACTION_JOIN", "1");
                                    mWrapperBean.getPostInfo().getActivity().setJoinStatus("1");
                                    RxBusManager.getInstance().post(new ActAddOrWaiteEvent(mPostId, 1));
                                }
                                // Also posts a join-refresh signal and an empty
                                // CircleActJoinEvent; this activity's own subscriber receives the
                                // latter and rebuilds the summary from it.
                                RxBusManager.getInstance().post(new ActRefreshEvent(POST_JOIN));
                                RxBusManager.getInstance().post(new CircleActJoinEvent());
                            }
                        });
                    }
                }
            }).build().show();
        }

    }


    /**
     * Tells the list screens to delete this post, posts an empty join event and closes the screen.
     */
    @Override
    public void handleDeleteCircle() {
        RxBusManager.getInstance().post(new CircleListEvent(mPostId, null, CircleListEvent.TYPE_DELETE, SpaceConstant.CIRCLE_RANGE_ACTIVITY));
        RxBusManager.getInstance().post(new CircleActJoinEvent());
        finish();
    }

    @Override
    public void handleDeleteComment(M_Evaluation mEvaluation) {

    }

    @Override
    public void handleComment(M_Evaluation mEvaluation) {

    }
}
