/*
 * Exercises timer views and tab rows inside a host activity under Robolectric: each test builds
 * its views in code, attaches them with show, runs layout or idles the main looper, then drives
 * them with clicks or scroll calls. It then checks text, colours, sizes and the callbacks it
 * recorded. The clock part mixes a real sleep with idle, while the countdown part moves the paused
 * main looper forward by set durations. The pager helper gives a ViewPager whose pages and titles
 * come from one string array, which the shadow indicator is set up with. The icon-tab tests share
 * the iconTabs and iconText helpers; iconTabs records each callback as a string, so the order of
 * taps and repeat taps can be compared as one list.
 */
package net.fenrezo.android.ui.widget.tab;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.UiTestBase;
import net.fenrezo.android.ui.widget.custom.CircleClockTimerView;
import net.fenrezo.android.ui.widget.custom.IconTextTabLayout;
import net.fenrezo.android.ui.widget.custom.ScrollTabLayout;
import net.fenrezo.android.ui.widget.custom.TimerCountDownTextView;
import net.fenrezo.android.ui.widget.tab.shadow.ShadowTabIndicator;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Timers and tab indicators: the elapsed-time clock, the countdown, and the three tab rows
 * that follow a pager or report taps.
 */
public class TimersAndTabIndicatorsTest extends UiTestBase {

