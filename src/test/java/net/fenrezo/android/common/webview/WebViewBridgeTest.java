/*
 * Drives CommonWebViewActivity and the JavaScript interface it registers as xueleapp. Instead of
 * running script, it calls the bridge and the web view's clients directly through Robolectric
 * shadows. The first test covers the login token, the page title, opening a new page and closing.
 * The others check the title passed at start, and that the bridge's tab switch moves the main
 * screen and closes the page.
 */
package net.fenrezo.android.common.webview;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xueleed.MainTestBase;
import net.fenrezo.xueleed.user.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser and the page's "xueleapp" bridge (the page's calls are made as its script would). */
public class WebViewBridgeTest extends MainTestBase {

    /**
     * An empty screen that starts the browser, so the intent it starts can be followed.
     */
    public static class HostActivity extends Activity {
    }

    @Test
    public void thePageTalksToTheAppThroughTheBridge() {
        logIn(EDUCATION_STAFF);
        HostActivity host = launch(HostActivity.class);
        CommonWebViewActivity.from(host).url("http://www.edu-cloud.example/headlines/s/h5").go();
        CommonWebViewActivity page = (CommonWebViewActivity) follow(host);
        // The WebView is the first child of the content frame; its shadow records the last URL
        // loaded.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.frameLayout_webView_content)).getChildAt(0);
        assertEquals("http://www.edu-cloud.example/headlines/s/h5", shadowOf(webView).getLastLoadedUrl());
        CommonWebViewActivity.JavaScriptInterface bridge =
                (CommonWebViewActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("xueleapp");

        assertEquals(LoginManager.getInstance().getToken(), bridge.getLoginToken());
        // The token is handed out only while the started page is on the app's own host: another
        // host gives null, and going back to the app's host gives the token again.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://elsewhere.example/page", null);
        assertNull(bridge.getLoginToken());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://www.edu-cloud.example/news/2", null);
        assertEquals(LoginManager.getInstance().getToken(), bridge.getLoginToken());

        // The title the web view reports is replaced by the one the page sets through the bridge;
        // idle runs the queued UI work before the check.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "h5");
        bridge.getWebTittle("教育头条");
        idle();
        assertEquals("教育头条", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

        // Starts a new browser screen with the given URL rather than loading it in this one.
        bridge.openNewPage("http://www.edu-cloud.example/news/1", true);
        Intent next = nextStarted(page);
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.edu-cloud.example/news/1", next.getStringExtra(CommonWebViewActivity.PARAM_URL));

        bridge.closePage();
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePageShowsTheTitleItWasStartedWith() {
        HostActivity host = launch(HostActivity.class);
        CommonWebViewActivity.start(host, "校园公告", "http://www.edu-cloud.example/notice");
        CommonWebViewActivity page = (CommonWebViewActivity) follow(host);
        assertEquals("校园公告", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void thePageCanSwitchTheMainTab() {
        MainActivity main = openMain(EDUCATION_STAFF);
        CommonWebViewActivity.from(main).url("http://www.edu-cloud.example/act").go();
        Intent next = nextStarted(main);
        // The main screen may start other screens first, so started intents are skipped until the
        // browser's appears.
        while (!CommonWebViewActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(main);
        }
        CommonWebViewActivity page = (CommonWebViewActivity) start(next);
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.frameLayout_webView_content)).getChildAt(0);

        ((CommonWebViewActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("xueleapp")).jumpCircle();
        // The tab switch is queued UI work that runs on idle; afterwards the main screen's current
        // page is 空间 and the browser is finishing.
        idle();

        assertEquals("空间", main.getCurrentPageId());
        assertTrue(page.isFinishing());
    }
}
