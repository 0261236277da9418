/*
 * Opens the homework share screen with the query params a share route passes. One test publishes
 * to the class the params preselect and checks the stored post. The other first taps the class
 * item to clear the choice, then expects a toast and no post.
 */
package net.fenrezo.space;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.ShareHomeworkToCircleActivity;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Sharing homework to class circles, as the share panel's 班级圈 button routes it. */
public class ShareHomeworkTest extends CircleTestBase {

    /** The screen as the route circle/shareHomework opens it, with the route's query params. */
    private ShareHomeworkToCircleActivity openShare() {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", "语文作业：背诵《春晓》");
        // The content is percent-encoded; the first test expects the stored share content in its
        // decoded form.
        params.put("content", "%E6%98%8E%E5%A4%A9%E6%A3%80%E6%9F%A5");
        params.put("shareType", "4");
        params.put("sourceLoad", "作业");
        params.put("postShareType", "2");
        params.put("pidEncoded", "hw-88");
        // A JSON array of class ids; it selects class 2001, so the post goes to space 1:2001.
        params.put("classIdsJson", "[\"2001\"]");
        Intent intent = intent(ShareHomeworkToCircleActivity.class).putExtra("QUERY_PARAMS", params);
        ShareHomeworkToCircleActivity share = launch(ShareHomeworkToCircleActivity.class, intent);
        waitForText(share, "作业班级圈");
        return share;
    }

    @Test
    public void sharesHomeworkToItsClassCircle() {
        signIn(TEACHER);
        ShareHomeworkToCircleActivity share = openShare();
        // The post is found by the homework title, which the share stores as its text content.
        click(share, R.id.tv_positive_btn);
        waitUntil("the shared homework", () -> row("posts", "textContent", "语文作业：背诵《春晓》") != null);
        JSONObject post = row("posts", "textContent", "语文作业：背诵《春晓》");
        assertEquals("1:2001", post.getJSONArray("spaceIds").getString(0));
        assertEquals("hw-88", post.getJSONObject("postShare").getString("pId"));
        assertEquals("明天检查", post.getJSONObject("postShare").getString("content"));
        waitUntil("the share screen to close", share::isFinishing);
    }

    @Test
    public void nothingIsSharedWithoutAClass() {
        signIn(TEACHER);
        ShareHomeworkToCircleActivity share = openShare();
        // Tapping the selected class item deselects it, so publishing is refused with a toast and
        // no post is stored.
        tapText(share, "作业班级圈");
        click(share, R.id.tv_positive_btn);
        assertEquals("请选择班级", toast());
        assertNull(row("posts", "textContent", "语文作业：背诵《春晓》"));
    }
}
