package net.fenrezo.android.common.share;

import android.app.Activity;
import android.content.Intent;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;

import java.net.URLDecoder;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** H9: the share panel; the social apps are not on the device, the class circle is a route. */
public class ShareTest extends AppTestBase {

    public static class HostActivity extends Activity {
    }

    /** Stands for the circle's share screen, which the app registers for the route. */
    public static class CircleShareActivity extends Activity {
    }

    @Test
    public void sharingToWeChatWithoutWeChatSaysItFailed() {
        HostActivity host = launch(HostActivity.class);
        XLShareActivity.want(host).title("期中复习").content("复习要点").url("http://www.edu-cloud.example/p/1").go();
        Activity panel = follow(host);

        click(panel, R.id.ll_wx_friend_share);
        assertEquals("分享失败", toast());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void sharingToTheClassCircleOpensItsScreenWithTheText() throws Exception {
        XLRouteManager.getInstance().addRoute("circle/shareHomework", CircleShareActivity.class);
        HostActivity host = launch(HostActivity.class);
        XLShareActivity.want(host).title("期中复习").content("复习要点").url("http://www.edu-cloud.example/p/1")
                .showCircle("headlines", 0).go();
        Activity panel = follow(host);

        click(panel, R.id.ll_circle_share);
        Intent circle = nextStarted(panel);
        assertEquals(CircleShareActivity.class.getName(), circle.getComponent().getClassName());
        Map<String, String> params = XLRouteHelper.getParam(circle);
        assertEquals("期中复习", URLDecoder.decode(params.get("title"), "UTF-8"));
        assertEquals("headlines", params.get("sourceLoad"));
        assertEquals(XLShareActivity.CIRCLE_POST_TYPE_SHARE, params.get("shareType"));
    }
}
