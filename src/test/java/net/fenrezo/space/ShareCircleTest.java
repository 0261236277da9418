/*
 * Launches the share screen as a student with query params naming a notification and its text, and
 * checks that the text is previewed. It then adds a comment, publishes, and reads the post back by
 * that comment.
 */
package net.fenrezo.space;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.ShareCircleActivity;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sharing a notification into one's own class circle. */
public class ShareCircleTest extends CircleTestBase {

    @Test
    public void sharesANotificationIntoTheClassCircle() {
        signIn(STUDENT);
        HashMap<String, String> params = new HashMap<>();
        params.put("pId", "notice-7");
        params.put("content", "周五下午举行消防演练");
        // The screen takes its input as a HashMap of strings under QUERY_PARAMS; pId identifies
        // the shared item, and content is the text the preview shows.
        Intent intent = intent(ShareCircleActivity.class).putExtra("QUERY_PARAMS", params);
        ShareCircleActivity share = launch(ShareCircleActivity.class, intent);
        assertTrue(shows(share, "周五下午举行消防演练"));

        type(share, R.id.et_fill_share_circle, "大家记得带湿毛巾");
        click(share, R.id.title_right_text);
        waitUntil("the shared notification", () -> row("posts", "textContent", "大家记得带湿毛巾") != null);
        JSONObject post = row("posts", "textContent", "大家记得带湿毛巾");
        // The post is expected to go to the class space 1:2001 and to carry post type 4 for a
        // shared notification.
        assertEquals("1:2001", post.getJSONArray("spaceIds").getString(0));
        assertEquals("4", post.getString("postType"));
        assertEquals("notice-7", post.getJSONObject("postShare").getString("pId"));
        waitUntil("the share screen to close", share::isFinishing);
    }
}
