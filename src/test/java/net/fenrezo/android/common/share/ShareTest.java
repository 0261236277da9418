/*
 * Checks the share panel that a web page's script opens through the app's bridge. Each test signs
 * in, loads a page in CommonWebViewActivity, calls a share method on the bridge directly and
 * follows the panel the page starts. It then taps one target. The WeChat friend target must report
 * failure and close the panel. The class-circle target must start the circle screen with route
 * parameters carrying the title, source and share type.
 */
package net.fenrezo.android.common.share;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.space.activity.ShareHomeworkToCircleActivity;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;

import java.net.URLDecoder;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share panel a web page opens; the social apps are not on the device, the class circle is a route. */
public class ShareTest extends AppTestBase {

    /**
     * Set by openPage and read by each test to follow the screen the page starts; it is null until
     * openPage runs.
     */
    private CommonWebViewActivity page;

    /** Opens a web page as a teacher and returns its "xueleapp" bridge, called as the page's script would. */
    private CommonWebViewActivity.JavaScriptInterface openPage() {
        signIn(TEACHER);
        page = launch(CommonWebViewActivity.class, new Intent(app(), CommonWebViewActivity.class)
                .putExtra(CommonWebViewActivity.PARAM_URL, "http://www.edu-cloud.example/p/1"));
        // The WebView is taken as the first child of the content frame, so the cast holds only
        // while that layout keeps it there.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.frameLayout_webView_content)).getChildAt(0);
        return (CommonWebViewActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("xueleapp");
    }

    @Test
    public void sharingToWeChatWithoutWeChatSaysItFailed() {
        openPage().shareOut("http://www.edu-cloud.example/p/1", "期中复习", "复习要点", "", "分享");
        // follow returns the panel that the page started in answer to the bridge call.
        Activity panel = follow(page);

        // The tap must report failure by toast and finish the panel rather than leave it open.
        click(panel, R.id.ll_wx_friend_share);
        assertEquals("分享失败", toast());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void sharingToTheClassCircleOpensItsScreenWithTheText() throws Exception {
        openPage().shareOutWithCircle("http://www.edu-cloud.example/p/1", "期中复习", "复习要点", "", "分享", "headlines", 0);
        Activity panel = follow(page);

        click(panel, R.id.ll_circle_share);
        ShareHomeworkToCircleActivity circle = (ShareHomeworkToCircleActivity) follow(panel);
        // The circle screen's intent carries route parameters. The title arrives URL-encoded and
        // is decoded as UTF-8 before comparing, while source and share type are compared raw.
        Map<String, String> params = XLRouteHelper.getParam(circle.getIntent());
        assertEquals("期中复习", URLDecoder.decode(params.get("title"), "UTF-8"));
        assertEquals("headlines", params.get("sourceLoad"));
        assertEquals(XLShareActivity.CIRCLE_POST_TYPE_SHARE, params.get("shareType"));
    }
}
