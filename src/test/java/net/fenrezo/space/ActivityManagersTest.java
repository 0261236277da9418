/*
 * Covers an activity's manager team, with the school manager signed in as its creator. One test
 * walks from the hub menu to the team screen and then the member picker, then polls the store
 * until the teacher is a manager of ACTIVITY. The other test seeds that manager row first and
 * removes it from the team list. isManager reads the activityManagers table while holding the
 * store's monitor, which the seeding code also takes.
 */
package net.fenrezo.space;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.AddActivityManagerActivity;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.ManageActivityMemberActivity;
import net.fenrezo.space.model.M_ActivityBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activity managers: the creator picks a member as manager, and removes one. */
public class ActivityManagersTest extends CircleTestBase {

    /**
     * Holds the store's monitor during the scan, as the seeding code does while inserting. Returns
     * true as soon as any manager row for ACTIVITY names the user.
     */
    private boolean isManager(String userId) {
        synchronized (server.store()) {
            for (JSONObject row : server.store().findAll("activityManagers", "postId", ACTIVITY)) {
                if (userId.equals(row.getString("userId"))) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void theCreatorPicksAMemberAsManager() {
        signIn(SCHOOL_MANAGER);
        M_ActivityBean bean = new M_ActivityBean();
        bean.setPostId(ACTIVITY);
        bean.setSchoolId("1001");
        CircleActActivity hub = launch(CircleActActivity.class, intent(CircleActActivity.class).putExtra("act_bean", bean));
        waitUntil("the activity", () -> shows(hub, "陈国华"));
        click(hub, R.id.title_right_image);
        tapInPopup("管理员团队");
        Activity team = follow(hub);
        assertTrue(team instanceof AddActivityManagerActivity);
        waitForText(team, "陈国华");

        click(team, R.id.tv_add_activity_manager);
        Activity picker = follow(team);
        assertTrue(picker instanceof ManageActivityMemberActivity);
        waitForText(picker, "王丽");
        // Pins that 李小明 is not offered in the picker while 王丽 is.
        assertTrue("only members who joined are offered", !shows(picker, "李小明"));
        tapText(picker, "王丽");
        click(picker, R.id.title_right_text);
        // The store change is checked first; after that, the picker must close and report
        // RESULT_OK.
        waitUntil("the new manager", () -> isManager(TEACHER));
        waitUntil("the picker to close", picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void theCreatorRemovesAManager() {
        // The row is seeded before sign-in and launch, so the team screen's first load already
        // lists the teacher.
        synchronized (server.store()) {
            JSONObject row = new JSONObject();
            row.put("postId", ACTIVITY);
            row.put("userId", TEACHER);
            server.store().insert("activityManagers", row);
        }
        signIn(SCHOOL_MANAGER);
        Activity team = launch(AddActivityManagerActivity.class,
                intent(AddActivityManagerActivity.class).putExtra(ManageActivityMemberActivity.PARAM_SPACE_ID, ACTIVITY));
        waitForText(team, "王丽");
        RecyclerView list = team.findViewById(R.id.rl_manage_member);
        // Only the visible rows are searched, and every row showing 王丽 gets its remove button
        // clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!withText(row, "王丽").isEmpty()) {
                row.findViewById(R.id.tv_member_remove).performClick();
            }
        }
        idle();
        // The remove click opens a confirm dialog, which is accepted here before the store is
        // polled.
        confirmDialog();
        waitUntil("the manager removed", () -> !isManager(TEACHER));
    }
}
