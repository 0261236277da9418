/*
 * Checks where SplashEdActivity sends the user. With no login it stays open for a while and then
 * starts LoginActivity and finishes. With a saved login it finishes on its own after the in-memory
 * variables are cleared, keeping the stored token and setting the push alias and the server's
 * registration id.
 */
package net.fenrezo.xueleed.common.activity;

import android.app.Activity;

import cn.jpush.android.api.JPushInterface;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launcher screen goes to login when logged out, and on from the cached login when not. */
public class SplashTest extends AppTestBase {

    @Test
    public void loggedOutGoesToLoginAfterAPause() {
        SplashEdActivity splash = launch(SplashEdActivity.class);
        // The splash is still open right after launch, so the move to the login screen happens
        // later.
        assertFalse(splash.isFinishing());
        Activity next = awaitNext(splash);
        assertTrue(next instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSavedLoginGoesOnWithoutTheNetworkAndRegistersPush() {
        logIn(EDUCATION_MANAGER);
        // Removing the stored registration id means the wait below can only pass if the splash
        // start sends it again.
        server.store().user(EDUCATION_MANAGER).remove("pushRegistrationId");
        // A new start of the app: nothing is kept in memory from the login.
        XLGlobalManager.getInstance().clearVariable();
        String token = LoginManager.getInstance().getToken();

        SplashEdActivity splash = launch(SplashEdActivity.class);
        waitUntil("the cached login to go on", splash::isFinishing);
        // The token stored in settings must be the one from the earlier login, since the cached
        // login goes on without a new one.
        assertEquals(token, SettingUtil.getToken());
        assertEquals(EDUCATION_MANAGER, JPushInterface.getAlias());
        waitUntil("push registration on the server",
                () -> JPushInterface.getRegistrationID(app()).equals(
                        server.store().user(EDUCATION_MANAGER).getString("pushRegistrationId")));
    }
}
