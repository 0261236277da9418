/*
 * Tests the hub's floating post button for ACTIVITY. A member opens CirclePostActivityFileActivity
 * from it, and the saved post is found in the posts table by its text. For an outsider the button
 * is hidden, and a forced click brings up a join prompt, whose confirmation registers them. The
 * third test deletes a post from its detail screen and waits for the hub's list to drop it.
 */
package net.fenrezo.space;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CirclePostActivityFileActivity;
import net.fenrezo.space.model.M_ActivityBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Posting into an activity from its floating button; one must join first. */
public class CircleActPostTest extends CircleTestBase {

    private CircleActActivity openActivity() {
        M_ActivityBean bean = new M_ActivityBean();
        bean.setPostId(ACTIVITY);
        bean.setSchoolId("1001");
        CircleActActivity hub = launch(CircleActActivity.class, intent(CircleActActivity.class).putExtra("act_bean", bean));
        waitUntil("the activity", () -> shows(hub, "陈国华"));
        return hub;
    }

    @Test
    public void aMemberPostsIntoTheActivity() {
        signIn(TEACHER);
        CircleActActivity hub = openActivity();
        waitForText(hub, "我们班的读书角");
        // The button is awaited before the click, because it only becomes visible some time after
        // launch.
        waitUntil("the floating button", () -> hub.findViewById(R.id.iv_act_select).getVisibility() == View.VISIBLE);
        click(hub, R.id.iv_act_select);
        Activity composer = follow(hub);
        assertTrue(composer instanceof CirclePostActivityFileActivity);

        type(composer, R.id.et_circle_post_text, "这周读完了《草房子》。");
        click(composer, R.id.title_right_image);
        waitUntil("the post", () -> row("posts", "textContent", "这周读完了《草房子》。") != null);
        JSONObject post = row("posts", "textContent", "这周读完了《草房子》。");
        // The post's first space id must be 4, a colon, and the activity's post id.
        assertEquals("4:" + ACTIVITY, post.getJSONArray("spaceIds").getString(0));
        waitUntil("the composer to close", composer::isFinishing);
    }

    @Test
    public void aNonMemberIsAskedToJoinFirst() {
        signIn(EDUCATION_STAFF);
        CircleActActivity hub = openActivity();
        // The feed having loaded is taken as the point after which the button's visibility is
        // settled.
        waitUntil("the floating button decided", () -> shows(hub, "我们班的读书角"));
        assertTrue("no floating button for outsiders", hub.findViewById(R.id.iv_act_select).getVisibility() != View.VISIBLE);
        // The button is clicked even though it is hidden, to reach the prompt that outsiders get.
        hub.findViewById(R.id.iv_act_select).performClick();
        idle();
        assertTrue(dialogTexts(), dialogTexts().contains("需要参加后才能分享动态"));
        confirmDialog();
        // Confirming the prompt must leave a registration row for the user.
        waitUntil("the registration", () -> row("registers", "userId", EDUCATION_STAFF) != null);
    }

    @Test
    public void aPostDeletedFromItsDetailLeavesTheActivityContent() {
        signIn(SCHOOL_MANAGER);
        CircleActActivity hub = openActivity();
        waitForText(hub, "我们班的读书角");
        tapRow(hub.findViewById(R.id.xrc_circle), "我们班的读书角");
        Activity detail = follow(hub);
        waitForText(detail, "条评论");
        click(detail, R.id.title_right_image);
        tapInPopup("删除");
        confirmDialog();
        // The deletion is checked as status 0 on post 3005.
        waitUntil("the post deleted", () -> "0".equals(row("posts", "postId", "3005").getString("status")));
        // The hub must also drop the post from its own list after the detail screen deletes it.
        waitUntil("the post gone from the activity", () -> !shows(hub, "我们班的读书角"));
    }
}
