/*
 * Drives the activity hub CircleActActivity for ACTIVITY with different users signed in.
 * openActivity launches the hub with an M_ActivityBean extra and waits until its header shows the
 * creator's name. joinStatus reads a user's registration status from the store. The tests cover
 * joining and seeing the waiting state, leaving through the title menu, and dissolving the
 * activity as its creator. One test also checks how the header's time line is built when the start
 * time is empty.
 */
package net.fenrezo.space;

import android.content.Intent;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.model.M_ActivityBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The activity hub: joining waits for audit, a member leaves, its creator dissolves it. */
public class CircleActHubTest extends CircleTestBase {

    /** The hub as an activity list opens it. */
    protected CircleActActivity openActivity(String postId) {
        M_ActivityBean bean = new M_ActivityBean();
        bean.setPostId(postId);
        bean.setSchoolId("1001");
        Intent intent = intent(CircleActActivity.class).putExtra("act_bean", bean);
        CircleActActivity hub = launch(CircleActActivity.class, intent);
        waitUntil("the activity", () -> shows(hub, "陈国华"));
        return hub;
    }

    /**
     * Returns null when no registration row exists for the user.
     */
    private String joinStatus(String userId) {
        synchronized (server.store()) {
            for (com.alibaba.fastjson.JSONObject row : server.store().findAll("registers", "postId", ACTIVITY)) {
                if (userId.equals(row.getString("userId"))) {
                    return row.getString("status");
                }
            }
            return null;
        }
    }

    @Test
    public void joiningAnActivityThatAsksForApprovalWaitsForAudit() {
        signIn(EDUCATION_STAFF);
        CircleActActivity hub = openActivity(ACTIVITY);
        click(hub, R.id.tv_act_join);
        // Joining an activity that asks for approval stores status 2, and the hub's waiting label
        // follows from it.
        waitUntil("the registration", () -> "2".equals(joinStatus(EDUCATION_STAFF)));
        waitForText(hub, "审核中");
    }

    @Test
    public void anActivityWithoutAStartShowsItsEndOnceWhenTheHeaderReloads() {
        synchronized (server.store()) {
            // The start is blanked before launch, so the header has to render an end-only time.
            row("posts", "postId", ACTIVITY).getJSONObject("activity").put("startTime", "");
        }
        signIn(EDUCATION_STAFF);
        CircleActActivity hub = openActivity(ACTIVITY);
        synchronized (server.store()) {
            // The address is changed after the first load, so seeing it on screen proves the
            // header was fetched again after joining.
            row("posts", "postId", ACTIVITY).getJSONObject("activity").put("address", "学校礼堂");
        }
        click(hub, R.id.tv_act_join);
        waitForText(hub, "学校礼堂");
        // The expected text is built with the same utility and pattern as the screen uses, so the
        // test doesn't hard-code a formatted date.
        String end = DateTimeUtil.longToDateStr("4102444800000", "yyyy年MM月dd日 HH:mm");
        // The expected line is a single leading dash and then the end; an end shown twice would
        // fail this exact match.
        assertEquals("-" + end, ((TextView) hub.findViewById(R.id.tv_act_time)).getText().toString());
    }

    @Test
    public void aMemberLeavesTheActivity() {
        signIn(TEACHER);
        CircleActActivity hub = openActivity(ACTIVITY);
        waitForText(hub, "已参加");
        click(hub, R.id.title_right_image);
        tapInPopup("退出活动");
        confirmDialog();
        waitUntil("the registration removed", () -> joinStatus(TEACHER) == null);
        // Leaving the activity also closes the hub.
        waitUntil("the hub to close", hub::isFinishing);
    }

    @Test
    public void itsCreatorDissolvesTheActivity() {
        signIn(SCHOOL_MANAGER);
        CircleActActivity hub = openActivity(ACTIVITY);
        click(hub, R.id.title_right_image);
        // The creator's menu must also contain the team and edit items, and the full menu text is
        // reported on failure.
        String menu = texts(popup().getContentView());
        assertTrue(menu, menu.contains("管理员团队") && menu.contains("编辑活动"));
        tapInPopup("解散活动");
        confirmDialog();
        // Dissolving marks the post with status 0; the last check shows that the row itself is
        // still present.
        waitUntil("the activity dissolved", () -> "0".equals(row("posts", "postId", ACTIVITY).getString("status")));
        assertNull(joinStatus(SCHOOL_MANAGER));
        assertEquals("3004", row("posts", "postId", ACTIVITY).getString("postId"));
    }
}
