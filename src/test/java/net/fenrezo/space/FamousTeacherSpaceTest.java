/*
 * Checks creating a famous-teacher space from the teacher list screen. The create row opens the
 * edit screen, and the create helper fills name, period and subject and submits. The stored space
 * is then checked by name. A second create by the same user must be refused with a toast and store
 * nothing. Education staff create the space the same way.
 */
package net.fenrezo.space;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.FamousTeacherEditActivity;
import net.fenrezo.space.fragment.PersonalTeacherFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A teacher creates a famous-teacher space from the 人人通 list with a name, period and
 * subject; it is listed afterwards. Rule: a teacher has one such space.
 */
public class FamousTeacherSpaceTest extends SpaceTestBase {

    /**
     * A user with no famous-teacher space yet, so the list offers the create row.
     */
    private static final String NEW_TEACHER = "100203";

    @Test
    public void createsTheSpaceOnceATeacher() {
        signIn(NEW_TEACHER);
        Activity from = host(PersonalTeacherFragment.newInstance());
        waitForRow(from, "+ 创建名师空间");
        tapText(from, "+ 创建名师空间");
        Activity edit = awaitNext(from);
        assertTrue(edit instanceof FamousTeacherEditActivity);
        create(edit, "张强数学名师工作室", "小学", "数学");
        waitUntil("the new space", () -> row("spaces", "name", "张强数学名师工作室") != null);
        JSONObject space = row("spaces", "name", "张强数学名师工作室");
        assertEquals(NEW_TEACHER, space.getString("createUserId"));
        assertEquals("Famous", space.getString("type"));
        assertEquals("数学", space.getString("subjectName"));
        waitUntil("the screen to close", edit::isFinishing);
        waitForRow(from, "张强数学名师工作室");
        // Once the space exists the list must drop the create row; the screen's description serves
        // as the failure message.
        assertTrue(describe(from), !shows(from, "+ 创建名师空间"));

        // Opens the edit screen directly, since the create row is gone, to try a second space for
        // the same user.
        FamousTeacherEditActivity.start(from);
        create(awaitNext(from), "又一个工作室", "初中", "语文");
        waitUntil("the refusal", () -> "你已创建过名师空间".equals(toast()));
        assertEquals(null, row("spaces", "name", "又一个工作室"));
    }

    /** Education staff are offered the space as well, and create it as a teacher does. */
    @Test
    public void educationStaffCreateTheSpace() {
        signIn(EDUCATION_STAFF);
        Activity from = host(PersonalTeacherFragment.newInstance());
        waitForRow(from, "+ 创建名师空间");
        tapText(from, "+ 创建名师空间");
        create(awaitNext(from), "林晓岚名师工作室", "小学", "数学");
        waitUntil("the new space", () -> row("spaces", "name", "林晓岚名师工作室") != null);
        assertEquals(EDUCATION_STAFF, row("spaces", "name", "林晓岚名师工作室").getString("createUserId"));
    }

    private void create(Activity edit, String name, String period, String subject) {
        type(edit, R.id.et_famous_teacher_name, name);
        // Period items may load after the click, so the click is repeated inside the wait until
        // the popup shows the period; performClick returns true only when a click listener handled
        // it.
        waitUntil("the periods", () -> edit.findViewById(R.id.et_famous_teacher_period).performClick() && popupShows(period));
        tapInPopup(period);
        waitUntil("the subjects", () -> edit.findViewById(R.id.et_famous_teacher_subject).performClick() && popupShows(subject));
        tapInPopup(subject);
        click(edit, R.id.title_right_text);
    }
}
