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
 * F27: a teacher creates a famous-teacher space from the 人人通 list with a name, period and
 * subject; it is listed afterwards. Rule: a teacher has one such space.
 */
public class FamousTeacherSpaceTest extends SpaceTestBase {

    private static final String NEW_TEACHER = "100203";

    @Test
    public void createsTheSpaceOnceATeacher() {
        signIn(NEW_TEACHER);
        Activity from = host(PersonalTeacherFragment.newInstance());
        waitForRow(from, "+ 创建名师空间");
        tapText(from, "+ 创建名师空间");
        Activity edit = awaitNext(from);
        assertTrue(edit instanceof FamousTeacherEditActivity);
        type(edit, R.id.et_famous_teacher_name, "张强数学名师工作室");
        waitUntil("the periods", () -> edit.findViewById(R.id.et_famous_teacher_period).performClick() && popupShows("小学"));
        tapInPopup("小学");
        waitUntil("the subjects", () -> edit.findViewById(R.id.et_famous_teacher_subject).performClick() && popupShows("数学"));
        tapInPopup("数学");
        click(edit, R.id.title_right_text);
        waitUntil("the new space", () -> row("spaces", "name", "张强数学名师工作室") != null);
        JSONObject space = row("spaces", "name", "张强数学名师工作室");
        assertEquals(NEW_TEACHER, space.getString("createUserId"));
        assertEquals("Famous", space.getString("type"));
        assertEquals("数学", space.getString("subjectName"));
        waitUntil("the screen to close", edit::isFinishing);
        waitForRow(from, "张强数学名师工作室");
        assertTrue(describe(from), !shows(from, "+ 创建名师空间"));

        FamousTeacherEditActivity.start(from);
        Activity again = awaitNext(from);
        type(again, R.id.et_famous_teacher_name, "又一个工作室");
        waitUntil("the periods", () -> again.findViewById(R.id.et_famous_teacher_period).performClick() && popupShows("初中"));
        tapInPopup("初中");
        waitUntil("the subjects", () -> again.findViewById(R.id.et_famous_teacher_subject).performClick() && popupShows("语文"));
        tapInPopup("语文");
        click(again, R.id.title_right_text);
        waitUntil("the refusal", () -> "你已创建过名师空间".equals(toast()));
        assertEquals(null, row("spaces", "name", "又一个工作室"));
    }
}
