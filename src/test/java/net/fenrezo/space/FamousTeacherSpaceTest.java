package net.fenrezo.space;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.FamousTeacherEditActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * F27: a teacher creates a famous-teacher space with a name, period and subject. Rule: a teacher
 * has one such space.
 */
public class FamousTeacherSpaceTest extends SpaceTestBase {

    private static final String NEW_TEACHER = "100203";

    @Test
    public void createsTheSpaceOnceATeacher() {
        signIn(NEW_TEACHER);
        Activity from = screen();
        FamousTeacherEditActivity.start(from);
        Activity edit = awaitNext(from);
        type(edit, R.id.et_famous_teacher_name, "张强数学名师工作室");
        waitUntil("the periods", () -> edit.findViewById(R.id.et_famous_teacher_period).performClick() && popupShows("小学"));
        tapInPopup("小学");
        waitUntil("the subjects", () -> edit.findViewById(R.id.et_famous_teacher_subject).performClick() && popupShows("数学"));
        tapInPopup("数学");
        create(edit);
        waitUntil("the new space", () -> row("spaces", "name", "张强数学名师工作室") != null);
        JSONObject space = row("spaces", "name", "张强数学名师工作室");
        assertEquals(NEW_TEACHER, space.getString("createUserId"));
        assertEquals("Famous", space.getString("type"));
        assertEquals("数学", space.getString("subjectName"));
        waitUntil("the screen to close", edit::isFinishing);

        FamousTeacherEditActivity.start(from);
        Activity again = awaitNext(from);
        type(again, R.id.et_famous_teacher_name, "又一个工作室");
        waitUntil("the periods", () -> again.findViewById(R.id.et_famous_teacher_period).performClick() && popupShows("初中"));
        tapInPopup("初中");
        waitUntil("the subjects", () -> again.findViewById(R.id.et_famous_teacher_subject).performClick() && popupShows("语文"));
        tapInPopup("语文");
        create(again);
        waitUntil("the refusal", () -> "你已创建过名师空间".equals(toast()));
        assertEquals(null, row("spaces", "name", "又一个工作室"));
    }

    /** The title bar's "创建": the screen handles the tap itself (its bar declares no right text). */
    private void create(Activity edit) {
        ((android.view.View.OnClickListener) edit).onClick(edit.findViewById(R.id.title_right_text));
        idle();
    }
}
