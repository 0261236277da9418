/*
 * Tests routing through XLRouteHelper and XLRouteManager. A registered route starts its activity
 * with the route's parameters, and XLBaseNotifyActivity reads the notify id and school id from
 * them. An http link opens CommonWebViewActivity with the URL. An unregistered route starts
 * nothing and shows a toast unless noToast is used. For a user with limitRights set, the
 * handwriting route shows a toast and the space detail route starts nothing.
 */
package net.fenrezo.android.common.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Routes to registered screens with their parameters, web links, and what the router refuses. */
public class RouterTest extends AppTestBase {

    /**
     * Bare activity used only as the source of route launches.
     */
    public static class HostActivity extends Activity {
    }

    /** A screen opened from a notification, reading what the route carried. */
    public static class DetailActivity extends XLBaseNotifyActivity {
        /**
         * These three fields hold what the base class read from the intent, so the test can check
         * them after start.
         */
        String notifyId;
        String schoolId;
        boolean fromNotification;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new android.widget.FrameLayout(this));
            // Called here so the base class reads the intent extras before the getters are used.
            initParams();
            notifyId = getNotifyId();
            schoolId = getNotifySchoolId();
            fromNotification = mIsFromNotification;
        }

        @Override
        protected void initViews() {
        }
    }

    @Test
    public void aRouteOpensItsScreenWithItsParameters() {
        XLRouteManager.getInstance().addRoute("test/detail", DetailActivity.class);
        HostActivity host = launch(HostActivity.class);
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", "学校1001");
        // addFunctionIdAndType adds "88" and "2020" to the map; "88" is later read back as the
        // notify id.
        XLRouteHelper.want("test/detail", XLRouteHelper.addFunctionIdAndType(params, "88", "2020")).by(host).go();

        Intent intent = nextStarted(host);
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // Creates the detail screen from the recorded intent, so it reads the same extras.
        DetailActivity detail = (DetailActivity) start(intent);
        assertEquals("88", detail.notifyId);
        assertEquals("学校1001", detail.schoolId);
        // Parameters added with addFunctionIdAndType make the screen treat itself as opened from a
        // notification.
        assertTrue(detail.fromNotification);
    }

    @Test
    public void aWebLinkOpensTheWebPage() {
        HostActivity host = launch(HostActivity.class);
        XLRouteHelper.want("http://www.edu-cloud.example/headlines/s/h5?id=3").by(host).go();

        Intent intent = nextStarted(host);
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.edu-cloud.example/headlines/s/h5?id=3", intent.getStringExtra(CommonWebViewActivity.PARAM_URL));
    }

    @Test
    public void anUnknownRouteSaysThisVersionCannotShowIt() {
        HostActivity host = launch(HostActivity.class);
        // "homeWork/examReview" is not registered, so nothing starts.
        XLRouteHelper.want("homeWork/examReview?id=1").by(host).go();
        assertNull(nextStarted(host));
        assertEquals("当前版本不支持查看此消息，请至“我”栏目升级新版本", toast());

        XLRouteHelper.want("homeWork/syncWeb").by(host).noToast().go();
        // noToast suppresses the message, so the count stays at the single toast from above.
        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount());
    }

    @Test
    public void handWritingIsBlockedAndSpacesAreBlockedForLimitedUsers() {
        // Marks the staff user as limited on the test server before logging in.
        server.store().user(EDUCATION_STAFF).put("limitRights", 1);
        logIn(EDUCATION_STAFF);
        // Discards the screens the login opened, so the later nextStarted checks only see launches
        // from routes.
        while (nextStarted(null) != null) {
            // the screens the login opened
        }
        // Both routes are registered, so the refusal comes from the user's limit and not from an
        // unknown route.
        XLRouteManager.getInstance().addRoute(XLRouteConfig.ROUTE_SPACE_USER_DETAIL, DetailActivity.class);
        XLRouteManager.getInstance().addRoute(XLRouteConfig.ROUTE_HAND_WRITE, DetailActivity.class);
        HostActivity host = launch(HostActivity.class);

        XLRouteHelper.want(XLRouteConfig.ROUTE_HAND_WRITE).by(host).go();
        assertNull(nextStarted(host));
        assertEquals("服务升级中，请到电脑上完成该题目", toast());

        XLRouteHelper.want(XLRouteConfig.ROUTE_SPACE_USER_DETAIL + "?spaceId=1").by(host).go();
        // The space detail route is also refused, and nothing is started for it.
        assertNull(nextStarted(host));
    }
}
