/*
 * Drives the main screen's single floating action button and swaps a page-specific MainFabStubImpl
 * behind it as the user changes tabs. changeFab() hides the button, and only once it is hidden
 * does it clear the click listener and detach the old stub. It then looks up the stub for
 * MainActivity's current page id, attaches it and hands it the current fragment. Stubs are created
 * lazily and cached per page label: the space and message labels get their own inner stubs, and
 * every other label shares one default stub. getFab() lets a fragment reach the stub of the page
 * its class is registered under.
 */
package net.fenrezo.xueleed.common.util;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.base.MainFabStubImpl;
import net.fenrezo.android.ui.tools.FabTipHelper;
import net.fenrezo.android.ui.widget.custom.FabMenu;
import net.fenrezo.im.fragment.IndexMsgFragment;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.fragment.SpaceFragment;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.user.activity.MainActivity;
import net.fenrezo.xueleed.user.fragment.SpaceCircleFragment;

import static net.fenrezo.xueleed.common.util.MainTabHelper.PAGE_LABEL_ANALYSIS;
import static net.fenrezo.xueleed.common.util.MainTabHelper.PAGE_LABEL_MSG;
import static net.fenrezo.xueleed.common.util.MainTabHelper.PAGE_LABEL_PERSON;
import static net.fenrezo.xueleed.common.util.MainTabHelper.PAGE_LABEL_SPACE;
import static net.fenrezo.xueleed.common.util.MainTabHelper.PAGE_LABEL_SUMMARY;

public class MainFabHelper {


    private static final String TAG = "ED.MainFabHelper";

    /**
     * Maps a fragment's exact runtime class to the page label whose stub getFab() returns. It is
     * filled once in the static block, and all three entries point at the space label.
     */
    private static final Map<Class, String> MAP_SUB_FABSTUB = new ArrayMap<>(4);
    private final MainActivity mMainActivity;
    private final FloatingActionButton mFloatingActionButton;
    /**
     * Stub currently attached to the button. It is null before the first switch, and also when the
     * last switch found no page id or no fragment.
     */
    private MainFabStubImpl mCurMainFabStub;
    /**
     * Cache of stubs keyed by page label, plus the shared default under "DefaultMainFabStub". It
     * is created on first lookup, so each page keeps one stub instance for this helper's lifetime.
     */
    private Map<String, MainFabStubImpl> mMainFabStubMap;
    /**
     * A single menu owned by the helper; only the message page stub sets it up on the button.
     */
    private final FabMenu mFabMenu;
    /**
     * True from the start of changeFab() until the hide reports onHidden. The space stub reads it
     * to refuse refreshes in that gap.
     */
    private boolean mIsFabHiding;

    public MainFabHelper(@NonNull MainActivity mainActivity,
                         @NonNull FloatingActionButton fab) {
        mMainActivity = mainActivity;
        mFloatingActionButton = fab;
        mFabMenu = new FabMenu();
    }

    /**
     * Runs only after the button is hidden. The old stub is detached before the lookup, so a page
     * that maps to the same stub still has it detached and re-attached. If MainActivity reports no
     * page id or no fragment, no stub stays attached.
     */
    private void changeFabStatus() {
        if (mCurMainFabStub != null) {
            mCurMainFabStub.detach();
            mCurMainFabStub = null;
        }

        String pageLabel = getCurrentPageId();
        XLBaseFragment curFragment = getCurrentFragment();
        if (pageLabel != null && curFragment != null) {
            MainFabStubImpl mainFabStub = getFabStubFromPageId(pageLabel);
            mainFabStub.attach(mFloatingActionButton);
            mCurMainFabStub = mainFabStub;
            mainFabStub.changeFab(curFragment);
        }
    }

    @ColorInt
    private int getColor(@ColorRes int id) {
        return android.support.v4.content.ContextCompat.getColor(mMainActivity, id);
    }

