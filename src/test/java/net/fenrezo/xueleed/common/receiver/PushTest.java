/*
 * Exercises JPushReceiver by broadcasting, to this app's package, the intent actions and extras
 * the push service uses, then checks the effects. These are the server's stored registration id,
 * the patch fetch count, the inbox read flag, the current main page and the activities started.
 * broadcast idles after sending so the receiver has run before any assertion. nextOf skips
 * unrelated started intents until the wanted class appears.
 */
package net.fenrezo.xueleed.common.receiver;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.tinkerpatch.sdk.TinkerPatch;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xueleed.MainTestBase;
import net.fenrezo.xueleed.common.activity.SplashEdActivity;
import net.fenrezo.xueleed.common.util.XLJPushHelper;
import net.fenrezo.xueleed.user.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** JPushReceiver, driven by the intents the push service broadcasts. */
public class PushTest extends MainTestBase {

    private void broadcast(String action, String key, String value) {
        // setPackage makes the broadcast explicit to this app, so only its own receivers get it.
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()).putExtra(key, value));
        idle();
    }

    private Intent nextOf(String className) {
        Intent next = nextStarted(null);
        // Started intents are taken in order, and any whose component class differs is dropped.
        // Running out gives null, which fails the assert below with the class name.
        while (next != null && !className.equals(next.getComponent().getClassName())) {
            next = nextStarted(null);
        }
        assertNotNull(className + " was not started", next);
        return next;
    }

    @Test
    public void aRegistrationIsSentToTheServerAndAHotfixMessageFetchesThePatch() {
        logIn(EDUCATION_STAFF);
        server.store().user(EDUCATION_STAFF).remove("pushRegistrationId");
        // Clearing both the helper's registered flag and the server's id lets the broadcast below
        // cause a fresh registration that the wait can observe.
        XLGlobalManager.getInstance().removeVariable(XLJPushHelper.PARAM_IS_REG_JPUSH);
        broadcast(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, JPushInterface.getRegistrationID(app()));
        waitUntil("the registration on the server", () -> JPushInterface.getRegistrationID(app())
                .equals(server.store().user(EDUCATION_STAFF).getString("pushRegistrationId")));

        int fetches = TinkerPatch.with().getFetchCount();
        // The first message leaves the fetch count as it was and the second adds exactly one.
        // Comparing against the count read beforehand keeps the check independent of any earlier
        // fetches.
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "hotfix_1.2.5");
        assertEquals(fetches, TinkerPatch.with().getFetchCount());
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "HOTFIX_1.2.6");
        assertEquals(fetches + 1, TinkerPatch.with().getFetchCount());
    }

    @Test
    public void anOpenedInvitationIsMarkedReadAndShowsTheMessages() {
        MainActivity main = openMain(EDUCATION_STAFF);
        // messageType 2 with functionType 251 is the invitation case. Opening it marks inbox row
        // 9301 read on the server and switches the main screen to the 消息 page.
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
                "{\"messageType\":\"2\",\"functionType\":\"251\",\"inboxId\":\"9301\",\"messageId\":\"9301\"}");
        waitUntil("the message to be read", () -> "1".equals(server.store().find("inbox", "inboxId", "9301").getString("isRead")));
        assertEquals("消息", main.getCurrentPageId());
    }

    @Test
    public void anOpenedInteractionRoutesByItsFunctionType() {
        openMain(EDUCATION_STAFF);
        // functionType 202 routes to the circle detail screen. It is started with
        // FLAG_ACTIVITY_NEW_TASK, which Android requires for a start from a non-activity context
        // such as a receiver.
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
                "{\"messageType\":\"2\",\"functionType\":\"202\",\"inboxId\":\"9301\",\"messageId\":\"3001\",\"schoolId\":\"\"}");
        Intent detail = nextOf("net.fenrezo.space.activity.CircleNewDetailActivity");
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void anOpenedNotificationShowsItsDetail() {
        openMain(EDUCATION_STAFF);
        // messageType 0 opens the notification detail screen for the given messageId.
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
                "{\"messageType\":\"0\",\"messageId\":\"8001\"}");
        nextOf("net.fenrezo.im.activity.NotificationDetailActivity");
    }

    @Test
    public void anOpenedNotificationWhenLoggedOutStartsTheApp() {
        // After logout, the same notification starts the splash screen instead of the detail
        // screen.
        LoginManager.getInstance().logout();
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"messageType\":\"0\",\"messageId\":\"8001\"}");
        nextOf(SplashEdActivity.class.getName());
    }
}
