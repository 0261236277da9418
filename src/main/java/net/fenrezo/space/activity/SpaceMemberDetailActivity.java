/*
 * Shows the detail screen for one space: it loads the space record from the server, then fills a
 * cover header, a tab pager of fragments and a sticky layout whose scroll fades in an orange title
 * bar. getSpaceDesc is the central loader: bindDatas calls it with isFirst true so the pager
 * adapter gets built, and later calls from menu actions and bus events only refresh data, cover
 * and menu. mReSpace, mSpaceId and mPageTitleArray are shared by the loader, the RxBus and
 * EventBus handlers and the menu actions, and mReSpace stays null until the first successful load,
 * so the handlers guard on it. RxBus subscriptions and the EventBus registration are made in
 * onCreate and removed in onDestroy.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.event.ChangeAchieveShowEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.AttentionChangeEvent;
import net.fenrezo.space.events.BannerChangeEvent;
import net.fenrezo.space.events.ChangeSpacePhotoEvent;
import net.fenrezo.space.events.DeleteWorkCirCleEvent;
import net.fenrezo.space.events.FansCountChangeEvent;
import net.fenrezo.space.events.FocusChangeEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.events.UpdateSpaceEvent;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.circle.SpaceCoverView;
import net.fenrezo.space.view.circle.cover.SpaceDetailCoverFactory;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Activity for a space's members and posts; it listens to pager swipes to scale the floating send
 * button, serves as the retry listener of the loading indicator, and lets circle fragments ask
 * which fragment is on screen.
 */
