package net.fenrezo.space;

import android.app.Activity;
import android.view.View;

import net.fenrezo.space.activity.FocusOnActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The fans of a teacher's space with the teacher's follow state for each; following a fan
 * back makes it mutual.
 */
public class SpaceFansFollowsTest extends SpaceTestBase {

    @Test
    public void listsFansAndFollowsOneBack() {
        signIn(TEACHER);
        Activity from = screen();
        FocusOnActivity.startByFans(from, "2", TEACHER_SPACE, TEACHER);
        Activity fans = awaitNext(from);
        waitForRow(fans, "李建国");
        View root = fans.getWindow().getDecorView();
        assertTrue(describe(fans), !withText(rowWith(root, "林晓岚"), "互相关注").isEmpty());

        tapText(rowWith(root, "李建国"), "关注");
        waitUntil("the follow back", () -> follows(TEACHER, "8:100006"));
        waitUntil("the mutual state", () -> !withText(rowWith(fans.getWindow().getDecorView(), "李建国"), "互相关注").isEmpty());
    }
}
