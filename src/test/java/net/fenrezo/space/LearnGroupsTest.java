package net.fenrezo.space;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.SpaceClassFragment;
import net.fenrezo.space.view.group.GroupItemView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The class's learning groups are reached from its member tab: a group's children and
 * members, creating a group with the students assigned, and deleting a group.
 */
public class LearnGroupsTest extends SpaceTestBase {

    @Test
    public void showsAGroupAndDeletesIt() {
        Activity groups = openGroups();

        tapText(groups, "语文学习小组");
        Activity detail = awaitNext(groups);
        waitForRow(detail, "第一组");
        waitForRow(detail, "李小明");

        deleteTheGroup(groups);
        waitUntil("the deletion", () -> row("learnGroups", "groupId", "1") == null);
    }

    /** After the only group is deleted, the next default name numbers from one again. */
    @Test
    public void numbersTheNextGroupFromOneOnceNoneIsLeft() {
        Activity groups = openGroups();
        deleteTheGroup(groups);
        waitUntil("the empty list", () -> ((LoadingIndicatorView) groups.findViewById(R.id.liv_learn_group_list))
                .getCurrentState() == LoadingIndicatorView.IndicatorStateEnum.empty);
        click(groups, R.id.title_right_text);
        Activity add = awaitNext(groups);
        assertTrue(((TextView) add.findViewById(R.id.et_group_name)).getText().toString().endsWith("的小组1"));
    }

    /** A new group of two child groups sharing the students of the class. */
    @Test
    public void createsAGroupAssigningTheStudents() {
        Activity groups = openGroups();
        click(groups, R.id.title_right_text);
        Activity add = awaitNext(groups);
        waitForRow(add, "第2小组");

        assign(add, "第2小组", "赵小雨");
        assign(add, "第1小组", null);
        type(add, R.id.et_group_name, "数学学习小组");
        click(add, R.id.title_right_text);
        waitUntil("the new group", () -> row("learnGroups", "groupName", "数学学习小组") != null);
        assertEquals(2, row("learnGroups", "groupName", "数学学习小组").getJSONArray("groupChilds").size());
    }

    /** Signs in as the teacher and opens the class's learn groups, showing 语文学习小组. */
    private Activity openGroups() {
        signIn(TEACHER);
        Activity host = host(SpaceClassFragment.newInstance(CLASS_SPACE, "Class"));
        waitUntil("the class's groups", () -> host.findViewById(R.id.tv_addGroup) != null
                && host.findViewById(R.id.tv_addGroup).hasOnClickListeners());
        click(host, R.id.tv_addGroup);
        Activity groups = awaitNext(host);
        waitForRow(groups, "语文学习小组");
        return groups;
    }

    /** Deletes 语文学习小组 through its row's menu. */
    private void deleteTheGroup(Activity groups) {
        rowWith(groups.getWindow().getDecorView(), "语文学习小组").findViewById(R.id.iv_more_learn_group).performClick();
        idle();
        tapInPopup("删除");
        confirmDialog();
    }

    /** Gives a child group the student, or all students not yet in a group (null). */
    private void assign(Activity add, String child, String student) {
        showAll(add);
        rowWith(add.getWindow().getDecorView(), child).findViewById(R.id.ll_add_group_member).performClick();
        idle();
        waitUntil("the students to pick", () -> popupShows("李小明"));
        if (student != null) {
            tapInPopup(student);
        } else {
            tapAll(popup().getContentView());
        }
        popup().getContentView().findViewById(R.id.bt_selectMember_confirm).performClick();
        for (int i = 0; i < 20; i++) {
            idle();
        }
    }

    private void tapAll(View view) {
        if (view instanceof GroupItemView) {
            view.performClick();
            idle();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapAll(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
