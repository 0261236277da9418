/*
 * Tests the participants page of an activity hub, with its creator signed in. openParticipants
 * launches CircleActActivity for ACTIVITY and turns its pager to that page. rowShowing finds the
 * on-screen row that carries a given name, and status reads a user's registration status from the
 * registers table. One test approves the student from the audit screen; the other deletes the
 * teacher from the member list and checks that the student's row is untouched.
 */
package net.fenrezo.space;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CircleActAuditActivity;
import net.fenrezo.space.model.M_ActivityBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Participants and approval: the creator approves a waiting registration and removes a member. */
public class CircleActAuditTest extends CircleTestBase {

    private CircleActActivity openParticipants() {
        M_ActivityBean bean = new M_ActivityBean();
        bean.setPostId(ACTIVITY);
        bean.setSchoolId("1001");
        CircleActActivity hub = launch(CircleActActivity.class, intent(CircleActActivity.class).putExtra("act_bean", bean));
        ((ViewPager) hub.findViewById(R.id.vp_circle_act)).setCurrentItem(4);
        // The pager is set to index 4, and idle lets that page lay out before anything is looked
        // up on it.
        idle();
        return hub;
    }

    /**
     * Returns null when the user has no registration row for ACTIVITY; otherwise returns the
     * status string, such as 1 after approval.
     */
    private String status(String userId) {
        synchronized (server.store()) {
            for (com.alibaba.fastjson.JSONObject row : server.store().findAll("registers", "postId", ACTIVITY)) {
                if (userId.equals(row.getString("userId"))) {
                    return row.getString("status");
                }
            }
            return null;
        }
    }

    private View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!withText(list.getChildAt(i), text).isEmpty()) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every text in the list, showing what was on screen when no row
        // matched.
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    @Test
    public void theCreatorApprovesAWaitingRegistration() {
        signIn(SCHOOL_MANAGER);
        CircleActActivity hub = openParticipants();
        waitForText(hub, "去审核");
        tapText(hub, "去审核");
        Activity audit = follow(hub);
        assertTrue(audit instanceof CircleActAuditActivity);
        waitForText(audit, "李小明");
        rowShowing(audit.findViewById(R.id.rv_circle_act_audit), "李小明")
                .findViewById(R.id.tv_agree_circle_act_audit).performClick();
        // Approval is read back from the store as status 1 on the student's row.
        waitUntil("the approval", () -> "1".equals(status(STUDENT)));
    }

    @Test
    public void theCreatorRemovesAMember() {
        signIn(SCHOOL_MANAGER);
        CircleActActivity hub = openParticipants();
        waitForText(hub, "王丽");
        RecyclerView members = hub.findViewById(R.id.rc_circle_act_status);
        rowShowing(members, "王丽").findViewById(R.id.rv_circle_act_status_checked).performClick();
        idle();
        tapInPopup("删除");
        confirmDialog();
        waitUntil("the member removed", () -> status(TEACHER) == null);
        // The student's row keeps status 2, so only the chosen member was removed.
        assertEquals("2", status(STUDENT));
    }
}
