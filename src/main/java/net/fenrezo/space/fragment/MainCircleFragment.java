/*
 * Hosts two pages in a ViewPager, a space page and a personal page, whose fragments, titles and
 * layout all depend on the logged-in role. Users for whom isEducational or isEducationStaff is
 * true get a layout with its own action bar and tab strip; everyone else borrows the parent's tab
 * layout. Page changes are pushed to the parent's action bar and floating button. Audio on the
 * space page stops when the user leaves that page or the fragment pauses. doAction and scrollToTop
 * forward work to the current page, and teachers get a reward card popup fetched from the server.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.base.BaseIndexPageScrollFragment;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_Reward;
import net.fenrezo.space.util.Api;

/**
 * 圈子
 */

public class MainCircleFragment extends BaseIndexPageScrollFragment {
    public static final String className = MainCircleFragment.class.getName();

    /**
     * Index of the space page; stopAudio, getFragment and slideToMySpaceNewPost all assume that
     * page is at position 0.
     */
    public static final int MY_SPACE = 0;

    protected XLFragmentPagerAdapter mPagerAdapter;

    /**
     * Kept as a field across view recreation, so initViews can reopen the last selected page;
     * doAction and scrollToTop also read it to find the current page.
     */
    private int mCurrentPosition = 0;

    protected ViewPager mViewPager;
    private String[] mPageTitleArray;
    protected XLTabLayout mTabLayout;
    protected XLActionbarLayout mXLActionbarLayout;

    public static MainCircleFragment newInstance() {
        return new MainCircleFragment();
    }

