package net.fenrezo.xueleed;

import android.app.Activity;
import android.content.Intent;

import net.fenrezo.android.common.login.LoginManager;

import net.fenrezo.xueleed.common.activity.LoginActivity;
import net.fenrezo.xueleed.common.activity.SplashEdActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The program's start: boots the app from its manifest, launches the launcher activity, follows
 * each activity the app starts, logs in as a seeded user, prints each screen and saves its PNG
 * under target/screens/.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void startsAndLogsIn() throws Exception {
        Activity splash = launch(SplashEdActivity.class);
        show(splash, "01_splash");

        Activity login = awaitNext(splash);
        assertTrue(login instanceof LoginActivity);
        show(login, "02_login");

        type(login, R.id.login_id, EDUCATION_MANAGER);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_submit);
        waitUntil("the login", () -> LoginManager.getInstance().isLogin());
        System.out.println("[screen] logged in as " + LoginManager.getInstance().getUserName()
                + " (" + LoginManager.getInstance().getDutyId() + ")");
        Intent next = nextStarted(login);
        if (next != null) {
            show(start(next), "03_main");
        }
    }

    private void show(Activity activity, String name) throws Exception {
        System.out.println("[screen] " + describe(activity));
        System.out.println("[screen] saved " + screenshot(activity, name));
    }
}
