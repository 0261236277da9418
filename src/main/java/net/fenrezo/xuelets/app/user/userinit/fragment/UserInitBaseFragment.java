/*
 * Base for the init list pages: a header image, a floating add button, a filter label and a list
 * inside a sticky layout. It listens to the sticky layout's scroll and stretch callbacks. Each
 * time, it reads the header image's window position and moves the add button's top margin to
 * follow it, while the action bar's blue background grows more opaque as the button nears the top.
 * Subclasses supply turnAddActivity and filter and may override getChangeResult. The back arrow
 * either finishes at once when the page was opened from settings or asks before logging out.
 */
package net.fenrezo.xuelets.app.user.userinit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshViewHelper;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;

public abstract class UserInitBaseFragment extends XLBaseFragment implements LoadingIndicatorView.IListener, StickyNavLayout.StickyNavLayoutListener, StickyRefreshViewHelper.OnStickyStretchHeightListener {

    /**
     * Smallest top margin the add button may take; at or below it the button is pinned and the
     * action bar is fully opaque.
     */
    private final static int HALF_BAR_HEIGHT = DisplayUtil.dip2px(22);
    private final static int ACTION_BAR_HEIGHT = DisplayUtil.dip2px(50);

    public static final int FROM_SET = 11;
    public static final String PARAM_FROM = "PARAM_FROM";
    public static final String PARAM_BOOK_ID = "bookId";
    public static final String PARAM_BOOK_NAME = "bookName";
    public static final String PARAM_SUBJECT_NAME = "subjectName";

    /**
     * The add button's top margin from the layout, captured on the first positioning call and used
     * as the baseline for every later one.
     */
    private int mOriginalMarginTop;
    private int mStatusBarHeight;
    private int mFromType = 0;

    private LinearLayoutManager layoutManager;

    /**
     * True while the sticky layout reports a non-zero stretch. scroll() skips repositioning then,
     * because onStretchHeight has already placed the button with the stretch included.
     */
    private boolean mHasLocated;
    /**
     * Reused buffer for getLocationInWindow; index 1 holds the header image's y in the window.
     */
    private int[] mHeightLocation;

    private RelativeLayout.LayoutParams mLayoutParams;

    XLActionbarLayout mActionBarUserInitClass;
    ImageView mImageViewBg;
    ImageView mIvUserInitAdd;
    LoadingIndicatorView mLoadingIndicator;
    RecyclerView mRecyclerViewUserInit;
    TextView mTvUserInitFilter;
    StickyNavLayout mStickyNavLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fr_user_init_class;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        if (bundle != null) {
            // A null bundle leaves mFromType at 0, which selects the confirm-and-logout back
            // behaviour.
            mFromType = bundle.getInt(PARAM_FROM, 0);
        }
        mHeightLocation = new int[2];
        mStatusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    @Override
    protected void initViews() {
        mActionBarUserInitClass = (XLActionbarLayout) bindView(R.id.action_bar_user_init_class);
        mImageViewBg = (ImageView) bindView(R.id.iv_user_init_bg);
        mIvUserInitAdd = (ImageView) bindViewWithClick(R.id.iv_user_init_add);
        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.loading_indicator);
        mRecyclerViewUserInit = (RecyclerView) bindView(R.id.recycler_view_user_init);
        mTvUserInitFilter = (TextView) bindView(R.id.tv_user_init_filter);
        mStickyNavLayout = (StickyNavLayout) bindView(R.id.user_init_sticky);
        mStickyNavLayout.bindKeyViewId(R.id.user_init_sticky_top_view, -1, R.id.recycler_view_user_init, R.id.iv_user_init_bg);
        mIvUserInitAdd.setOnClickListener(this);
        mTvUserInitFilter.setOnClickListener(this);
        mActionBarUserInitClass.getTitleLeftImageView().setOnClickListener(this);