    @Override
    protected int getLayoutId() {
        // Must agree with initViews, which looks up xlaction_bar_space and xlab_main_circle only
        // under this same role check, because only the educational layout is bound for them.
        return (LoginManager.getInstance().isEducational() || LoginManager.getInstance().isEducationStaff())
                ? R.layout.fragment_educational_circle : R.layout.fragment_main_circle;
    }

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) bindView(R.id.vp_main_circle);
        if (LoginManager.getInstance().isEducational() || LoginManager.getInstance().isEducationStaff()) {
            mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlaction_bar_space);
            mTabLayout = (XLTabLayout) bindView(R.id.xlab_main_circle);

        }
        // Only the first title changes with the role; each array has two entries, and that is the
        // page count getCount reports.
        if (LoginManager.getInstance().isEducationManager()) {
            mPageTitleArray = new String[]{"机构空间", "人人通空间"};
        } else if (LoginManager.getInstance().isSchoolManager()) {
            mPageTitleArray = new String[]{"学校空间", "人人通空间"};
        } else {
            mPageTitleArray = new String[]{"我的空间", "人人通空间"};
        }
        mPagerAdapter = new XLFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mPageTitleArray.length;
            }

            @Override
            protected Fragment getFragmentItem(int position) {
                return getFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitleArray[position];
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Recorded before stopAudio so its check sees the new page: landing on page 0
                // leaves audio playing, and landing on any other page stops it.
                mCurrentPosition = position;
                if (mParent != null) {
                    mParent.setActionBarLayout(position);
                    mParent.getFab(MainCircleFragment.this).changeFab(position, MainCircleFragment.this);
                }
                stopAudio(false);
            }
        });
        // Without its own tab strip the fragment uses the parent's; if neither exists, the pager
        // runs without tabs.
        if (mTabLayout == null && mParent != null) {
            mTabLayout = mParent.getTabLayout();
        }
        if (mTabLayout != null) {
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setShowRipple(false);
        }
        // Page 0 is the ViewPager's default, so only a non-zero saved position needs restoring.
        if (mCurrentPosition != 0) {
            mViewPager.setCurrentItem(mCurrentPosition);
        }
        // The reward card is requested only for teachers, each time initViews runs.
        if (LoginManager.getInstance().isTeacher()) {
            getReward();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forced, so audio on the space page stops even while that page is visible.
        stopAudio(true);
    }

    @Override
    public void bindDatas() {

    }

    private void stopAudio(boolean forceStop) {
        // Staying on the space page keeps its audio playing unless forceStop is set.
        if (mCurrentPosition == MY_SPACE && !forceStop) {
            return;
        }
        Fragment fragment = mPagerAdapter.getMyFragment(MY_SPACE);
        // Audio is stopped only when the page-0 fragment exists and is a CircleFragment.
        if (fragment != null && fragment instanceof CircleFragment) {
            ((CircleFragment) fragment).stopAudio();
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        boolean actionSuccess = true;
        switch (action) {
            case "ACTION_RESET_VIEWPAGER":
                // Re-links the tab strip to this pager; reports false when either view has not
                // been bound.
                if (mTabLayout == null || mViewPager == null) {
                    actionSuccess = false;
                } else {
                    mTabLayout.switchViewPager(mViewPager);
                }
                break;
            // Both floating-button actions are handed to the current page fragment, and its answer
            // becomes this method's result.
            case "ACTION_IS_SHOW_FAB":
            case "ACTION_ON_FAB_CLICK":
                if (mPagerAdapter == null) {
                    return false;
                }
                // Cast to XLBaseFragment, the type getFragment returns for each page.
                XLBaseFragment curFragment = (XLBaseFragment) mPagerAdapter.getItem(mCurrentPosition);
                if (curFragment != null) {
                    actionSuccess = curFragment.doAction(action, data);
                } else {
                    actionSuccess = false;
                }
                break;

            default:
                // Any action not listed reports false.
                actionSuccess = false;
                break;
        }
        return actionSuccess;
    }

    /**
     * Only position MY_SPACE is special; any other index yields the role's personal fragment.
     */
    private XLBaseFragment getFragment(int position) {
        XLBaseFragment fragment;
        switch (position) {
            case MY_SPACE:
                // Educational users get SpaceFragment on page 0; everyone else gets
                // MySpaceFragment.
                if (LoginManager.getInstance().isEducational()) {
                    fragment = SpaceFragment.newInstance();
                } else {
                    fragment = MySpaceFragment.newInstance();
                }
                break;

            default:
                // Order matters: student is checked first, then education manager, then school
                // manager, and any remaining role, including teachers, gets the teacher page.
                if (LoginManager.getInstance().isStudent()) {
                    fragment = PersonalStudentFragment.newInstance();
                } else if (LoginManager.getInstance().isEducationManager()) {
                    fragment = new PersonalEducationalFragment();
                } else if (LoginManager.getInstance().isSchoolManager()) {
                    fragment = new PersonalSchoolFragment();
                } else {
                    fragment = PersonalTeacherFragment.newInstance();
                }
                break;
        }
        return fragment;
    }

    @Override
    protected void scrollToTop() {
        // Forwards ACTION_SCROLL_TOP to the visible page when it is an XLBaseFragment.
        Fragment fragment = mPagerAdapter.getItem(mCurrentPosition);
        if (fragment != null && fragment instanceof XLBaseFragment) {
            ((XLBaseFragment) fragment).doAction("ACTION_SCROLL_TOP", null);
        }
    }

    public void slideToMySpaceNewPost() {
        if (mPagerAdapter != null && mViewPager != null) {
            // The switch is posted to run later on the UI thread. setCurrentItem(0, false) jumps
            // without animation, then whichever space fragment sits on page 0 scrolls to its new
            // post.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(0, false);
                    Fragment fragment = mPagerAdapter.getMyFragment(0);
                    if (fragment instanceof MySpaceFragment) {
                        ((MySpaceFragment) fragment).slideToNewPost();
                    } else if (fragment instanceof SpaceFragment) {
                        ((SpaceFragment) fragment).slideToNewPost();
                    }
                }
            });
        } else {
            // Before the views exist, only the position is recorded; initViews then stays on page
            // 0, because it restores only non-zero positions.
            mCurrentPosition = 0;
        }
    }

    //region 教师祝福语
    private void getReward() {
        // Failures are ignored, and a card is shown only when the response carries a wrapper.
        Api.ready.getReward().request(new ReqCallBack<RE_Reward>() {
            @Override
            public void onReqSuccess(RE_Reward result) {
                if (result.wrapper != null) {
                    showReward(result);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    private void readReward(String rewardId) {
        // Marks the reward as read; both the result and any failure are ignored.
        Api.ready.readReward(rewardId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {

            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    private void showReward(RE_Reward result) {
        // the fragment may already be detached when the request returns
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Shown full screen over this fragment's view, with every label taken from result.wrapper.
        new XLPopup.Builder(getActivity(), getView())
                .setLayout(R.layout.pop_reward_card)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        ImageView ivHead = view.findViewById(R.id.iv_reward_head);
                        TextView tvRead = view.findViewById(R.id.tv_reward_read);
                        TextView tvName = view.findViewById(R.id.tv_reward_name);
                        TextView tvTeacher = view.findViewById(R.id.tv_reward_teacher);
                        TextView tvDesc = view.findViewById(R.id.tv_reward_desc);
                        TextView tvContent = view.findViewById(R.id.tv_reward_content);
                        Button btReward = view.findViewById(R.id.bt_reward);
                        ImageView ivGo = view.findViewById(R.id.iv_reward_go);
                        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, tvRead, ivGo);
                        ImageManager.bindImage(MainCircleFragment.this, ivHead, result.wrapper.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                        tvName.setText(result.wrapper.studentName);
                        tvTeacher.setText(result.wrapper.teacherName);
                        tvDesc.setText(result.wrapper.studentNameDesc);
                        tvContent.setText(result.wrapper.wish);
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                // Every tap lands here and then dismisses the popup. The read
                                // label marks the reward as read. The reward button opens the
                                // circle detail with postId as notifyId and does not mark the
                                // reward read. The go icon marks the reward read, then opens the
                                // wallet.
                                if (id == R.id.tv_reward_read) {
                                    readReward(result.wrapper.id);
                                } else if (id == R.id.bt_reward) {
                                    HashMap<String, String> params = new HashMap<>(1);
                                    params.put("notifyId", result.wrapper.postId);
                                    XLRouteHelper.want("circle/circleDetail", params)
                                            .by(MainCircleFragment.this)
                                            .go();
                                } else if (id == R.id.iv_reward_go) {
                                    readReward(result.wrapper.id);
                                    XLRouteHelper.want("user/myWallet")
                                            .by(MainCircleFragment.this)
                                            .go();
                                }
                                popupWindow.dismiss();
                            }
                        };
                        tvRead.setOnClickListener(onClickListener);
                        btReward.setOnClickListener(onClickListener);
                        ivGo.setOnClickListener(onClickListener);
                    }
                })
                .build()
                .showFullScreen();
    }
    //endregion

}