    @Test
    public void clockCountsUpAndCountdownEnds() throws Exception {
        HostActivity host = host();
        LinearLayout column = new LinearLayout(host);
        CircleClockTimerView clock = new CircleClockTimerView(host);
        TimerCountDownTextView countdown = new TimerCountDownTextView(host);
        column.addView(clock);
        column.addView(countdown);
        show(host, column, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The clock runs on wall-clock time, so the test really sleeps 2.3 s and then idles so
        // pending view updates are applied before the pause.
        clock.start();
        Thread.sleep(2300);
        idle();
        clock.pause();
        // The assertion expects whole seconds: 2300 ms of sleep reads back as 2000, and both the
        // shown text and getPassedTime give it as mm:ss, "00:02".
        assertEquals(2000, clock.getPassedTimeInLong());
        assertEquals("00:02", clock.getText().toString());
        assertEquals("00:02", clock.getPassedTime());
        clock.destroy();

        // Callbacks are logged as strings so the test can check that the finish came last and that
        // at least one tick came before it.
        final List<String> events = new ArrayList<>();
        // The countdown is given 3000 ms.
        countdown.setMillionSecond(3000);
        countdown.setITimeListener(new TimerCountDownTextView.ITimeListener() {
            @Override
            public void onTimeTick(int time) {
                events.add("tick");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        countdown.startCountDown();
        // idleFor moves the main looper's clock forward 1.5 s with no real waiting. Midway the
        // text must still begin "00:0", a single-digit second count; if the check fails, the
        // actual text is the failure message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("00:0"));
        // Three more seconds bring the total to 4.5 s, past the 3 s set, so the text must have
        // reached "00:00" and the finish callback must have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00", countdown.getText().toString());
        assertEquals("finish", events.get(events.size() - 1));
        assertTrue(events.contains("tick"));
    }

    /**
     * Builds a pager whose page count, page views and page titles all come from titles, so
     * getPageTitle at a position returns the same string that page shows.
     */
    private static ViewPager pager(HostActivity host, final String... titles) {
        ViewPager pager = new ViewPager(host);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key: instantiateItem returns the very view it added, so an
                // identity check matches the pair.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(titles[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added for this page.
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        return pager;
    }

    @Test
    public void shadowIndicatorFollowsItsPagerOverThreeTabs() {
        HostActivity host = host();
        LinearLayout column = new LinearLayout(host);
        column.setOrientation(LinearLayout.VERTICAL);
        ShadowTabIndicator indicator = new ShadowTabIndicator(host);
        ViewPager pager = pager(host, "全部", "班级", "学校");
        // A fixed 310 by 60 px indicator keeps the tab widths asserted below stable.
        column.addView(indicator, new LinearLayout.LayoutParams(310, 60));
        column.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        show(host, column, ViewGroup.LayoutParams.MATCH_PARENT);
        indicator.setupWithViewPager(pager);
        // Layout runs after setupWithViewPager so the children it created have their sizes before
        // they are read.
        layout(host);

        // Children: the strip, the sliding block, then one title per page.
        assertEquals(5, indicator.getChildCount());
        View block = indicator.getChildAt(1);
        TextView school = (TextView) indicator.getChildAt(4);
        // The first title's left margin is read as the padding. The block must be one tab wide
        // plus that padding on each side: for example, a tab of 100 with padding 5 needs a block
        // of 110.
        int padding = ((ViewGroup.MarginLayoutParams) indicator.getChildAt(2).getLayoutParams()).leftMargin;
        int tab = school.getLayoutParams().width;
        assertEquals(tab + 2 * padding, block.getLayoutParams().width);

        // Tapping the third title must move the pager to page 2, slide the block by two tab widths
        // (within 1 px) and colour that title 0xFF212121.
        school.performClick();
        layout(host);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2f * tab, block.getTranslationX(), 1f);
        assertEquals(0xFF212121, school.getCurrentTextColor());
    }

    @Test
    public void textAndIconTabsReportTheTappedTab() {
        HostActivity host = host();
        LinearLayout column = new LinearLayout(host);
        column.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView scroller = new HorizontalScrollView(host);
        ScrollTabLayout textTabs = new ScrollTabLayout(host);
        // Wrap-content width inside a HorizontalScrollView lets the text row grow wider than the
        // screen.
        scroller.addView(textTabs, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 60));
        final List<String> iconTaps = new ArrayList<>();
        IconTextTabLayout iconTabs = iconTabs(host, iconTaps);
        column.addView(scroller, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        column.addView(iconTabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
        show(host, column, ViewGroup.LayoutParams.MATCH_PARENT);

        final List<Integer> tapped = new ArrayList<>();
        textTabs.bindData(Arrays.asList("语文", "数学", "英语"));
        textTabs.setOnItemClickListener(new ScrollTabLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                tapped.add(position);
            }
        });
        layout(host);
        // A pager moving before any tap drags the underline along.
        textTabs.scroll(0, 0.5f);
        // Tapping the second label must report position 1 just once, colour it R.color.orange and
        // leave the first label in R.color.gray_darkest.
        textTabs.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), tapped);
        assertEquals(host.getResources().getColor(R.color.orange), ((TextView) textTabs.getChildAt(1)).getCurrentTextColor());
        assertEquals(host.getResources().getColor(R.color.gray_darkest), ((TextView) textTabs.getChildAt(0)).getCurrentTextColor());

        // Each tab is a pair of an icon resource ID and a label.
        iconTabs.bindData(Arrays.asList(Pair.create(R.mipmap.blue_correct, "首页"), Pair.create(R.mipmap.blue_wrong, "我的")));
        layout(host);
        assertEquals(2, iconTabs.size());
        // Three taps on the same tab: the expected list ["tab1", "again1"] means the first tap
        // picks the tab, the second counts as a repeat, and the third adds nothing.
        iconTabs.getChildAt(1).performClick();
        iconTabs.getChildAt(1).performClick();
        iconTabs.getChildAt(1).performClick();
        assertEquals(Arrays.asList("tab1", "again1"), iconTaps);
        // Made in code, the row still takes its default colours and icon size.
        assertEquals(host.getResources().getColor(R.color.Grey_800), iconText(iconTabs, 0).getCurrentTextColor());
        // The selected label is 0xFFFF5722; the unselected first label stays Grey_800.
        assertEquals(0xFFFF5722, iconText(iconTabs, 1).getCurrentTextColor());
        // The icon width must equal 32 dp converted to pixels by DisplayUtil.dip2px.
        assertEquals(DisplayUtil.dip2px(32), iconTabs.getChildAt(0).findViewById(R.id.iv_iconTextTab_icon).getLayoutParams().width);
    }

