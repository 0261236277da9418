/*
 * Covers the end of a session: a token the stub server has dropped, an explicit logout through
 * BusinessHelper, and a second user logging in after a first. Tests check LoginManager, the push
 * alias, the activity stack and the intents started. They use the server's session table to
 * confirm that the logout reached it.
 */
package net.fenrezo.xueleed.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.xueleed.AppTestBase;
import net.fenrezo.xueleed.common.activity.LoginActivity;
import net.fenrezo.xueleed.common.activity.MobileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Session expiry and logout (the next user gets their own contacts). */
public class SessionTest extends AppTestBase {

    @Test
    public void anExpiredTokenPromptsOnceThenLogsOut() {
        logIn(EDUCATION_STAFF);
        Activity screen = launch(MobileActivity.class);
        // Dropping the token on the server makes requests sent with it fail. The two forced push
        // registrations below are two such requests.
        server.store().dropToken(LoginManager.getInstance().getToken());

        XLJPushHelper.forceRegJPushId();
        XLJPushHelper.forceRegJPushId();
        waitUntil("the expiry prompt", () -> dialogTexts() != null && dialogTexts().contains("您的登录信息已过期"));
        // Two failing requests must still give only one support AlertDialog, so the expiry prompt
        // is shown once.
        long prompts = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof android.support.v7.app.AlertDialog).count();
        assertEquals(1, prompts);

        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the prompt clears the session and finishes the current screen. LoginActivity
        // is then started with FLAG_ACTIVITY_CLEAR_TASK, so the old task's screens do not stay
        // under it.
        idle();
        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(screen.isFinishing());
        Intent next = nextStarted(screen);
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(screen);
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void logoutEndsTheSessionHereAndOnTheServer() {
        logIn(EDUCATION_MANAGER);
        String token = LoginManager.getInstance().getToken();
        assertEquals(EDUCATION_MANAGER, JPushInterface.getAlias());

        BusinessHelper.logOut();
        idle();
        assertFalse(LoginManager.getInstance().isLogin());
        // Logout resets the push alias to an empty string and leaves no tracked activity on top.
        assertEquals("", JPushInterface.getAlias());
        assertNull(ActivityCollector.getTopActivity());
        // The server drops the session later, so its row is polled until it is gone.
        waitUntil("the server to drop the session", () -> server.store().find("sessions", "token", token) == null);
        Intent next = nextStarted(null);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theNextUserGetsTheirOwnContactsAfterALogout() {
        SettingUtil.setAppIntroVersion(2);
        awaitNext(logIn(EDUCATION_STAFF));
        // The first user's contacts are cached and RongIM is connected before the logout, so the
        // second login starts from a filled state.
        waitUntil("the contact book and the chat", () -> ContactManger.getInstance().isCacheContactList()
                && RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        BusinessHelper.logOut();
        idle();
        awaitNext(logIn(SCHOOL_MANAGER));
        // Waiting until TEACHER is in the contacts checks that a list was loaded for the manager
        // after the logout.
        waitUntil("the manager's colleagues", () -> ContactManger.getInstance().isInContact(TEACHER));
    }
}