    private XLBaseFragment getCurrentFragment() {
        return mMainActivity.getCurrentFragment();
    }

    private String getCurrentPageId() {
        return mMainActivity.getCurrentPageId();
    }

    /**
     * Never returns null. Space and message labels get a stub created on first request and cached
     * under that label. Any other id, including "DefaultMainFabStub" itself, falls to the default
     * case. pageId must be non-null, because switching on a null string throws. Example: getFab
     * with a CircleFragment yields the space label, so it receives the same SpacePageMainFabStub
     * the space tab uses.
     */
    @NonNull
    private MainFabStubImpl getFabStubFromPageId(@NonNull String pageId) {
        if (mMainFabStubMap == null) {
            mMainFabStubMap = new HashMap<>();
            // The default entry is inserted as the map is created, which keeps the default branch
            // below from returning null.
            mMainFabStubMap.put("DefaultMainFabStub", new MainFabStubImpl.DefaultMainFabStub());
        }
        MainFabStubImpl mainFabStub;
        switch (pageId) {
            case PAGE_LABEL_SPACE:
                mainFabStub = mMainFabStubMap.get(pageId);
                if (mainFabStub == null) {
                    mainFabStub = new SpacePageMainFabStub();
                    mMainFabStubMap.put(pageId, mainFabStub);
                }
                break;
            case PAGE_LABEL_MSG:
                mainFabStub = mMainFabStubMap.get(pageId);
                if (mainFabStub == null) {
                    mainFabStub = new MsgPageMainFabStub();
                    mMainFabStubMap.put(pageId, mainFabStub);
                }
                break;
            case PAGE_LABEL_ANALYSIS:
            case PAGE_LABEL_SUMMARY:
            case PAGE_LABEL_PERSON:
            default:
                //默认MainFabStub
                mainFabStub = mMainFabStubMap.get("DefaultMainFabStub");
                break;
        }
        return mainFabStub;
    }

    private String getString(@StringRes int resId) {
        return mMainActivity.getString(resId);
    }

    private boolean isFabHiding() {
        return mIsFabHiding;
    }

    static {
        // Registers the three space-page fragment classes. A class missing here gets the default
        // stub from getFab().
        MAP_SUB_FABSTUB.put(SpaceCircleFragment.class, PAGE_LABEL_SPACE);
        MAP_SUB_FABSTUB.put(CircleFragment.class, PAGE_LABEL_SPACE);
        MAP_SUB_FABSTUB.put(SpaceFragment.class, PAGE_LABEL_SPACE);
    }

    /**
     * Drops whatever click listener the previous stub set, so a stub that sets none cannot inherit
     * the old page's handler.
     */
    private void resetFab() {
        mFloatingActionButton.setOnClickListener(null);
    }

