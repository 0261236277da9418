/*
 * Walks the app from SplashEdActivity to LoginActivity. For each of three roles it types the
 * credentials, waits for LoginManager to report a login and follows the MainActivity that opens.
 * showStarted drains the activities the main screen started, opening and capturing only the intro
 * and the update offer before closing them, and skipping any other. Each main tab, named by the
 * tags of the tab bar's children, is selected and captured. The logout then leads to a new login
 * screen, which the next round uses.
 */
package net.fenrezo.xueleed;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import net.fenrezo.android.common.login.LoginManager;

import net.fenrezo.xueleed.common.activity.IntroSlidePageActivity;
import net.fenrezo.xueleed.common.activity.LoginActivity;
import net.fenrezo.xueleed.common.activity.SplashEdActivity;
import net.fenrezo.xueleed.common.activity.UpdateKDActivity;
import net.fenrezo.xueleed.user.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The program's start: boots the app from its manifest, launches the launcher activity, follows
 * each activity the app starts, logs in as each seeded role the app admits, goes through the tabs
 * of the main screen, prints each screen and saves its PNG under target/screens/, and logs out.
 */
public class AppStartTest extends MainTestBase {

    @Test
    public void startsAndLogsIn() throws Exception {
        Activity splash = launch(SplashEdActivity.class);
        show(splash, "01_splash");

        Activity login = awaitNext(splash);
        assertTrue(login instanceof LoginActivity);
        show(login, "02_login");

        // Three roles in turn; each round ends on a fresh login screen that becomes login for the
        // next round.
        String[] users = {EDUCATION_MANAGER, EDUCATION_STAFF, SCHOOL_MANAGER};
        for (int u = 0; u < users.length; u++) {
            type(login, R.id.login_id, users[u]);
            type(login, R.id.login_password, PASSWORD);
            click(login, R.id.login_submit);
            waitUntil("the login", () -> LoginManager.getInstance().isLogin());
            System.out.println("[screen] logged in as " + LoginManager.getInstance().getUserName()
                    + " (" + LoginManager.getInstance().getDutyId() + ")");
            MainActivity main = (MainActivity) awaitNext(login);
            // Screen names continue after 01 and 02: the first user gets 03, the second 04 and the
            // third 05, each followed by an underscore and the user id.
            String prefix = String.format("%02d_%s", 3 + u, users[u]);
            // Lets delayed work finish before the capture.
            settle(1500);
            showStarted(main, prefix);

            ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_icon_user_main);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                // The child's tag serves as the tab's label; String.valueOf turns a missing tag
                // into "null" instead of failing.
                String label = String.valueOf(tabs.getChildAt(i).getTag());
                tab(main, label);
                settle(1500);
                show(main, prefix + "_tab" + i);
            }
            click(main, R.id.tv_login_out);
            waitUntil("the logout", () -> !LoginManager.getInstance().isLogin());
            // The next login screen is awaited from main, since the logout starts it.
            login = awaitNext(main);
        }
    }

    /** Shows what the main screen opened over itself (the intro, the update offer) and closes it. */
    private void showStarted(MainActivity main, String prefix) throws Exception {
        Intent next;
        // nextStarted yields each start intent of main in turn until none is left, so every
        // started screen is looked at once.
        while ((next = nextStarted(main)) != null) {
            String cls = next.getComponent().getClassName();
            if (!cls.equals(IntroSlidePageActivity.class.getName()) && !cls.equals(UpdateKDActivity.class.getName())) {
                // Other started screens are skipped without being created.
                continue;
            }
            Activity over = start(next);
            if (over instanceof IntroSlidePageActivity) {
                show(over, prefix + "_intro");
                ((IntroSlidePageActivity) over).getStarted(null);
            } else if (over instanceof UpdateKDActivity) {
                show(over, prefix + "_update");
                // Taps the dialog's negative button to close the update offer.
                click(over, R.id.alert_iosStyle_double_negative);
            }
        }
        show(main, prefix + "_main");
    }

    private void show(Activity activity, String name) throws Exception {
        // Prints a text description of the screen first, then the path that screenshot returns
        // after saving the image.
        System.out.println("[screen] " + describe(activity));
        System.out.println("[screen] saved " + screenshot(activity, name));
    }
}
