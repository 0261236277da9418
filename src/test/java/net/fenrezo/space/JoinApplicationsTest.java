/*
 * As the head teacher, checks the class apply screen, which shows the current code and an
 * applicant. Renewing the code after confirmation must store a different code for class 2001 and
 * show it. Agreeing to the application must add the class to the applicant's classes.
 */
package net.fenrezo.space;

import android.app.Activity;

import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.SpaceClassApplyFragment;

import org.junit.Test;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The head teacher sees the class code and the applications, renews the code and lets an
 * applicant into the class.
 */
public class JoinApplicationsTest extends SpaceTestBase {

    @Test
    public void renewsTheCodeAndApprovesAnApplication() {
        signIn(TEACHER);
        Activity host = host(SpaceClassApplyFragment.newInstance(CLASS_SPACE));
        waitForRow(host, "孙小美");
        waitForText(host, "K7Q2MX");

        click(host, R.id.tv_class_space_code_update);
        confirmDialog();
        // The new code is not known in advance, so any code other than the old one counts; it is
        // then read back to check that the screen shows it.
        waitUntil("the new code", () -> !"K7Q2MX".equals(row("classCodes", "classId", "2001").getString("code")));
        String code = row("classCodes", "classId", "2001").getString("code");
        waitForText(host, code);
        assertNotEquals("K7Q2MX", code);

        tapText(rowWith(host.getWindow().getDecorView(), "孙小美"), "同意");
        waitUntil("the approval", () -> array("users", "userId", APPLICANT, "classes").contains("2001"));
        // Status 2 is the value an approved application is expected to hold.
        assertTrue(row("joinApplications", "id", "1").getIntValue("status") == 2);
    }
}