public class SpaceMemberDetailActivity extends XLBaseNotifyActivity implements ViewPager.OnPageChangeListener,
        LoadingIndicatorView.IListener, CircleFragment.CurrentFragmentListener {

    /**
     * Key for the space id when the screen is opened from a notification; read in initParams.
     */
    private static final String SPACE_ID = "spaceId";
    /**
     * Menu command ids, used as popIds in optionList and matched in showPopup's switch.
     */
    public static final String CMD_MODIFY = "CMD_MODIFY";
    public static final String CMD_DELETE = "CMD_DELETE";
    public static final String CMD_SHARE = "CMD_SHARE";
    /**
     * Intent extras written by show and read by initParams; IS_SPACE_ID tells whether the ID extra
     * holds a space id or a space user id.
     */
    private static final String ID = "ID";
    private static final String IS_SPACE_ID = "IS_SPACE_ID";
    /**
     * Last space record loaded by getSpaceDesc; null before the first success and changed in place
     * by the event handlers, which then rebind the cover from it.
     */
    private Re_Space mReSpace;
    private LoadingIndicatorView mLoadingIndicatorView;
    private XLActionbarLayout mXLActionbarLayout;
    /**
     * One instance serves as both refresh listener and completion listener of the sticky layout.
     */
    private SpaceCoverRefreshListener mCoverRefreshListener = new SpaceCoverRefreshListener();
    private StickyNavLayout mStickyNavLayout;
    private SpaceCoverView<Re_Space> mSpaceCoverView;
    /**
     * Created on the first successful load and kept, so updateSpaceCover can report whether the
     * cover content must be rebuilt for new data.
     */
    private SpaceDetailCoverFactory mSpaceCoverFactory;
    private XLTabLayoutV2 mXLTabLayout;
    private ViewPager mViewPager;
    private XLBaseFragmentPagerAdapter mXLFragmentPagerAdapter;
    /**
     * Starting titles, replaced after each load by setPageTitleArray; the adapter reads this array
     * on every getCount and getPageTitle call.
     */
    private String[] mPageTitleArray = {"动态", "相册"};
    private ImageView mIvFloatSend;
    /**
     * True between onResume and onPause; checkIsNeedCompleteInfo opens the edit screen only while
     * this is true.
     */
    private boolean isRunning;
    /**
     * Menu entries rebuilt by showOrHiddenTightImg; when empty the right title icon is hidden and
     * its clicks are ignored.
     */
    private List<KeyValuePair> optionList;
    private View mAttentionViewContainer;
    //是否已显示顶部的bar
    private boolean mIsShowBar;
    /**
     * Measured banner height, filled on the first scroll callback; while it is zero
     * changeBackgroundAlpha does nothing.
     */
    private int mSpaceBgHeight;

    private int mTitleBarHeight;
    private int mStatusBarHeight;
    //上次的滚动位置
    private int mLastY;
    //手指滑动的距离
    private int mDeltaY;
    //上次的透明度
    private float mTitlePreviousAlpha;

    /**
     * Title bar color with its alpha byte cleared in initViews; changeBackgroundAlpha supplies the
     * alpha.
     */
    private int mTitleBackgroundColor;

    //偏移处只有空间name
    private int mOffsetY;
    /**
     * Each observable is kept so unRegister can hand the same instance back to the bus.
     */
    private Observable<UpdateCountEvent> mCountEventObservable;
    private Observable<DeleteWorkCirCleEvent> mCirCleEventObservable;
    private String mSpaceName;
    /**
     * initParams sets the space id, the user id or both; after a load mSpaceId is replaced by the
     * id the server returns.
     */
    private String mSpaceId;
    private String mSpaceUserId;
    private Observable<FansCountChangeEvent> mFansCountChangeEventObservable;
    private Observable<FocusChangeEvent> mChangeEventObservable;
    private Observable<ChangeSpacePhotoEvent> mSpacePhotoEventObservable;
    private View mViewChangeBanner;

    /**
     * Maps scroll position linearly to title bar alpha over the range 0 to mSpaceBgHeight; for
     * example with a height of 600, scrollY 150 gives alpha 0.25 and scrollY 900 is clamped to
     * 600, giving 1.0.
     */
    private void changeBackgroundAlpha(int scrollY) {
        if (mSpaceBgHeight <= 0) {
            return;
        }
        // Skips work when the bar is already fully opaque and the user keeps scrolling up, or
        // fully clear and keeps scrolling down; mDeltaY is the direction from the last scroll
        // callback.
        if ((mTitlePreviousAlpha >= 1 && mDeltaY > 0) || (mTitlePreviousAlpha <= 0 && mDeltaY < 0)) {
            return;
        }
        // Clamping keeps the alpha inside 0 to 1 when the layout scrolls past the banner or
        // bounces below zero.
        if (scrollY > mSpaceBgHeight) {
            scrollY = mSpaceBgHeight;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        mTitlePreviousAlpha = scrollY * 1.0f / mSpaceBgHeight;
        mXLActionbarLayout.setBackgroundColor(ColorUtil.calcColorWithAlpha(mTitlePreviousAlpha, mTitleBackgroundColor));
    }

    /**
     * Opens the info completion screen only when all four hold: the manage-visible flag is one,
     * mSpaceId contains "9:", the period or subject id is empty, and the activity is in the
     * foreground. Only getSpaceDesc calls it, after it has checked that the wrapper is not null.
     */
    private void checkIsNeedCompleteInfo() {
        boolean isManagerVisible = CommonUtil.isOne(mReSpace.getWrapper().getManageVisiable());
        //是否是虚拟班级
        boolean isVirtualClass = !TextUtils.isEmpty(mSpaceId) && mSpaceId.contains("9:");
        //是否需要完善信息
        boolean isNeedComplete = TextUtils.isEmpty(mReSpace.getWrapper().getPeriodId()) || TextUtils.isEmpty(mReSpace.getWrapper().getSubjectId());

        if (!isManagerVisible || !isVirtualClass || !isNeedComplete || !isRunning) {
            return;
        }
        // The config is copied from the wrapper into a final local so the delayed runnable does
        // not depend on mReSpace changing later.
        final ManageConfig manageConfig = new ManageConfig();
        Re_Space.WrapperBean wrapperBean = mReSpace.getWrapper();
        manageConfig.setId(wrapperBean.getId());
        manageConfig.setSubjectId(wrapperBean.getSubjectId());
        manageConfig.setPeriodId(wrapperBean.getPeriodId());
        manageConfig.setSubjectName(wrapperBean.getSubjectName());
        manageConfig.setPeriodName(wrapperBean.getPeriodName());
        manageConfig.setDesc(wrapperBean.getDesc());
        manageConfig.setName(wrapperBean.getName());
        // Posted with a 1000 ms delay on the UI thread; the runnable does not check isRunning
        // again before it starts the edit screen.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FamousTeacherEditActivity.startComplete(SpaceMemberDetailActivity.this, manageConfig);
            }
        }, 1000L);
    }

    /**
     * First load: shows the loading state and passes isFirst true so getSpaceDesc builds the pager
     * adapter; onErrorReLoadData reuses this for retries.
     */
    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        getSpaceDesc(true);
    }

    @Override
    public CircleFragment getCurrentFragment() {
        Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
        return fragment instanceof CircleFragment ? ((CircleFragment) fragment) : null;
    }

    /**
     * Deletes the class by its class id behind a loading dialog; on success it closes this screen
     * and posts UpdateSpaceEvent on RxBus so other listeners reload, and on failure it only shows
     * the error.
     */
    private void deleteClass() {
        displayLoadingDlg();
        Api.ready.deleteTeacherClass(mReSpace.getWrapper().getClassId(), "1")
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.toastBottom(SpaceMemberDetailActivity.this, "删除班级成功");
                        finish();
                        RxBusManager.getInstance().post(new UpdateSpaceEvent());
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }

    /**
     * Clears the title and shows the attention container again; the flag check makes repeated
     * scroll callbacks cost nothing.
     */
    private void dismissBar() {
        if (mIsShowBar) {
            mXLActionbarLayout.setTitle("");
            mIsShowBar = false;
            updateAttentionContainerShow();
        }
    }

    /**
     * Builds the pager adapter on the first call and links the pager and tab layout; on later
     * calls it drops the cached fragments and re-links the tabs so pages are recreated from the
     * new titles. Returns false and shows an error when there are no titles, which stops
     * getSpaceDesc from finishing the first-load setup.
     */
    private boolean initAdapter() {
        if (mPageTitleArray == null || mPageTitleArray.length == 0) {
            mLoadingIndicatorView.error("不支持的空间类型");
            return false;
        }
        if (mXLFragmentPagerAdapter == null) {
            mXLFragmentPagerAdapter = new XLBaseFragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return mPageTitleArray.length;
                }

                @NonNull
                @Override
                protected Fragment getFragmentItem(int position) {
                    // The fragment type is chosen from the page title and the loaded wrapper;
                    // circle fragments get this activity as their listener and share the single
                    // floating send button.
                    XLBaseFragment baseFragment = CircleUtils.getFragmentByTittle(mPageTitleArray[position], mReSpace.getWrapper(), SpaceMemberDetailActivity.this, false);
                    if (baseFragment instanceof CircleFragment) {
                        ((CircleFragment) baseFragment).setCurrentFragmentListener(SpaceMemberDetailActivity.this);
                        ((CircleFragment) baseFragment).setImageView(mIvFloatSend);
                    }
                    return baseFragment;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return mPageTitleArray[position];
                }
            };
            mViewPager.setAdapter(mXLFragmentPagerAdapter);
            mXLTabLayout.setupWithViewPager(mViewPager);
        } else {
            mXLFragmentPagerAdapter.removeExistAll();
            mXLTabLayout.switchViewPager(mViewPager);
        }
        return true;
    }

    /**
     * A page counts as shown only if its fragment already exists, is a CircleFragment, has a mark
     * other than "2", data is loaded, and its publish flag is one; pages not yet created count as
     * hidden.
     */
    private boolean isFragmentShow(int position) {
        Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(position);
        if (fragment != null && (fragment instanceof CircleFragment)) {
            return !((CircleFragment) fragment).getMark().equals("2") && mReSpace != null && CommonUtil.isOne(((CircleFragment) fragment).getIsPublish());
        }
        return false;
    }

    /**
     * Shows a full-screen popup filled with the current class name; confirm trims the input,
     * ignores an empty name, then sends the rename request.
     */
    private void modifyClassName() {
        new XLPopup.Builder(this, rootView)
                .setLayout(R.layout.pop_edit_class_name)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        final EditText editText = (EditText) contentView.findViewById(R.id.et_class_name);
                        if (mReSpace != null) {
                            editText.setText(mReSpace.getWrapper().getName());
                        }
                        contentView.findViewById(R.id.tv_editClass_confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String className = editText.getText().toString().trim();
                                // mReSpace is checked again at click time because the popup stays
                                // open while the record can change.
                                if (TextUtils.isEmpty(className) || mReSpace == null) {
                                    return;
                                }
                                popupWindow.dismiss();
                                displayLoadingDlg();
                                Api.ready.modifyVirtualClass(mReSpace.getWrapper().getClassId(), "", "", className)
                                        .request(new ReqCallBack<RE_Result>() {
                                            @Override
                                            public void onReqSuccess(RE_Result result) {
                                                dismissLoadingDlg();
                                                RxBusManager.getInstance().post(new UpdateSpaceEvent());
                                                // The dialog is dismissed and shown again so it
                                                // stays up during the reload; getSpaceDesc dismisses
                                                // it when the reload ends, and isFirst false keeps
                                                // the existing tabs.
                                                displayLoadingDlg();
                                                getSpaceDesc(false);
                                                ToastUtil.toastBottom(SpaceMemberDetailActivity.this, "修改成功");
                                            }

                                            @Override
                                            public void onReqFailed(String errorMsg) {
                                                dismissLoadingDlg();
                                                showOpenApiErrorToast(errorMsg);
                                            }
                                        });
                            }
                        });
                        contentView.findViewById(R.id.tv_editClass_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                    }
                })
                .build()
                .showFullScreen();
    }

    /**
     * Subscribes to five RxBus event types, each observed on the main thread so the handlers can
     * touch views; the observables are stored for unRegister.
     */
    private void registerObservable() {

        mCountEventObservable = RxBusManager.getInstance().register(UpdateCountEvent.class);
        mCountEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UpdateCountEvent>() {
            @Override
            public void call(UpdateCountEvent event) {
                // A count update reloads the space without rebuilding the pager.
                getSpaceDesc(false);
            }
        });
        mCirCleEventObservable = RxBusManager.getInstance().register(DeleteWorkCirCleEvent.class);
        mCirCleEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DeleteWorkCirCleEvent>() {
            @Override
            public void call(DeleteWorkCirCleEvent event) {
                // Acts only when data is loaded and the current user is listed in the wrapper's
                // cusers; it removes the user, recomputes the titles, drops cached fragments and
                // removes the tab at the index where the work title sat in the old title array.
                if (mPageTitleArray == null || mReSpace == null || mReSpace.getWrapper() == null
                        || CommonUtil.isEmpty(mReSpace.getWrapper().getCusers())) {
                    return;
                }
                if (!mReSpace.getWrapper().getCusers().contains(LoginManager.getInstance().getUserId())) {
                    return;
                }
                for (int i = 0; i < mPageTitleArray.length; i++) {
                    if (CommonUtil.equalsIgnoreCase(getString(R.string.circle_name_work), mPageTitleArray[i])) {
                        if (mXLFragmentPagerAdapter != null) {
                            mReSpace.getWrapper().getCusers().remove(LoginManager.getInstance().getUserId());
                            setPageTitleArray(mReSpace.getWrapper());
                            mXLFragmentPagerAdapter.removeExistAll();
                            mXLTabLayout.removeViewAtPosition(i);
                        }
                        break;
                    }
                }
            }
        });
        mFansCountChangeEventObservable = RxBusManager.getInstance().register(FansCountChangeEvent.class);
        mFansCountChangeEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FansCountChangeEvent>() {
            @Override
            public void call(FansCountChangeEvent fansCountChangeEvent) {
                // Only applies while this screen shows the space whose id equals "8:" plus the
                // current user id; the attention count is kept as a string, so for example "10"
                // with a change of -1 becomes "9" before the cover is rebound.
                String spaceId = "8:" + LoginManager.getInstance().getUserId();
                if (mReSpace != null && CommonUtil.equals(spaceId, mSpaceId)) {
                    int count = ConvertUtil.toInt(mReSpace.getWrapper().getAttentionCount());
                    count += fansCountChangeEvent.getChangeCount();
                    mReSpace.getWrapper().setAttentionCount("" + count);
                    mSpaceCoverView.bindData(mReSpace);
                }
            }
        });
        mChangeEventObservable = RxBusManager.getInstance().register(FocusChangeEvent.class);
        mChangeEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FocusChangeEvent>() {
            @Override
            public void call(FocusChangeEvent event) {
                if (mXLFragmentPagerAdapter == null) {
                    return;
                }
                // Only the first page is refreshed, and only if its fragment already exists.
                Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(0);
                if (fragment instanceof CircleFragment) {
                    ((CircleFragment) fragment).doAction("ACTION_REFRESH", null);
                }

            }
        });
        mSpacePhotoEventObservable = RxBusManager.getInstance().register(ChangeSpacePhotoEvent.class);
        mSpacePhotoEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeSpacePhotoEvent>() {
            @Override
            public void call(ChangeSpacePhotoEvent event) {
                // Ignores photo changes for other spaces; for this one it updates the icon in
                // place and rebinds the cover.
                if (mReSpace == null || !TextUtils.equals(event.getSpaceId(), mSpaceId)) {
                    return;
                }
                mReSpace.getWrapper().setIcon(event.getUrl());
                mSpaceCoverView.bindData(mReSpace);
            }
        });
    }

    private void setPageTitleArray(@NonNull Re_Space.WrapperBean wrapperBean) {
        // Titles are derived from the wrapper, so they can differ between loads and between
        // spaces.
        mPageTitleArray = CircleUtils.getSpaceTittles(wrapperBean, this);
    }

    /**
     * Opens the share screen with the description, or a placeholder text when it is empty, plus
     * the name, icon and space id.
     */
    private void shareSpace() {
        Re_Space.WrapperBean wrapperBean = mReSpace.getWrapper();
        String content = TextUtils.isEmpty(wrapperBean.getDesc()) ? "暂无内容" : wrapperBean.getDesc();
        String imageUrl = wrapperBean.getIcon();
        ShareToCircleActivity.start(this, content, wrapperBean.getName(),
                imageUrl, wrapperBean.getId());
    }

    /**
     * Starts this screen; isSpaceId decides whether initParams stores id as the space id or as the
     * space user id.
     */
    public static void show(Context context, String id, boolean isSpaceId) {
        Intent intent = new Intent(context, SpaceMemberDetailActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(IS_SPACE_ID, isSpaceId);
        context.startActivity(intent);
    }

    /**
     * Sets the title only when a name is known, but sets the flag either way, so the title is not
     * retried until dismissBar runs.
     */
    private void showBar() {
        if (!mIsShowBar) {
            if (!TextUtils.isEmpty(mSpaceName)) {
                mXLActionbarLayout.setTitle(mSpaceName);
            }
            mIsShowBar = true;
            updateAttentionContainerShow();
        }
    }

    /**
     * Shows optionList as a menu anchored to the clicked view and runs the action that matches the
     * chosen popId; unknown ids do nothing.
     */
    private void showPopup(View view) {
        new XLMenuPopup.Builder(this, view)
                .setOptionList(optionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String popId, String text) {
                        switch (popId) {
                            case CMD_SHARE:
                                showShareSpacePopWindow();
                                break;
                            case CMD_DELETE:
                                deleteClass();
                                break;
                            case CMD_MODIFY:
                                modifyClassName();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build().show();
    }

    private void showShareSpacePopWindow() {
        shareSpace();
    }

    /**
     * Each null check covers the case where registerObservable did not assign that observable.
     */
    private void unRegister() {
        if (mCountEventObservable != null) {
            RxBusManager.getInstance().unregister(UpdateCountEvent.class, mCountEventObservable);
        }
        if (mCirCleEventObservable != null) {
            RxBusManager.getInstance().unregister(DeleteWorkCirCleEvent.class, mCirCleEventObservable);
        }
        if (mFansCountChangeEventObservable != null) {
            RxBusManager.getInstance().unregister(FansCountChangeEvent.class, mFansCountChangeEventObservable);
        }
        if (mChangeEventObservable != null) {
            RxBusManager.getInstance().unregister(FocusChangeEvent.class, mChangeEventObservable);
        }
        if (mSpacePhotoEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeSpacePhotoEvent.class, mSpacePhotoEventObservable);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the container's space in the layout while the title bar is
     * showing.
     */
    private void updateAttentionContainerShow() {
        if (mIsShowBar) {
            mAttentionViewContainer.setVisibility(View.INVISIBLE);
        } else {
            mAttentionViewContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the space by id and user id, adding the role id only for parents. On success it stores
     * name, id and record and rebuilds the titles; on the first call initAdapter must succeed
     * before any view is set up. It then sets the send button from the publish flag, rebuilds the
     * menu, rebuilds the cover only when the factory reports a change, rebinds the sticky layout's
     * key views and cover data, shows or hides the banner button, marks success and checks whether
     * info must be completed.
     */
    public void getSpaceDesc(final boolean isFirst) {
        String idByRole = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        Api.ready.getSpace(null, mSpaceId, mSpaceUserId, idByRole)
                .request(new ReqCallBack<Re_Space>() {
                    @Override
                    public void onReqSuccess(Re_Space result) {
                        dismissLoadingDlg();
                        // A null result or wrapper only shows a toast; the loading indicator is
                        // not switched to an error state here.
                        if (result == null || result.getWrapper() == null) {
                            ToastUtil.toastBottom(SpaceMemberDetailActivity.this, "数据加载失败");
                        } else {
                            mSpaceName = result.getWrapper().getName();
                            // Replacing mSpaceId with the server's id lets later event handlers
                            // match by space id even when the screen was opened by user id.
                            mSpaceId = result.getWrapper().getId();
                            mReSpace = result;
                            setPageTitleArray(result.getWrapper());
                            // When isFirst is false initAdapter is skipped because of
                            // short-circuit evaluation, so reloads never rebuild the pager.
                            if (!isFirst || initAdapter()) {
                                if (CommonUtil.isZero(mReSpace.getWrapper().getIsPublish())) {
                                    mIvFloatSend.setVisibility(View.GONE);
                                } else {
                                    mIvFloatSend.setVisibility(View.VISIBLE);
                                }
                                showOrHiddenTightImg();
                                if (mSpaceCoverFactory == null) {
                                    mSpaceCoverFactory = new SpaceDetailCoverFactory();
                                }
                                if (mSpaceCoverFactory.updateSpaceCover(result.getWrapper())) {
                                    mSpaceCoverView.resetContent();
                                    mSpaceCoverView.initContent(mSpaceCoverFactory);
                                }
                                // The sticky layout learns the header, tab bar, pager and the
                                // cover's load-more image ids, which depend on the cover content
                                // just built.
                                mStickyNavLayout.bindKeyViewId(R.id.space_top_view, R.id.space_indicator,
                                        R.id.space_scroll_view, mSpaceCoverView.getLoadMoreImageViewId());
                                mSpaceCoverView.bindData(result);
                                if (SpaceUtils.isAllowChangeBanner(result.getWrapper())) {
                                    mViewChangeBanner.setVisibility(View.VISIBLE);
                                } else {

                                    mViewChangeBanner.setVisibility(View.GONE);
                                }
                                mLoadingIndicatorView.success();
                                checkIsNeedCompleteInfo();
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // An empty error message falls back to a generic network error toast; the
                        // raw message still goes to the loading indicator.
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.toastBottom(SpaceMemberDetailActivity.this, "网络错误");
                        } else {
                            ToastUtil.toastBottom(SpaceMemberDetailActivity.this, errorMsg);
                        }
                        mLoadingIndicatorView.error(errorMsg);
                    }
                });
    }

    public String getSpaceName() {
        return mSpaceName;
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mSpaceId = getNotifyParam(SPACE_ID);
            mSpaceUserId = getNotifyParam("PARAM_SPACE_USER_ID");
        } else if (getIntent().getBooleanExtra(IS_SPACE_ID, false)) {
            mSpaceId = getIntent().getStringExtra(ID);
        } else {
            mSpaceUserId = getIntent().getStringExtra(ID);
        }

    }

    @Override
    protected void initViews() {
        // The mask keeps only the RGB bytes, so the bar color starts fully transparent.
        mTitleBackgroundColor = getResources().getColor(R.color.orange_dark) & 0x00FFFFFF;

        mXLActionbarLayout = ((XLActionbarLayout) bindView(R.id.actionbar_member_detail));
        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        // mReSpace is still null at this point, so this call returns early; the menu is built
        // after the first load.
        showOrHiddenTightImg();
        mSpaceCoverView = ((SpaceCoverView<Re_Space>) bindView(R.id.view_space_cover));
        mXLTabLayout = (XLTabLayoutV2) bindView(R.id.space_indicator);
        mViewPager = ((ViewPager) bindView(R.id.space_scroll_view));
        mIvFloatSend = (ImageView) bindViewWithClick(R.id.iv_member_detail_send);
        mAttentionViewContainer = bindView(R.id.fl_attention_view);
        mViewChangeBanner = bindViewWithClick(R.id.iv_change_banner);

        mViewPager.addOnPageChangeListener(this);

        mLoadingIndicatorView = ((LoadingIndicatorView) bindView(R.id.loading_member_detail));
        // The indicator is tied to the pager and reports retry clicks to onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mViewPager);

        mStickyNavLayout = (StickyNavLayout) bindView(R.id.stick_layout);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        mStickyNavLayout.addRefreshListener(mCoverRefreshListener);
        mStickyNavLayout.setCompleteListener(mCoverRefreshListener);

        // From KitKat on, the status bar is made transparent and its height is added as top
        // padding to the action bar; on older versions no padding is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTransparent(this);
            mStatusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        } else {
            mStatusBarHeight = 0;
        }
        mXLActionbarLayout.setPadding(0, mStatusBarHeight, 0, 0);

        //该bar的高度
        mTitleBarHeight = DisplayUtil.dip2px(50.0F);
        // The sticky height is the bar's 50 dp converted to pixels plus the status bar height, for
        // example 150 px plus 72 px gives 222 px at a density of 3.
        mStickyNavLayout.setStickyHeight(mTitleBarHeight + mStatusBarHeight);
        mStickyNavLayout.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutListener() {
            @Override
            public void scroll(int scrollY) {
                if (mSpaceBgHeight == 0) {
                    // The banner height is read lazily because it is only known after layout; for
                    // example a 600 px banner with a 150 px bar and a 72 px status bar gives an
                    // mOffsetY of 378.
                    mSpaceBgHeight = mSpaceCoverView.getBannerIvMesauredHeight();
                    //背景高度减去标题栏和状态栏高度，得到收起标题栏的位置
                    if (mSpaceBgHeight > 0) {
                        mOffsetY = mSpaceBgHeight - mTitleBarHeight - mStatusBarHeight;
                    }
                }
                //dy>0向上滑动
                mDeltaY = scrollY - mLastY;
                //1、向上滑动，超过标题栏开始出现，背景淡入
                if (mDeltaY > 0) {
                    // Scrolling up shows the bar once past the bar height, while scrolling down
                    // hides it only below mOffsetY, so between those two points the direction
                    // decides the state.
                    if (scrollY > mTitleBarHeight) {
                        //背景淡入淡出
                        changeBackgroundAlpha(scrollY);
                        showBar();
                    }
                } else if (mDeltaY < 0) {
                    if (scrollY < mOffsetY) {
                        changeBackgroundAlpha(scrollY);
                        dismissBar();
                    }
                }
                // Updated last so the next callback computes its delta from this position.
                mLastY = scrollY;
            }

            @Override
            public void scrollDy(int dy) {

            }

            @Override
            public void stopScroll(int scrollY) {
                // After a fling ends, the state is settled by position alone;
                // changeBackgroundAlpha still uses the direction of the last scroll callback.
                changeBackgroundAlpha(scrollY);
                if (scrollY > mTitleBarHeight) {
                    showBar();
                } else {
                    dismissBar();
                }
            }
        });
    }

    @Subscribe
    public void onAttentionChangeEvent(AttentionChangeEvent attentionChangeEvent) {
        // The event can arrive before initViews has bound the cover view.
        if (mSpaceCoverView == null) {
            return;
        }
        // Rebinds the cover from mReSpace, which other code has already updated, only when the
        // event is for this space.
        if (CommonUtil.equals(attentionChangeEvent.spaceId, mSpaceId)) {
            mSpaceCoverView.bindData(mReSpace);
        }
    }

    @Subscribe
    public void onBannerChangeEvent(BannerChangeEvent event) {
        // Ignores banner changes for other spaces or before data is loaded; otherwise both banners
        // are updated in place and the cover redraws only its banner.
        if (mReSpace == null || mReSpace.getWrapper() == null
                || !TextUtils.equals(event.spaceId, mSpaceId)) {
            return;
        }
        mReSpace.getWrapper().setBanner1(event.appBanner1);
        mReSpace.getWrapper().setBanner2(event.appBanner2);
        if (mSpaceCoverView != null) {
            mSpaceCoverView.refreshBanner(mReSpace);
        }
    }

    @Subscribe
    public void onChangeAchieveShowEvent(ChangeAchieveShowEvent event) {
        // Any change to achievement display reloads the space without rebuilding tabs.
        getSpaceDesc(false);
    }

    @Override
    public void onClick(View clickView) {
        super.onClick(clickView);
        if (clickView.getId() == R.id.title_left_image) {
            finish();
        } else if (clickView.getId() == R.id.iv_member_detail_send) {
            // Before the first load there is no adapter and so no page to handle the click.
            if (mXLFragmentPagerAdapter == null) return;
            Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
            if (fragment instanceof XLBaseFragment) {
                ((XLBaseFragment) fragment).doAction("ACTION_JUMP", null);
            }
        } else if (clickView.getId() == R.id.title_right_image) {
            if (CommonUtil.isEmpty(optionList)) {
                return;
            }
            showPopup(clickView);
        } else if (clickView.getId() == R.id.iv_change_banner) {
            if (mReSpace == null || mReSpace.getWrapper() == null) {
                return;
            }
            Re_Space.WrapperBean wrapperBean = mReSpace.getWrapper();
            BannerMallActivity.show(this, wrapperBean.getType(), wrapperBean.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_member_datail);

        IUpload.Fetcher.getInstance().registerFragment(getSupportFragmentManager());

        registerObservable();

        EventBusManager.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
        unRegister();
        IUpload.Fetcher.getInstance().unRegisterFragment(getSupportFragmentManager());
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Drives the floating send button's scale from the swipe progress. A page counts as shown
        // only if isFragmentShow says so. leftPageShown is for the page on the left of the swipe and
        // rightPageShown for the page on the right, which is only looked up while positionOffset is
        // above zero.
        boolean rightPageShown = false;
        if (positionOffset > 0) {
            rightPageShown = isFragmentShow(position + 1);
        }
        boolean leftPageShown = isFragmentShow(position);
        float scale = positionOffset;
        // Worked values: with both pages shown, offset 0.3 gives scale 0.7 and offset 0.8 gives
        // 0.8, so the button shrinks to half size mid-swipe and grows back. With only the left
        // page shown the scale is 1 minus the offset. With only the right page shown no branch
        // matches and the scale stays equal to the offset. With neither shown it is 0.
        if (positionOffset == 0) {
            scale = leftPageShown ? 1.0f : 0.0f;
        } else if (rightPageShown && leftPageShown) {
            if (positionOffset > 0.5f) {
                scale = positionOffset;
            } else {
                scale = 1.0f - positionOffset;
            }
        } else if (!rightPageShown) {
            if (leftPageShown) {
                scale = 1.0f - positionOffset;
            } else {
                scale = 0.0f;
            }
        }

        mIvFloatSend.setScaleY(scale);
        mIvFloatSend.setScaleX(scale);
        // A zero scale also removes the button from the layout, and any other scale makes it
        // visible again.
        if (scale == 0.0f) {
            mIvFloatSend.setVisibility(View.GONE);
        } else {
            mIvFloatSend.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so a delayed completion check started in the background does nothing.
        isRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    /**
     * Rebuilds the menu from the space type and user role: a teacher on a WalkingClass space gets
     * rename and delete, Famous and Interest spaces get share, and other cases get an empty list,
     * which hides the right title icon.
     */
    public void showOrHiddenTightImg() {
        if (mReSpace == null || mReSpace.getWrapper() == null) {
            return;
        }
        boolean visible = mReSpace.getWrapper().getType().equals("WalkingClass");
        boolean isFamous = mReSpace.getWrapper().getType().equals("Famous");
        boolean isInterest = mReSpace.getWrapper().getType().equals("Interest");
        optionList = new ArrayList<>();
        if (visible && LoginManager.getInstance().isTeacher()) {
            optionList.add(new KeyValuePair(CMD_MODIFY, "班级改名"));
            optionList.add(new KeyValuePair(CMD_DELETE, "删除班级"));
        }
        if (isFamous || isInterest) {
            optionList.add(new KeyValuePair(CMD_SHARE, "分享空间"));
        }

        mXLActionbarLayout.getTitleRightImageView().setVisibility(CommonUtil.isEmpty(optionList) ? View.GONE : View.VISIBLE);
        // Called again so the attention container matches mIsShowBar after the menu changes.
        updateAttentionContainerShow();
    }

    /**
     * Listener for the sticky layout's pull-to-refresh header; onRefresh returns true and the
     * completion callback does nothing.
     */
    private class SpaceCoverRefreshListener implements StickyRefreshListenerHelper.OnRefreshCompleteListener
            , StickyRefreshListenerHelper.OnRefreshListener {
        @Override
        public boolean onRefresh(StickyRefreshListenerHelper helper) {
            return true;
        }

        @Override
        public void onRefreshComplete() {

        }
    }
}
