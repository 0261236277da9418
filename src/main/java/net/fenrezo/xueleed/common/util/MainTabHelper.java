/*
 * Builds the main screen's tab list from the logged-in user's roles and creates the fragment for
 * each tab. The page label constants are the keys that createMainFragment here and MainFabHelper
 * switch on. Changing a label therefore changes which fragment and which FAB stub a tab gets.
 */
package net.fenrezo.xueleed.common.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.ui.widget.custom.IconTextTableLayout;
import net.fenrezo.im.fragment.IndexMsgFragment;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.largescreen.fragment.LargeScreenFragment;
import net.fenrezo.xueleed.summary.fragment.SummaryFragment;
import net.fenrezo.xueleed.user.fragment.MainMyInfoFragment;
import net.fenrezo.xueleed.user.fragment.SpaceCircleFragment;

public class MainTabHelper {

    public static final String PAGE_LABEL_ANALYSIS = "信息化动态";
    public static final String PAGE_LABEL_SPACE = "空间";
    public static final String PAGE_LABEL_MSG = "消息";
    public static final String PAGE_LABEL_SUMMARY = "教务统计";
    public static final String PAGE_LABEL_PERSON = "我";

    /**
     * Order is fixed: analysis, summary, space, message, person. School managers lose analysis and
     * summary, summary also needs needAddSummary, and a limited user loses space. Message and
     * person always appear. Example: a school manager who is not limited gets three tabs: space,
     * message and person.
     */
    @NonNull
    public static List<IconTextTableLayout.TabItem> createTabList(boolean needAddSummary) {
        List<IconTextTableLayout.TabItem> tabItems = new ArrayList<>(5);
        if (!LoginManager.getInstance().isSchoolManager()) {
            tabItems.add(new IconTextTableLayout.TabItem(PAGE_LABEL_ANALYSIS, R.drawable.icon_analysis_selector, PAGE_LABEL_ANALYSIS));
        }

        if (needAddSummary && !LoginManager.getInstance().isSchoolManager()) {
            tabItems.add(new IconTextTableLayout.TabItem(PAGE_LABEL_SUMMARY, R.drawable.icon_summary_selector, PAGE_LABEL_SUMMARY));
        }

        if (!LoginManager.getInstance().isUserLimit()) {
            tabItems.add(new IconTextTableLayout.TabItem(PAGE_LABEL_SPACE, R.drawable.icon_space_selector, PAGE_LABEL_SPACE));
        }
        tabItems.add(new IconTextTableLayout.TabItem(PAGE_LABEL_MSG, R.drawable.selector_main_icon_ring, PAGE_LABEL_MSG));
        tabItems.add(new IconTextTableLayout.TabItem(PAGE_LABEL_PERSON, R.drawable.icon_person_selector, PAGE_LABEL_PERSON));

        return tabItems;
    }

    /**
     * Returns null for any id that matches no label. pageId must be non-null, because switching on
     * a null string throws.
     */
    public static XLBaseFragment createMainFragment(@NonNull String pageId) {
        XLBaseFragment fragment = null;
        switch (pageId) {
            case PAGE_LABEL_ANALYSIS:
                fragment = LargeScreenFragment.newInstance();
                break;
            case PAGE_LABEL_SUMMARY:
                fragment = SummaryFragment.newInstance();
                break;
            case PAGE_LABEL_SPACE:
                fragment = new SpaceCircleFragment();
                break;
            case PAGE_LABEL_MSG:
                fragment = new IndexMsgFragment();
                break;
            case PAGE_LABEL_PERSON:
                fragment = MainMyInfoFragment.newInstance();
                break;
        }
        return fragment;
    }
}
