/*
 * Checks how RouteDeliverActivity handles xueleapp and rong links and tapped RongIM pushes, and
 * that every listed route path is registered. When no main screen is running, the link is kept as
 * a temp variable in XLGlobalManager, the splash is started and the deliver screen finishes. Once
 * openMain brings up MainActivity and time passes, the kept link is started again from it. With
 * the main screen up, a link opens its target at once. open first asserts that the package manager
 * resolves the VIEW intent to RouteDeliverActivity, so the intent filter is covered as well as the
 * handling.
 */
package net.fenrezo.xueleed.common.util;

import android.content.Intent;
import android.net.Uri;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.xueleed.MainTestBase;
import net.fenrezo.xueleed.common.activity.SplashEdActivity;
import net.fenrezo.xueleed.user.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Deep links through RouteDeliverActivity, a tapped RongIM push, and the route table. */
public class RouteDeliverTest extends MainTestBase {

    private Intent nextOf(android.app.Activity from, String className) {
        // Intents started by from are taken in order until one names className. Running out fails
        // with that class name.
        Intent next = nextStarted(from);
        while (next != null && !className.equals(next.getComponent().getClassName())) {
            next = nextStarted(from);
        }
        assertNotNull(className + " was not started", next);
        return next;
    }

    private RouteDeliverActivity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(RouteDeliverActivity.class.getName(),
                app().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return launch(RouteDeliverActivity.class, view.setClass(app(), RouteDeliverActivity.class));
    }

    @Test
    public void everyRouteTheAppSendsHasItsScreen() {
        // Each path listed here must resolve in XLRouteManager. The path is the assert message, so
        // a missing one names itself.
        for (String path : new String[]{"main/splashPage", "main/loginPage", "main/indexPage", "main/deliverPage",
                "family/invite", "im/contactList", "im/sendNotify", "circle/circleDetail", "circle/activityDetail",
                "circle/activityCheck", "circle/shareHomework", "space/userDetail", "space/manageMain",
                "space/publishCircle", "user/achieveList", "user/openRedMoney", "user/myWallet",
                "main/userInitSubject", "user/userInitClass"}) {
            assertNotNull(path, XLRouteManager.getInstance().getRoute(path));
        }
    }

    @Test
    public void aLinkBeforeTheMainScreenWaitsForIt() {
        RouteDeliverActivity deliver = open("xueleapp://main/indexPage?tab=myInfo");
        assertTrue(deliver.isFinishing());
        nextOf(deliver, SplashEdActivity.class.getName());
        assertEquals("xueleapp://main/indexPage?tab=myInfo", XLGlobalManager.getInstance().getTempVariable("ARG_ROUTE_URI"));

        MainActivity main = openMain(EDUCATION_MANAGER);
        // settle lets the delayed replay of the kept link happen before it is looked for.
        settle(1200);
        Intent replay = nextOf(main, MainActivity.class.getName());
        // The replayed MainActivity intent carries the tab query parameter of the original link,
        // here myInfo.
        assertEquals("myInfo", XLRouteHelper.getParam(replay).get("tab"));
    }

    @Test
    public void aLinkWhileTheMainScreenRunsOpensAtOnce() {
        openMain(EDUCATION_STAFF);
        RouteDeliverActivity deliver = open("xueleapp://family/invite?inboxId=9301&functionType=251");
        nextOf(deliver, "net.fenrezo.xueleed.common.activity.InviteDetailActivity");
        // A rong conversationlist link goes to the notification list screen.
        RouteDeliverActivity list = open("rong://net.fenrezo.xueleed/conversationlist");
        nextOf(list, "net.fenrezo.im.activity.NotificationListActivity");
    }

    @Test
    public void aLinkAfterAConversationListPushStillWaitsForTheMainScreen() {
        // A conversation-list link handled first, with a main screen then opened and closed, must
        // not stop a later link from waiting for the next main screen.
        open("rong://net.fenrezo.xueleed/conversationlist");
        openMain(EDUCATION_MANAGER);
        settle(2200);
        // finishAll closes every tracked activity, so the next link again finds no main screen.
        ActivityCollector.finishAll();

        open("xueleapp://main/indexPage?tab=myInfo");
        MainActivity main = openMain(EDUCATION_MANAGER);
        settle(1200);
        Intent replay = nextOf(main, MainActivity.class.getName());
        assertEquals("myInfo", XLRouteHelper.getParam(replay).get("tab"));
    }

    @Test
    public void aTappedChatPushBeforeTheMainScreenWaitsForIt() {
        // A private-chat push tapped before the main screen keeps the sender id and name as temp
        // variables and starts the splash.
        PushNotificationMessage message = new PushNotificationMessage();
        message.setConversationType(RongPushClient.ConversationType.PRIVATE);
        message.setSenderId("100004");
        message.setSenderName("王丽");
        message.setTargetId("100004");
        RouteDeliverActivity deliver = tapPush(message);
        assertTrue(deliver.isFinishing());
        assertEquals("100004", XLGlobalManager.getInstance().getTempVariable("RYSenderId"));
        assertEquals("王丽", XLGlobalManager.getInstance().getTempVariable("RYSenderName"));
        nextOf(deliver, SplashEdActivity.class.getName());
    }

    @Test
    public void aTappedGroupPushBeforeTheMainScreenOpensTheGroupChat() {
        PushNotificationMessage message = new PushNotificationMessage();
        message.setConversationType(RongPushClient.ConversationType.GROUP);
        message.setTargetId("3001");
        message.setTargetUserName("三年级(1)班老师群");
        // After a group push is tapped before login, opening the manager's main screen must start
        // a chat whose URI ends in group and carries targetId 3001.
        tapPush(message);
        MainActivity main = openMain(SCHOOL_MANAGER);
        Intent[] chat = new Intent[1];
        // The one-element array carries the intent out of the lambda. Started intents without data
        // are passed over until a chat one appears.
        waitUntil("a chat to open", () -> (chat[0] = nextStarted(main)) != null && chat[0].getData() != null);
        assertEquals("group", chat[0].getData().getLastPathSegment());
        assertEquals("3001", chat[0].getData().getQueryParameter("targetId"));
    }

    /** Taps a chat push, as the push service reports it, and starts the screen it routes to. */
    private RouteDeliverActivity tapPush(PushNotificationMessage message) {
        // The RongIM click action with the message extra is broadcast to this package. The
        // RouteDeliverActivity intent it leads to is then found and started here.
        app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE_CLICKED).setPackage(app().getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        idle();
        return (RouteDeliverActivity) start(nextOf(null, RouteDeliverActivity.class.getName()));
    }
}
