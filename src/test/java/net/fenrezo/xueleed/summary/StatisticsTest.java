/*
 * Drives the 教务统计 tab of the main screen and SummaryFilterActivity. openStatistics switches to the
 * tab, waits for its two tabs and idles so the first page has loaded. The tests check four things.
 * The page URL is built from the user's area code and the week period. A cached tab list is shown
 * first and then replaced by the server's. The filter's chosen district and month reach the page
 * as a javascript init call. Switching pages posts a single SummaryFilterEvent.
 */
package net.fenrezo.xueleed.summary;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.core.cache.XLCacheManager;
import net.fenrezo.stub.backend.BackendServer;
import net.fenrezo.xueleed.MainTestBase;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.largescreen.model.LargeScreenTabList;
import net.fenrezo.xueleed.summary.activity.SummaryFilterActivity;
import net.fenrezo.xueleed.summary.event.SummaryFilterEvent;
import net.fenrezo.xueleed.summary.model.ReGetEducationalStatistics;
import net.fenrezo.xueleed.user.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 教务统计 tab and its filter of period, city and district. */
public class StatisticsTest extends MainTestBase {

    /**
     * User id of a city-level manager, whose filter shows a fixed city with a choice of districts.
     */
    private static final String CITY_MANAGER = "100302";

    private View openStatistics(MainActivity main) {
        View page = tab(main, "教务统计");
        TabLayout tabs = (TabLayout) page.findViewById(R.id.hsv_largeScreen_tab);
        waitUntil("the statistics tabs", () -> tabs.getTabCount() == 2);
        idle();
        return page;
    }

    @Test
    public void thePagesShowTheUsersAreaForTheFirstPeriod() {
        MainActivity main = openMain(EDUCATION_MANAGER);
        View page = openStatistics(main);
        assertEquals("教务统计", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        TabLayout tabs = (TabLayout) page.findViewById(R.id.hsv_largeScreen_tab);
        assertEquals("基础数据", tabs.getTabAt(0).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.wv_education_web)).getLastLoadedUrl();
        // Area code 330106 and periodType week are appended as query parameters to the first tab's
        // page URL.
        assertTrue(url, url.endsWith("/statistics/330106/basic.html?areaCode=330106&periodType=week"));
    }

    @Test
    public void aChangedServerTabReplacesTheCachedPage() {
        MainActivity main = openMain(EDUCATION_MANAGER);
        LargeScreenTabList.TabListBean basic = new LargeScreenTabList.TabListBean();
        basic.setName("基础数据");
        basic.setUrl(BackendServer.FILE_HOST + "/statistics/330106/old.html");
        LargeScreenTabList.TabListBean usage = new LargeScreenTabList.TabListBean();
        usage.setName("应用统计");
        usage.setUrl(BackendServer.FILE_HOST + "/statistics/330106/usage.html");
        ReGetEducationalStatistics cached = new ReGetEducationalStatistics();
        cached.setTabList(Arrays.asList(basic, usage));
        // A stale tab list whose first page is old.html is cached under the key ending in the user
        // id before the tab is opened.
        XLCacheManager.put("educationStaff/getEducationalStatistics" + EDUCATION_MANAGER, cached);
        View page;
        // The server answers only once the cached tabs are shown.
        synchronized (server.store()) {
            page = openStatistics(main);
            String url = shadowOf((WebView) page.findViewById(R.id.wv_education_web)).getLastLoadedUrl();
            assertTrue(url, url.contains("/old.html"));
        }
        // Once the lock on the store is released, the server's tab list arrives and the page
        // changes to basic.html.
        waitUntil("the server's page", () -> shadowOf((WebView) page.findViewById(R.id.wv_education_web))
                .getLastLoadedUrl().contains("/statistics/330106/basic.html"));
    }

    @Test
    public void theFilterAppliesADistrictAndPeriodToThePages() {
        MainActivity main = openMain(CITY_MANAGER);
        View page = openStatistics(main);
        assertTrue(page.findViewById(R.id.title_right_text).performClick());
        Intent request = nextStarted(main);
        // Intents started by main are skipped until the filter screen's intent appears.
        while (!SummaryFilterActivity.class.getName().equals(request.getComponent().getClassName())) {
            request = nextStarted(main);
        }
        // The filter is started from the captured intent so that its result can be fed back to
        // main later.
        Activity filter = start(request);
        TextView city = (TextView) filter.findViewById(R.id.tv_summary_city);
        TextView district = (TextView) filter.findViewById(R.id.tv_summary_area);
        waitUntil("the area data", () -> "杭州市".equals(city.getText().toString()));
        // For a city user the city is filled in from the area data, but its field is disabled.
        assertFalse("a city user may not change the city", city.isEnabled());
        assertTrue(district.performClick());
        RecyclerView districts = (RecyclerView) popup().findViewById(R.id.rv_window_list);
        String shown = listTexts(districts);
        // The district list starts with the all-districts entry and then 上城区, and includes 建德市.
        // listTexts joins the row texts with " | ".
        assertTrue(shown, shown.startsWith("所有区县 | 上城区") && shown.contains("建德市"));
        clickText(districts, "西湖区");
        assertEquals("西湖区", district.getText().toString());
        RecyclerView periods = (RecyclerView) filter.findViewById(R.id.rv_summary_time);
        listTexts(periods);
        clickText(periods, "本月");
        assertTrue(filter.findViewById(R.id.title_right_text).performClick());

        // Confirming the filter sets a result intent carrying area code 330106 and period month.
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("330106", result.getStringExtra(SummaryFilterActivity.PARAM_AREA_CODE));
        assertEquals("month", result.getStringExtra(SummaryFilterActivity.PARAM_TIME));
        // The result is delivered to main by hand, as if the filter had returned.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        String url = shadowOf((WebView) page.findViewById(R.id.wv_education_web)).getLastLoadedUrl();
        // The page URL is not reloaded. The new filter reaches the already loaded page as a
        // javascript: URL that calls app.init with the period and area code.
        assertEquals("javascript:app.init({'periodType' : 'month','areaCode' : '330106'})", url);
    }

    @Test
    public void aPageSwitchAppliesTheFilterOnceEvenAfterTheTabsAreBoundAgain() {
        MainActivity main = openMain(EDUCATION_MANAGER);
        openStatistics(main);
        // The tabs are bound a second time before the switch. One switch to page 1 must still post
        // exactly one SummaryFilterEvent, with position 1.
        main.getCurrentFragment().bindDatas();
        settle(500);
        List<SummaryFilterEvent> events = new ArrayList<>();
        Observable<SummaryFilterEvent> bus = RxBusManager.getInstance().register(SummaryFilterEvent.class);
        bus.subscribe(events::add);
        ((ViewPager) main.getCurrentFragment().getView().findViewById(R.id.vp_largeScreen_content)).setCurrentItem(1);
        idle();
        // The subscription is removed before the assertions, so later posts do not reach the list.
        RxBusManager.getInstance().unregister(SummaryFilterEvent.class, bus);
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).getPos());
    }
}
