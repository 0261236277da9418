/*
 * Walks the class member screen as the teacher. It waits for student and teacher rows, then opens
 * a student's parents dialog. It resets that student's password through the row menu and a
 * confirmation, then renames a classmate on the edit screen. Each change is checked in the users
 * table.
 */
package net.fenrezo.space;

import android.app.Activity;
import android.view.View;

import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.SpaceClassFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The head teacher sees the class's teachers, students and parents, renames a student and
 * resets a student's password.
 */
public class ClassMembersTest extends SpaceTestBase {

    @Test
    public void listsMembersRenamesAndResetsAPassword() {
        signIn(TEACHER);
        Activity host = host(SpaceClassFragment.newInstance(CLASS_SPACE, "Class"));
        waitForRow(host, "李小明");
        waitForRow(host, "班主任");
        View root = host.getWindow().getDecorView();

        tapText(rowWith(root, "李小明"), "家长1");
        // The parent names can arrive after the dialog opens, so the wait checks both that a
        // dialog exists and that it shows the parent.
        waitUntil("the parents", () -> ShadowDialog.getLatestDialog() != null
                && !withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "李建国").isEmpty());
        ShadowDialog.getLatestDialog().dismiss();

        rowWith(root, "李小明").findViewById(R.id.iv_class_space_more).performClick();
        // Lets the row's popup menu appear before its item is tapped; the reset only goes through
        // after the confirmation dialog.
        idle();
        tapInPopup("重置密码");
        confirmDialog();
        waitUntil("the reset", () -> "123456".equals(row("users", "userId", STUDENT).getString("password")));

        rowWith(root, "赵小雨").findViewById(R.id.iv_class_space_more).performClick();
        idle();
        tapInPopup("更改资料");
        Activity edit = awaitNext(host);
        waitUntil("the student's name", () -> shows(edit, "赵小雨"));
        type(edit, R.id.et_name_space_edit_member, "赵雨");
        click(edit, R.id.title_right_text);
        waitUntil("the new name", () -> "赵雨".equals(row("users", "userId", CLASSMATE).getString("realName")));
    }
}
