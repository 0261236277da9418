/*
 * Builds the main screen's controls in a hosted activity and drives them the way the screen does.
 * TabFragmentHelper switches fragments in a container as IconTextTableLayout tabs are tapped, and
 * FabMenu lays a menu overlay over a FloatingActionButton. FabTipHelper stores that its tip was
 * shown, and MyInfoLayout arranges its cells in a grid. PageFragment is a bare XLBaseFragment that
 * only has to be added, detached and attached again. Fragment transactions and animations are run
 * with idle, or shadowIdleLong, before state is checked.
 */
package net.fenrezo.android.ui.tools;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.UiTestBase;
import net.fenrezo.android.ui.myinfo.MyInfoLayout;
import net.fenrezo.android.ui.widget.custom.FabMenu;
import net.fenrezo.android.ui.widget.custom.IconTextTableLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's parts: the bottom tabs that switch fragments, the floating menu and its
 * one-time tip and the "me" page grid, driven as MainActivity, MainFabHelper and
 * MainMyInfoFragment drive them.
 */
public class MainScreenControlsTest extends UiTestBase {

    /**
     * Inflates a small existing layout and does nothing else, so tab switches can be checked
     * without real page content.
     */
    public static class PageFragment extends XLBaseFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.pop_message_fab_tips;
        }

        @Override
        protected void initParams(android.os.Bundle bundle) {
        }

        @Override
        protected void initViews() {
        }

        @Override
        public void bindDatas() {
        }

        @Override
        public boolean doAction(String event, Object data) {
            return false;
        }
    }

    @Test
    public void tabsSwitchFragmentsAndReportRepeatTaps() {
        HostActivity host = host();
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        IconTextTableLayout tabs = new IconTextTableLayout(host);
        LinearLayout page = new LinearLayout(host);
        page.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 lets the container take all the space the 120-pixel tab bar
        // leaves.
        page.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        page.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        show(host, page, ViewGroup.LayoutParams.MATCH_PARENT);

        final List<String> created = new ArrayList<>();
        final List<String> repeats = new ArrayList<>();
        // The helper gets the callback, the tab bar, the fragment manager, the container id and 5;
        // it makes one tab per TabItem from createTabList, so the bar has 3 tabs.
        TabFragmentHelper helper = new TabFragmentHelper(new TabFragmentHelper.TabFragmentCallback() {
            @Override
            public XLBaseFragment generateFragment(String id) {
                created.add(id);
                return new PageFragment();
            }

            @Override
            public List<IconTextTableLayout.TabItem> createTabList() {
                return Arrays.asList(new IconTextTableLayout.TabItem("空间", R.mipmap.blue_correct, "空间"),
                        new IconTextTableLayout.TabItem("消息", R.mipmap.blue_wrong, "消息"),
                        new IconTextTableLayout.TabItem("我", R.mipmap.gray_correct, "我"));
            }

            @Override
            public void onClick(View v, int position, IconTextTableLayout.TabItem item) {
            }

            @Override
            public void onRepeatClick(View itemView, int position, IconTextTableLayout.TabItem item) {
                repeats.add(item.getId());
            }
        }, tabs, host.getSupportFragmentManager(), container.getId(), 5);
        assertEquals(3, tabs.size());

        // changePageByPos and changePageById return true when a page is shown; idle runs the
        // pending transaction before the fragment's state is read.
        assertTrue(helper.changePageByPos(0));
        idle();
        XLBaseFragment space = helper.getCurrentFragment();
        assertEquals("空间", helper.getCurrentKey());
        assertTrue(space.isAdded());

        // The user taps "消息": a new fragment is added and the old one detached.
        assertTrue(tabs.getChildAt(1).performClick());
        idle();
        assertEquals("消息", helper.getCurrentKey());
        assertTrue(space.isDetached());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // Back to "空间": the cached fragment is attached again, not built a second time.
        assertTrue(helper.changePageById("空间"));
        idle();
        assertSame(space, helper.getCurrentFragment());
        assertFalse(space.isDetached());
        // created holds only two ids, so going back to 空间 reused the first fragment instead of
        // building it again.
        assertEquals(Arrays.asList("空间", "消息"), created);

        // Two quick taps on the current tab give one repeat click.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(0).performClick();
        assertEquals(Arrays.asList("空间"), repeats);
        // An id with no tab returns false.
        assertFalse(helper.changePageById("unknown"));
    }

    @Test
    public void fabMenuExpandsAndReportsTheTappedItem() {
        HostActivity host = host();
        CoordinatorLayout coordinator = new CoordinatorLayout(host);
        FloatingActionButton fab = new FloatingActionButton(host);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 16;
        params.bottomMargin = 16;
        coordinator.addView(fab, params);
        show(host, coordinator, ViewGroup.LayoutParams.MATCH_PARENT);

        final List<Integer> picked = new ArrayList<>();
        FabMenu menu = new FabMenu();
        // MenuItem takes an id, a title and an icon; the listener receives the id, so tapping the
        // second item reports 1.
        menu.setup(fab, Arrays.asList(new FabMenu.MenuItem(4, "群聊", R.mipmap.blue_correct),
                new FabMenu.MenuItem(1, "通讯录", R.mipmap.blue_wrong),
                new FabMenu.MenuItem(5, "通知学校", R.mipmap.gray_correct)), new FabMenu.OnMenuItemClickListener() {
            @Override
            public void onFabMenuItemClick(int id) {
                picked.add(id);
            }
        });
        // setup adds the overlay as the coordinator's second child, with one child per menu item,
        // hidden until the fab is tapped.
        ViewGroup overlay = (ViewGroup) coordinator.getChildAt(1);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(3, overlay.getChildCount());

        fab.performClick();
        idle();
        assertTrue(menu.isExpanded());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("通讯录", ((TextView) overlay.getChildAt(1).findViewById(R.id.tv_fab_title)).getText().toString());

        // Tapping an item reports its id and collapses the menu; once the collapse animation has
        // run, the overlay is hidden and the fab is visible.
        overlay.getChildAt(1).performClick();
        idle();
        assertEquals(Arrays.asList(1), picked);
        assertFalse(menu.isExpanded());
        shadowIdleLong();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void fabTipShowsOncePerVersion() {
        HostActivity host = host();
        FloatingActionButton fab = new FloatingActionButton(host);
        FrameLayout frame = new FrameLayout(host);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT);
        frame.addView(fab, params);
        show(host, frame, ViewGroup.LayoutParams.MATCH_PARENT);

        // With no stored value the tip is needed; showing it stores the current app version under
        // a key built from the prefix and the user id, after which isNeedTipInMessagePage reports
        // false.
        assertTrue(FabTipHelper.isNeedTipInMessagePage());
        FabTipHelper.showFabTip(host, fab, "点这里发通知");
        idle();
        assertEquals(SettingUtil.getAppVersion(),
                SettingUtil.getSpAsString("fab_poptip_in_messagepage" + SettingUtil.getUserId(), ""));
        assertFalse(FabTipHelper.isNeedTipInMessagePage());
        // Closes the tip shown above.
        FabTipHelper.dismissPopTip();
    }

    @Test
    public void meGridHandsTheTappedCellToTheListenerAndFitsItsRows() {
        HostActivity host = host();
        MyInfoLayout grid = new MyInfoLayout(host);
        final List<Object> tapped = new ArrayList<>();
        grid.setItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped.add(v.getTag());
            }
        });
        String[] names = {"热点", "个人资料", "账户安全", "设置", "钱包"};
        for (String name : names) {
            grid.addItem(name, R.mipmap.blue_correct, "tag_" + name);
        }
        show(host, grid, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Two rows of cells one quarter of the screen wide, with the last row's bottom line.
        int cell = DisplayUtil.getScreenWidth() / 4;
        assertEquals(2 * cell, grid.getHeight());

        // The cell is found by its tag, not by child index, so any extra children the grid adds,
        // such as lines, do not shift the lookup.
        View wallet = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("tag_钱包".equals(grid.getChildAt(i).getTag())) {
                wallet = grid.getChildAt(i);
            }
        }
        assertNotNull(wallet);
        // The fifth cell starts the second row, one cell height down.
        assertEquals(cell, (int) wallet.getY());
        // The click hands the cell to the listener, which records its tag.
        wallet.performClick();
        assertEquals(Arrays.asList((Object) "tag_钱包"), tapped);
    }

    /**
     * Ten idle rounds give animations and posted work time to finish.
     */
    private void shadowIdleLong() {
        for (int i = 0; i < 10; i++) {
            idle();
        }
    }
}
