/*
 * As a teacher, opens a space page by space id and picks the share entry from its title-bar menu.
 * The share screen that follows publishes the space card with a comment. The stored post is found
 * by its post type and checked for its text, target space and source.
 */
package net.fenrezo.space;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.ShareToCircleActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sharing a space's card into one's own space, from the space page's menu. */
public class ShareToCircleTest extends CircleTestBase {

    @Test
    public void sharesAFamousTeacherSpaceIntoMySpace() {
        signIn(TEACHER);
        SpaceMemberDetailActivity space = launch(SpaceMemberDetailActivity.class,
                intent(SpaceMemberDetailActivity.class).putExtra("ID", "9:2").putExtra("IS_SPACE_ID", true));
        // The menu icon is waited on until visible, because clicking it before the space page has
        // loaded would open nothing to tap.
        waitUntil("the space menu", () -> space.findViewById(R.id.title_right_image).getVisibility() == android.view.View.VISIBLE);
        click(space, R.id.title_right_image);
        tapInPopup("分享空间");
        // Returns the share screen that the menu choice started from the space page.
        Activity share = follow(space);
        assertTrue(share instanceof ShareToCircleActivity);
        assertTrue(shows(share, "王丽语文名师工作室"));

        type(share, R.id.et_circle_post_text, "推荐大家关注这个空间");
        click(share, R.id.title_right_text);
        waitUntil("the shared card", () -> row("posts", "postType", "5") != null);
        JSONObject post = row("posts", "postType", "5");
        assertEquals("推荐大家关注这个空间", post.getString("textContent"));
        // The card goes to the sharer's own space, whose id joins 8 and the user id, for example
        // 8: followed by the teacher's id.
        assertEquals("8:" + TEACHER, post.getJSONArray("spaceIds").getString(0));
        assertEquals("王丽语文名师工作室", post.getJSONObject("postShare").getString("sourceLoad"));
        waitUntil("the share screen to close", share::isFinishing);
    }
}