    /**
     * Entry point for tab switches. The button is forced visible and then hidden, and the stub
     * switch happens in onHidden. As a result the new page's icon and listener appear only after
     * the hide completes.
     */
    public void changeFab() {
        mIsFabHiding = true;
        mFloatingActionButton.setVisibility(View.VISIBLE);
        mFloatingActionButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton fab) {
                // Cleared before the switch, so the space stub's isRefreshEnabled is true again by
                // the time it is given the fragment.
                mIsFabHiding = false;
                resetFab();
                changeFabStatus();
            }
        });
    }

    @NonNull
    public MainFabStubImpl getFab(Object fragment) {
        String pageId = null;
        if (fragment != null) {
            pageId = MAP_SUB_FABSTUB.get(fragment.getClass());
        }
        //判断是否有注册此fragment对应的Stub
        if (pageId == null) {
            Log.w(TAG, "getFab(Object) had called but not register in MAP_SUB_FABSTUB so return DefaultStub! requester=" + fragment);
            pageId = "DefaultMainFabStub";
        }
        return getFabStubFromPageId(pageId);
    }

    /**
     * Space page stub: shows a circle icon whose click asks the SpaceCircleFragment to jump. The
     * button is shown only on child tab 0, and only when the fragment agrees.
     */
    private class SpacePageMainFabStub extends MainFabStubImpl implements View.OnClickListener {


        private SpaceCircleFragment mSpaceCircleFragment;

        SpacePageMainFabStub() {
            // Starts at child tab 0, the only position at which refreshVisibleSafe shows the
            // button.
            setCurChildTabPosition(0);
        }

        @Override
        public void changeFab(XLBaseFragment fragment) {
            // Any other fragment type clears the reference, which makes clicks do nothing and
            // keeps the button hidden on refresh.
            mSpaceCircleFragment = fragment instanceof SpaceCircleFragment ? (SpaceCircleFragment) fragment : null;
            super.changeFab(fragment);
        }

        @Override
        protected boolean isRefreshEnabled() {
            return !isFabHiding();
        }

        @Override
        public void onClick(View v) {
            if (mSpaceCircleFragment != null) {
                mSpaceCircleFragment.doAction("ACTION_JUMP", null);
            }
        }

        @Override
        protected void refreshVisibleSafe(@NonNull FloatingActionButton fab, Object param1, boolean isAfterFabHide) {

            int curPosition = getCurChildTabPosition();
            boolean curIsShowFab = mSpaceCircleFragment != null
                    && mSpaceCircleFragment.doAction("ACTION_IS_SHOW_FAB", null);

            // Example: child tab 1 hides the button even if the fragment answers true to
            // ACTION_IS_SHOW_FAB. Tab 0 with no SpaceCircleFragment hides it too.
            if (curPosition == 0 && curIsShowFab) {
                fab.show();
            } else {
                fab.hide();
            }

        }

        @Override
        protected void renderSafe(@NonNull FloatingActionButton fab, Object param1, boolean isAfterFabHide) {
            fab.setImageResource(R.mipmap.ic_fab_circle);
            fab.setOnClickListener(this);
        }
    }

    /**
     * Education managers get a plain button that sends FAB_MENU_ID_MSG_NOTIFY_SCHOOL. Everyone else
     * gets a menu whose item ids go to the fragment.
     */
    private class MsgPageMainFabStub extends MainFabStubImpl
            implements View.OnClickListener, FabMenu.OnMenuItemClickListener {

        /**
         * Reset on each changeFab. It is null when the page fragment is not an IndexMsgFragment,
         * which makes both click paths do nothing.
         */
        private IndexMsgFragment mMsgFragment;
        private ArrayList<FabMenu.MenuItem> mMsgFabMenuList;

        @Nullable
        private FloatingActionButton.OnVisibilityChangedListener fabTipHandleListener() {
            // A listener is created only when a tip is due. Otherwise null goes to show(), which
            // shows the button with no callback.
            return isNeedTipInMessagePage() ? new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onShown(FloatingActionButton fab) {
                    handleMessageFabTip(fab);
                }

            } : null;
        }

        private ArrayList<FabMenu.MenuItem> getFabMenuItemsConfig() {
            // Role is read on first use and the list is kept afterwards. A manager gets null, so
            // for a manager the role check repeats on every call. Staff get three items ending in
            // FAB_MENU_ID_MSG_NOTIFY_SCHOOL; all other users get the colleague and student items.
            if (mMsgFabMenuList == null) {
                ArrayList<FabMenu.MenuItem> list = null;
                if (LoginManager.getInstance().isEducationManager()) {
                    //管理员无菜单
                } else if (LoginManager.getInstance().isEducationStaff()) {
                    //员工
                    list = new ArrayList<>(3);
                    list.add(new FabMenu.MenuItem(IndexMsgFragment.FAB_MENU_ID_MSG_GROUP_CHAT, "群聊", R.mipmap.ic_fab_menu_group_chat, getColor(R.color.fab_group_chat_bg)));
                    list.add(new FabMenu.MenuItem(IndexMsgFragment.FAB_MENU_ID_MSG_CONTACT, "通讯录", R.mipmap.ic_fab_menu_contact_list, getColor(R.color.fab_contact_bg)));
                    list.add(new FabMenu.MenuItem(IndexMsgFragment.FAB_MENU_ID_MSG_NOTIFY_SCHOOL, "通知学校", R.mipmap.ic_fab_menu_notify_school, getColor(R.color.fab_red_bg)));
                } else {
                    list = new ArrayList<>(2);
                    list.add(new FabMenu.MenuItem(IndexMsgFragment.FAB_MENU_ID_MSG_NOTIFY_COLLEAGUE, "通知同事", R.mipmap.ic_fab_menu_notify_colleague, getColor(R.color.fab_notify_colleague_bg)));
                    list.add(new FabMenu.MenuItem(IndexMsgFragment.FAB_MENU_ID_MSG_NOTIFY_STUDENT, "通知学生或家长", R.mipmap.ic_fab_menu_notify_student, getColor(R.color.fab_notify_stu_or_parent_bg)));
                }
                mMsgFabMenuList = list;
            }
            return mMsgFabMenuList;
        }

        private String getTipContentInMessagePage() {
            // Starts from the school text. A manager or staff role overrides it, with manager
            // checked first, so a user who is both gets the manager text.
            int messagePagePopTip = R.string.message_page_pop_tip_is_school;

            if (LoginManager.getInstance().isEducationManager()) {
                messagePagePopTip = R.string.message_page_pop_tip_is_edm;
            } else if (LoginManager.getInstance().isEducationStaff()) {
                messagePagePopTip = R.string.message_page_pop_tip_is_eds;
            }

            return getString(messagePagePopTip);
        }

        private void handleMessageFabTip(FloatingActionButton fab) {
            // Checked again when the show finishes, since the current page can change while the
            // button animates in.
            if (isNeedTipInMessagePage()) {
                FabTipHelper.showFabTip(fab.getContext(), fab, getTipContentInMessagePage());
            }
        }

        private boolean isNeedTipInMessagePage() {
            // Outside the message tab no tip is shown, whatever FabTipHelper reports.
            if (!CommonUtil.equals(getCurrentPageId(), PAGE_LABEL_MSG)) {
                return false;
            }
            return FabTipHelper.isNeedTipInMessagePage();
        }

        @Override
        public void changeFab(XLBaseFragment fragment) {
            mMsgFragment = fragment instanceof IndexMsgFragment ? (IndexMsgFragment) fragment : null;
            super.changeFab(fragment);
        }

        @Override
        public void onClick(View v) {
            if (mMsgFragment != null) {
                // Uses the same id as the "通知学校" menu item.
                mMsgFragment.doAction("ACTION_ON_FAB_CLICK", IndexMsgFragment.FAB_MENU_ID_MSG_NOTIFY_SCHOOL);
            }
        }

        @Override
        public void onFabMenuItemClick(int id) {
            if (mMsgFragment != null) {
                mMsgFragment.doAction("ACTION_ON_FAB_CLICK", id);
            }
        }

        @Override
        protected void refreshVisibleSafe(@NonNull FloatingActionButton fab, Object param1, boolean isAfterFabHide) {
            final FloatingActionButton.OnVisibilityChangedListener tipListener = fabTipHandleListener();
            fab.show(tipListener);
        }

        @Override
        protected void renderSafe(@NonNull FloatingActionButton fab, Object param1, boolean isAfterFabHide) {
            // The manager branch never calls getFabMenuItemsConfig, so the null list it would
            // return for a manager never reaches FabMenu.setup.
            if (LoginManager.getInstance().isEducationManager()) {
                fab.setImageResource(R.mipmap.ic_fab_menu_notify_school);
                fab.setOnClickListener(this);
            } else {
                fab.setImageResource(R.mipmap.ic_fab_message);
                mFabMenu.setup(fab, getFabMenuItemsConfig(), this);
            }
        }
    }

}
