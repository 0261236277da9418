/*
 * Ties a row of icon tabs to a set of fragments. Clicking a tab shows the fragment for that tab's
 * id, creating it on first use through the supplied callback and reusing it afterwards. Calls from
 * the tab layout and from the switcher all go through one private wrapper, which forwards them to
 * whichever callback is currently set. This lets setTabFragmentCallback swap the callback without
 * rebinding the tab layout.
 */
package net.fenrezo.android.ui.tools;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.IconTextTableLayout;

/**
 * handle icon tab and fragment state
 */
public class TabFragmentHelper {

    private final TabFragmentCallbackWrapper mTabFragmentCallbackWrapper = new TabFragmentCallbackWrapper();
    private XLFragmentSwitcher mFragmentSwitcher;
    private IconTextTableLayout mIconTextTableLayout;

    public TabFragmentHelper(@NonNull TabFragmentCallback tabFragmentCallback,
                             @NonNull IconTextTableLayout iconTextTableLayout,
                             @NonNull FragmentManager fragmentManager,
                             @IdRes int containerId) {
        // Defaults the fragment cache's initial capacity to 4.
        this(tabFragmentCallback, iconTextTableLayout, fragmentManager, containerId, 4);
    }

    public TabFragmentHelper(@NonNull TabFragmentCallback tabFragmentCallback,
                             @NonNull IconTextTableLayout iconTextTableLayout,
                             @NonNull FragmentManager fragmentManager,
                             @IdRes int containerId,
                             int maxSavedFragmentCount) {
        // The callback must be in the wrapper before bindData, which asks it for the tab list. The
        // switcher is built before the layout gets the wrapper because every tab click uses it.
        mTabFragmentCallbackWrapper.mTabFragmentCallback = tabFragmentCallback;
        mFragmentSwitcher = new XLFragmentSwitcher(fragmentManager, containerId, maxSavedFragmentCount);

        iconTextTableLayout.bindData(mTabFragmentCallbackWrapper.createTabList());
        iconTextTableLayout.setTabCallback(mTabFragmentCallbackWrapper);

        mIconTextTableLayout = iconTextTableLayout;
    }


    /**
     * Both page changers only ask the tab layout to select a tab and return its result. A fragment
     * switch happens only if that selection calls the wrapper's onClick.
     */
    public boolean changePageById(String key) {
        return mIconTextTableLayout.selectById(key);
    }

    public boolean changePageByPos(int pos) {
        return mIconTextTableLayout.selectByPos(pos);
    }

    public XLBaseFragment getCurrentFragment() {
        return mFragmentSwitcher.getCurrentFragment();
    }

    public String getCurrentFragmentName() {
        return mFragmentSwitcher.getCurrentFragmentName();
    }

    /**
     * Null until the first tab click has switched to a fragment.
     */
    public String getCurrentKey() {
        return mFragmentSwitcher.getCurrentKey();
    }

    /**
     * Creates and caches the fragment if needed, without showing it.
     */
    public XLBaseFragment getFragment(String id) {
        return mFragmentSwitcher.getFragment(id);
    }

    public IconTextTableLayout.TabItem getTabItem(String key) {
        return mIconTextTableLayout.getTabItem(key);
    }

    public void setTabFragmentCallback(@NonNull TabFragmentCallback tabFragmentCallback) {
        mTabFragmentCallbackWrapper.mTabFragmentCallback = tabFragmentCallback;
    }


    /**
     * Binds the generic switcher to string tab ids and delegates creation to the current callback.
     */
    private class XLFragmentSwitcher extends FragmentSwitcher<String, XLBaseFragment> {

        public XLFragmentSwitcher(FragmentManager fragmentManager, @IdRes int containerId, int savedMaxSize) {
            super(fragmentManager, containerId, savedMaxSize);
        }

        @Override
        protected XLBaseFragment generateFragment(String s) {
            return mTabFragmentCallbackWrapper.generateFragment(s);
        }

    }


    private class TabFragmentCallbackWrapper implements TabFragmentCallback {

        private TabFragmentCallback mTabFragmentCallback;

        @Override
        public XLBaseFragment generateFragment(String id) {
            return mTabFragmentCallback.generateFragment(id);
        }

        @Override
        public List<IconTextTableLayout.TabItem> createTabList() {
            return mTabFragmentCallback.createTabList();
        }

        @Override
        public void onClick(View v, int pos, IconTextTableLayout.TabItem tabItem) {
            // Clicking the tab that is already shown runs no fragment transaction. Otherwise the
            // switch is committed before the click is forwarded to the callback.
            if (!CommonUtil.equals(mFragmentSwitcher.getCurrentKey(), tabItem.getId())) {
                mFragmentSwitcher.changeFragment(tabItem.getId());
            }
            mTabFragmentCallback.onClick(v, pos, tabItem);
        }

        @Override
        public void onRepeatClick(View v, int pos, IconTextTableLayout.TabItem tabItem) {
            mTabFragmentCallback.onRepeatClick(v, pos, tabItem);
        }
    }

    /**
     * Adds fragment creation and the tab list to the tab layout's click callbacks. This class
     * calls createTabList only once, in the constructor.
     */
    public interface TabFragmentCallback extends IconTextTableLayout.ITabCallback {
        XLBaseFragment generateFragment(String id);

        List<IconTextTableLayout.TabItem> createTabList();
    }


}