    /**
     * Finds the label of the tab at index by its view ID; the tabs are the row's direct children
     * in the order they were bound.
     */
    private static TextView iconText(IconTextTabLayout tabs, int index) {
        return (TextView) tabs.getChildAt(index).findViewById(R.id.tv_iconTextTab_text);
    }

    /**
     * Makes a row whose callback writes "tab<n>" on a first or new pick and "again<n>" on a repeat
     * pick into the caller's list.
     */
    private static IconTextTabLayout iconTabs(HostActivity host, final List<String> taps) {
        IconTextTabLayout tabs = new IconTextTabLayout(host);
        tabs.setTabCallback(new IconTextTabLayout.ITabCallback() {
            @Override
            public void onClick(int position) {
                taps.add("tab" + position);
            }

            @Override
            public void onRepeatClick(int position) {
                taps.add("again" + position);
            }
        });
        return tabs;
    }

    @Test
    public void iconTabsStartAfreshWhenBoundAgain() {
        HostActivity host = host();
        final List<String> taps = new ArrayList<>();
        IconTextTabLayout tabs = show(host, iconTabs(host, taps), 80);
        tabs.bindData(Arrays.asList(Pair.create(R.mipmap.blue_correct, "首页"), Pair.create(R.mipmap.blue_wrong, "我的")));
        // Picks the second tab before the row is bound again.
        tabs.getChildAt(1).performClick();
        tabs.bindData(Arrays.asList(Pair.create(R.mipmap.blue_correct, "首页"), Pair.create(R.mipmap.blue_wrong, "设置")));
        layout(host);

        // Only the new tabs are shown, and a tap on the new second tab selects it.
        assertEquals(2, tabs.getChildCount());
        assertEquals("设置", iconText(tabs, 1).getText().toString());
        tabs.getChildAt(1).performClick();
        // A second "tab1", not "again1", shows that binding again dropped the earlier pick.
        assertEquals(Arrays.asList("tab1", "tab1"), taps);
        assertEquals(0xFFFF5722, iconText(tabs, 1).getCurrentTextColor());
    }

    @Test
    public void iconTabsCanBeSelectedBeforeACallbackIsSet() {
        HostActivity host = host();
        IconTextTabLayout tabs = show(host, new IconTextTabLayout(host), 80);
        tabs.bindData(Arrays.asList(Pair.create(R.mipmap.blue_correct, "首页"), Pair.create(R.mipmap.blue_wrong, "我的")));
        // A first pick, a new pick and a repeated pick, each with no callback to tell.
        tabs.select(1);
        tabs.select(0);
        tabs.select(0);
        tabs.select(0);
        assertEquals(0xFFFF5722, iconText(tabs, 0).getCurrentTextColor());
    }

    @Test
    public void iconTabsMixBitmapAndDrawableIcons() {
        HostActivity host = host();
        final List<String> taps = new ArrayList<>();
        IconTextTabLayout tabs = show(host, iconTabs(host, taps), 80);
        // The first icon is a selector drawable; the second is a mipmap bitmap.
        tabs.bindData(Arrays.asList(Pair.create(R.drawable.selector_transparent_gray, "首页"), Pair.create(R.mipmap.blue_wrong, "我的")));
        layout(host);

        ImageView first = (ImageView) tabs.getChildAt(0).findViewById(R.id.iv_iconTextTab_icon);
        // The drawable is held so the test can check after the tap that the same instance is still
        // shown.
        Drawable firstIcon = first.getDrawable();
        tabs.getChildAt(0).performClick();
        // The drawable icon is highlighted by its selected state and keeps its own image.
        assertTrue(first.isSelected());
        assertSame(firstIcon, first.getDrawable());
        // Picking the second tab must clear the first icon's selected state and log tab0 then
        // tab1.
        tabs.getChildAt(1).performClick();
        assertEquals(Arrays.asList("tab0", "tab1"), taps);
        assertFalse(first.isSelected());
    }
}
