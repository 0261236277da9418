/*
 * Drives the main screen as a given role through the shared test base, switching tabs by label and
 * checking the tab labels, the current fragment or the page id. Screens the app starts are not run
 * by themselves. The tests pull started intents one at a time and skip those of other classes
 * until the expected activity appears, and an assertion fails if the queue runs out. The intro
 * test starts at login instead, with the intro version reset, so that the main screen starts the
 * slides. It then checks the version stored after the last slide.
 */
package net.fenrezo.xueleed.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.im.activity.ContactListActivity;
import net.fenrezo.im.activity.SendNotifyNewActivity;
import net.fenrezo.xueleed.MainTestBase;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.activity.IntroSlidePageActivity;
import net.fenrezo.xueleed.largescreen.fragment.LargeScreenFragment;
import net.fenrezo.xuelets.app.user.wallet.activity.BriberyMoneyActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.MyWalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's tabs by role, the message tab's button by role, the intro slides, the prompt after an envelope left unopened. */
public class MainScreenTest extends MainTestBase {

    /**
     * Reads the tab bar's children in order and takes each child's tag as its label, so the list
     * follows the displayed order. A child with no tag becomes the string "null" through
     * String.valueOf.
     */
    private List<String> tabLabels(MainActivity main) {
        List<String> labels = new ArrayList<>();
        android.view.ViewGroup tabs = (android.view.ViewGroup) main.findViewById(R.id.tab_icon_user_main);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            labels.add(String.valueOf(tabs.getChildAt(i).getTag()));
        }
        return labels;
    }

    @Test
    public void theTabsFollowTheRole() {
        MainActivity main = openMain(EDUCATION_MANAGER);
        // The expected value is List.toString of the tags, so both order and separators count. An
        // education manager gets five tabs and opens on LargeScreenFragment.
        assertEquals("[信息化动态, 教务统计, 空间, 消息, 我]", tabLabels(main).toString());
        assertTrue(main.getCurrentFragment() instanceof LargeScreenFragment);
        tab(main, "我");
        assertEquals("我", main.getCurrentPageId());
    }

    @Test
    public void aSchoolManagerGetsNoStatisticsTabs() {
        MainActivity main = openMain(SCHOOL_MANAGER);
        // A school manager's bar lacks the first two tabs of the education manager's, which leaves
        // three.
        assertEquals("[空间, 消息, 我]", tabLabels(main).toString());
    }

    @Test
    public void theMessageButtonOfAnEducationManagerNotifiesSchools() {
        MainActivity main = openMain(EDUCATION_MANAGER);
        tab(main, "消息");
        // Waits out the tab change before the floating button is looked up and clicked.
        settle(600);
        FloatingActionButton fab = (FloatingActionButton) main.findViewById(R.id.fab_main);
        assertTrue(fab.performClick());
        Intent next = nextStarted(main);
        // Skips the other intents started meanwhile. If none names SendNotifyNewActivity, the loop
        // ends on null and the assertion below fails.
        while (next != null && !SendNotifyNewActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(main);
        }
        assertTrue("the notify screen was not opened", next != null);
    }

    @Test
    public void theMessageButtonOfStaffOpensAMenu() {
        MainActivity main = openMain(EDUCATION_STAFF);
        tab(main, "消息");
        settle(600);
        assertTrue(main.findViewById(R.id.fab_main).performClick());
        settle(400);
        // Gathers the text of the whole window so the popped menu's entries can be checked. The
        // assertion message is that text, so a failure shows what was there instead.
        String shown = texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("群聊") && shown.contains("通讯录") && shown.contains("通知学校"));
        clickText(main.getWindow().getDecorView(), "通讯录");
        Intent next = nextStarted(main);
        while (next != null && !ContactListActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(main);
        }
        assertTrue("the contact book was not opened", next != null);
    }

    @Test
    public void aRouteToTheMainScreenPicksItsTab() {
        MainActivity main = openMain(EDUCATION_MANAGER);
        // The route asks for the myInfo tab and comes out as a started MainActivity intent.
        // Handing that intent to the open activity's onNewIntent must then select the 我 page.
        XLRouteHelper.want("main/indexPage?tab=myInfo").by(main).go();
        Intent route = nextStarted(main);
        // This loop has no null guard, so an empty queue throws on route.getComponent() instead of
        // failing an assertion.
        while (!MainActivity.class.getName().equals(route.getComponent().getClassName())) {
            route = nextStarted(main);
        }
        main.onNewIntent(route);
        idle();
        assertEquals("我", main.getCurrentPageId());
    }

    @Test
    public void anEnvelopeLeftUnopenedPointsToTheWallet() {
        MainActivity main = openMain(EDUCATION_MANAGER);
        // Only the envelope id is set. BriberyMoneyActivity is run with the from flag from setup
        // to destroy without opening the envelope, and the main screen is then expected to show a
        // hint whose click starts MyWalletActivity.
        M_RedEnvelope envelope = new M_RedEnvelope();
        envelope.redEnvelopeId = "6001";
        Robolectric.buildActivity(BriberyMoneyActivity.class, new Intent(main, BriberyMoneyActivity.class)
                .putExtra(BriberyMoneyActivity.PARAM_ENTITY, envelope).putExtra(BriberyMoneyActivity.PARAM_FROM, true))
                .setup().pause().stop().destroy();
        idle();
        clickText(main.getWindow().getDecorView(), "请到“我的”—“钱包”中点击鸿运及时领取");
        Intent next = nextStarted(main);
        while (next != null && !MyWalletActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(main);
        }
        assertTrue("the wallet was not opened", next != null);
    }

    @Test
    public void theIntroShowsOnceAndItsLastSlideLeaves() {
        // A stored intro version of 0 makes the slides due. After the last slide the version read
        // back is 2.
        SettingUtil.setAppIntroVersion(0);
        Activity login = logIn(EDUCATION_MANAGER);
        // Logging in, instead of opening main directly, runs the path that starts the intro.
        MainActivity main = (MainActivity) awaitNext(login);
        Intent next = nextStarted(main);
        while (next != null && !IntroSlidePageActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(main);
        }
        assertTrue("no intro", next != null);
        IntroSlidePageActivity intro = (IntroSlidePageActivity) start(next);
        assertTrue(ActivityCollector.containsActivity(IntroSlidePageActivity.class));
        android.support.v4.view.ViewPager pager = findPager(intro.getWindow().getDecorView());
        // Moves to the second slide, index 1, where the leave button is clicked. idle lets the
        // page change settle before the click.
        pager.setCurrentItem(1);
        idle();
        clickText(intro.getWindow().getDecorView(), "立即体验");
        assertTrue(intro.isFinishing());
        assertEquals(2, SettingUtil.getAppIntroVersion());
    }

    /**
     * Searches the view tree depth first. Returns the view itself if it is a ViewPager, else the
     * first pager found among the children in child order, or null when there is none.
     */
    private android.support.v4.view.ViewPager findPager(View view) {
        if (view instanceof android.support.v4.view.ViewPager) {
            return (android.support.v4.view.ViewPager) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.support.v4.view.ViewPager pager = findPager(((android.view.ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