        // This fragment is the indicator's listener; onErrorReLoadData does nothing here.
        mLoadingIndicator.readyForWork(this, mTvUserInitFilter, mRecyclerViewUserInit);
        mLoadingIndicator.setLoadingText("加载中...");
        mStickyNavLayout.setStickyNavLayoutListener(this);
        mStickyNavLayout.setOnStickyStretchHeight(this);
        UIUtils.trySetRippleBg(mTvUserInitFilter, R.drawable.selector_transparent_gray);
    }


    @Override
    public void bindDatas() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_user_init_add) {
            turnAddActivity();
        } else if (v.getId() == R.id.tv_user_init_filter) {
            filter();
        } else if (v.getId() == R.id.title_left_image) {
            // The keyboard is hidden before the quit dialog opens or the activity finishes.
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
            showQuitPopWindow();
        }
    }

    @Override
    public void onErrorReLoadData() {

    }

    @Override
    public void onStretchHeight(int delta) {
        // initLayoutParams must run first, because updateAddViewLocation writes into mLayoutParams
        // and uses mOriginalMarginTop. The stretch delta is added to the target, and mHasLocated
        // stays true until a delta of 0 arrives.
        initLayoutParams();
        calculateLocation(delta);
        mHasLocated = delta != 0;
    }

    @Override
    public void scrollDy(int dy) {

    }

    @Override
    public void scroll(int distance) {
        // Repositions with no stretch offset, and only while no stretch is in effect. The distance
        // argument is not used; the header's window position already reflects the scroll.
        if (!mHasLocated) {
            initLayoutParams();
            calculateLocation(0);
        }
    }

    @Override
    public void stopScroll(int distance) {
        // At scroll end the button is placed once more with no stretch offset.
        calculateLocation(0);
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return false;
    }

    private void initLayoutParams() {
        // Only the first call captures the params and the original margin; later calls would read
        // a margin already changed by updateAddViewLocation.
        if (mLayoutParams == null) {
            mLayoutParams = (RelativeLayout.LayoutParams) mIvUserInitAdd.getLayoutParams();
            mOriginalMarginTop = mLayoutParams.topMargin;
        }
    }

    private void calculateLocation(int delta) {
        mImageViewBg.getLocationInWindow(mHeightLocation);
        // Example: with the header at y 300 in the window, a status bar of 60, an original margin
        // of 200 and a delta of 0, the target is 300 - 60 + 200 = 440.
        updateAddViewLocation(mHeightLocation[1] - mStatusBarHeight + mOriginalMarginTop + delta);
    }

    private int getActionBarColor(int a) {
        // Fixed blue with the given alpha; updateAddViewLocation only passes values from 0 to 255.
        return Color.argb(a, 66, 133, 244);
    }

    private void updateAddViewLocation(int targetTopMargin) {
        // There are three cases. At or below HALF_BAR_HEIGHT the button is pinned there and alpha
        // is 255. At or above the original margin alpha is 0. In between, alpha falls linearly:
        // with an original margin of 200 and a target of 100, 255 - 100 * 255 / 200 = 127.5, cast
        // to 127.
        int a;

        // 当动画块刚好靠上的时候，调整block top margin
        if (targetTopMargin <= HALF_BAR_HEIGHT) {
            mLayoutParams.topMargin = HALF_BAR_HEIGHT;
            a = 255;
        } else {
            mLayoutParams.topMargin = targetTopMargin;
            // The division is reached only when the target lies strictly between HALF_BAR_HEIGHT
            // and a larger original margin, so the divisor is positive and alpha stays inside 0 to
            // 255.
            if (targetTopMargin >= mOriginalMarginTop) {
                a = 0;
            } else {
                a = (int) (255 - targetTopMargin * 255f / mOriginalMarginTop);
            }
        }
        // Setting the params again makes the new margin take effect on layout.
        mIvUserInitAdd.setLayoutParams(mLayoutParams);

        mActionBarUserInitClass.setBackgroundColor(getActionBarColor(a));
    }


    /**
     * Called when the add button is tapped.
     */
    protected abstract void turnAddActivity();

    /**
     * Called when the filter label is tapped.
     */
    protected abstract void filter();

    protected void showQuitPopWindow() {
        // From settings the page closes without asking. A result with the book id, book name and
        // subject name is set only when getChangeResult returns a model.
        if (mFromType == FROM_SET) {
            InitSubjectModel subjectModel = getChangeResult();
            if (subjectModel != null) {
                Intent intent = new Intent();
                intent.putExtra(PARAM_BOOK_ID, subjectModel.getBookId());
                intent.putExtra(PARAM_BOOK_NAME, subjectModel.getBookName());
                intent.putExtra(PARAM_SUBJECT_NAME, subjectModel.getSubjectName());
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            getActivity().finish();

        } else {
            new XLAlertPopup.Builder(getActivity(), rootView)
                    .setTitle("退出")
                    .setContent("是否确认退出初始化？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPosBtnClick) {
                            // Only the confirm button acts: it logs out, routes and finishes the
                            // activity.
                            if (isPosBtnClick) {
                                LoginManager.getInstance().logout();
                                XLRouteHelper.want(XLRouteConfig.getPath("12")).by(getActivity()).go();
                                getActivity().finish();
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Returns no model by default, so a FROM_SET page finishes without setting a result unless a
     * subclass overrides this.
     */
    protected InitSubjectModel getChangeResult() {
        return null;
    }
}
