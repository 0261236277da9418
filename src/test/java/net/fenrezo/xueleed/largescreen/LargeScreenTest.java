/*
 * Checks the dashboard page that opens first in an education manager's main screen. Its title and
 * tabs come from the stub server, and the first tab loads its page into a web view whose user
 * agent starts with a JSON object. The tab list is cached under a key ending in the user id. The
 * second test edits the server's first tab and rebinds the fragment to show that the new page
 * replaces the old one.
 */
package net.fenrezo.xueleed.largescreen;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.fenrezo.android.core.cache.XLCacheManager;
import net.fenrezo.xueleed.MainTestBase;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.largescreen.model.LargeScreenTabList;
import net.fenrezo.xueleed.user.activity.MainActivity;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 信息化动态 tab shows the server's tabs, each page in a web view, and keeps the list cached. */
public class LargeScreenTest extends MainTestBase {

    @Test
    public void theDashboardTabsComeFromTheServerAndAreCached() {
        MainActivity main = openMain(EDUCATION_MANAGER);
        View page = main.getCurrentFragment().getView();
        TextView title = (TextView) page.findViewById(R.id.title_text);
        // The title is set only once the server answers, so it is polled.
        waitUntil("the dashboard title", () -> "西湖区信息化动态".equals(title.getText().toString()));
        TabLayout tabs = (TabLayout) page.findViewById(R.id.hsv_largeScreen_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("学校概况", tabs.getTabAt(0).getText().toString());
        assertEquals("应用动态", tabs.getTabAt(1).getText().toString());

        // Idling lets the first tab load its page before the last loaded URL is read.
        idle();
        WebView web = (WebView) page.findViewById(R.id.wv_education_web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/dashboard/330106/school.html"));
        assertTrue(web.getSettings().getUserAgentString().startsWith("{\"userdata\":\""));
        // The served HTML is read from the stub's file store to check that the page has the school
        // and student counts.
        String html = new String(server.store().file("/dashboard/330106/school.html").bytes, StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<td>学校</td><td>1</td>") && html.contains("<td>学生</td>"));

        LargeScreenTabList[] cached = new LargeScreenTabList[1];
        // The cache is read asynchronously, and the one-element array carries the result out of
        // the callback.
        XLCacheManager.getAsObjectAsync("educationStaff/largeScreenTabList" + EDUCATION_MANAGER,
                (XLCacheManager.ICallBack<LargeScreenTabList>) cache -> cached[0] = cache);
        waitUntil("the cached list", () -> cached[0] != null);
        assertEquals("应用动态", cached[0].getTabList().get(1).getName());
    }

    @Test
    public void aChangedServerTabReplacesTheShownPage() {
        MainActivity main = openMain(EDUCATION_MANAGER);
        View page = main.getCurrentFragment().getView();
        TabLayout tabs = (TabLayout) page.findViewById(R.id.hsv_largeScreen_tab);
        waitUntil("the dashboard tabs", () -> tabs.getTabCount() == 2);
        // Changing the first tab's page field and rebinding makes the fragment load schools.html
        // in place of school.html.
        server.store().rows("largeScreenTabs").get(0).put("page", "schools");

        main.getCurrentFragment().bindDatas();
        waitUntil("the changed page", () -> shadowOf((WebView) page.findViewById(R.id.wv_education_web))
                .getLastLoadedUrl().endsWith("/dashboard/330106/schools.html"));
    }
}
