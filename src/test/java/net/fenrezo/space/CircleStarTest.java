/*
 * Checks an activity's star ranking page. It first inserts two current comments by the manager on
 * post 3005, so both fall within this month. The heat list should credit the post's author, and
 * the activity list should credit the commenter.
 */
package net.fenrezo.space;

import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.model.M_ActivityBean;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Star ranking of an activity: this month's heat (what one's posts got) and activity (what one did). */
public class CircleStarTest extends CircleTestBase {

    /**
     * Inserts straight into the store under its lock with the current time. nextId gives the next
     * commentId, and an empty evaluationId makes the row a top-level comment, not a reply.
     */
    private void commentNow(String userId, String postId, String content) {
        synchronized (server.store()) {
            JSONObject comment = new JSONObject();
            comment.put("commentId", server.store().nextId("comments", "commentId"));
            comment.put("postId", postId);
            comment.put("userId", userId);
            comment.put("content", content);
            comment.put("evaluationId", "");
            comment.put("files", new JSONArray());
            comment.put("createTime", String.valueOf(System.currentTimeMillis()));
            server.store().insert("comments", comment);
        }
    }

    @Test
    public void ranksHeatAndActivityOfThisMonth() {
        commentNow(SCHOOL_MANAGER, "3005", "读书角很温馨");
        commentNow(SCHOOL_MANAGER, "3005", "继续加油");
        signIn(TEACHER);
        M_ActivityBean bean = new M_ActivityBean();
        bean.setPostId(ACTIVITY);
        bean.setSchoolId("1001");
        CircleActActivity hub = launch(CircleActActivity.class, intent(CircleActActivity.class).putExtra("act_bean", bean));
        ((ViewPager) hub.findViewById(R.id.vp_circle_act)).setCurrentItem(3);
        idle();
        waitForText(hub, "热度TOP10");
        waitUntil("the heat ranking", () -> !withText(hub.findViewById(R.id.xrv_circle_star), "王丽").isEmpty());
        // Heat goes to the author of post 3005, not to the manager who commented on it.
        assertTrue("only the author earns heat", withText(hub.findViewById(R.id.xrv_circle_star), "陈国华").isEmpty());

        // Switches the ranking type through its popup, and the commenter then appears in the
        // activity list.
        click(hub, R.id.tv_heat_type_circle_star);
        tapInPopup("活跃TOP10");
        waitUntil("the activity ranking", () -> !withText(hub.findViewById(R.id.xrv_circle_star), "陈国华").isEmpty());
    }
}
