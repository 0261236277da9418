/*
 * Covers CirclePostActivityActivity in both of its modes. Launched with a space id and name, it
 * creates an activity: the test waits for the preset banner pager, fills in title, detail and
 * place, ticks the approval box in the settings popup, and sends. The stored post is then found
 * through the activity helper, which scans posts of type 6 by topic, and another user joins it
 * from its hub. Launched with PARAM_ACTIVITY, the screen edits the seeded activity, and a title
 * change must keep the saved end time.
 */
package net.fenrezo.space;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CirclePostActivityActivity;
import net.fenrezo.space.model.M_ActivityBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating an activity with a preset banner and approval (its hub then opens), and editing it without losing its end time. */
public class CircleActivityPublishTest extends CircleTestBase {

    @Test
    public void createsAnActivityThatAsksForApproval() {
        signIn(SCHOOL_MANAGER);
        Intent intent = intent(CirclePostActivityActivity.class)
                .putExtra("space_id", SCHOOL_SPACE)
                .putExtra("space_name", "星辰实验小学");
        CirclePostActivityActivity composer = launch(CirclePostActivityActivity.class, intent);
        // The test waits until the banner pager has an adapter before it types anything.
        waitUntil("the preset banners", () -> ((android.support.v4.view.ViewPager) composer.findViewById(R.id.vp_post_circle_activity))
                .getAdapter() != null);
        // Send stays disabled while there is no title.
        assertFalse("no title yet", composer.findViewById(R.id.title_right_text).isEnabled());

        type(composer, R.id.et_activity_title, "亲子运动会");
        type(composer, R.id.et_activity_detail, "周六上午，家长和孩子一起参加。");
        type(composer, R.id.et_activity_local, "学校操场");
        click(composer, R.id.iv_post_activity_setting);
        // The approval checkbox lives in the settings popup, which is dismissed again before
        // sending.
        popup().getContentView().findViewById(R.id.cb_post_activity_need_check).performClick();
        idle();
        popup().dismiss();
        // With the fields filled in, send becomes enabled.
        assertTrue(composer.findViewById(R.id.title_right_text).isEnabled());
        click(composer, R.id.title_right_text);

        waitUntil("the activity", () -> activity("亲子运动会") != null);
        JSONObject post = activity("亲子运动会");
        JSONObject act = post.getJSONObject("activity");
        assertEquals(SCHOOL_SPACE, post.getJSONArray("spaceIds").getString(0));
        assertEquals("学校操场", act.getString("address"));
        // isCheck 1 records that the approval box was ticked.
        assertEquals(1, act.getIntValue("isCheck"));
        // No banner was picked, yet a preset id and a picture are both stored.
        assertEquals("banner_books", act.getString("pictureId"));
        assertNotNull(act.getString("picture"));
        waitUntil("the composer to close", composer::isFinishing);

        // The new activity's hub shows its header, and another user joins it from there
        signIn(EDUCATION_STAFF);
        // The user is switched mid-test, and the hub is opened for the new post's id.
        M_ActivityBean bean = new M_ActivityBean();
        bean.setPostId(post.getString("postId"));
        bean.setSchoolId("1001");
        CircleActActivity hub = launch(CircleActActivity.class, intent(CircleActActivity.class).putExtra("act_bean", bean));
        waitForText(hub, "学校操场");
        click(hub, R.id.tv_act_join);
        // There must be exactly one registration for the joining user.
        waitUntil("the registration", () -> count("registers", "userId", EDUCATION_STAFF) == 1);
    }

    @Test
    public void editingKeepsTheSavedEndTime() {
        // This is the end time the seeded activity is expected to hold; editing only the title
        // must leave it unchanged.
        long end = 4102444800000L;
        signIn(SCHOOL_MANAGER);
        Intent intent = intent(CirclePostActivityActivity.class)
                .putExtra(CirclePostActivityActivity.PARAM_ACTIVITY, post(ACTIVITY));
        CirclePostActivityActivity editor = launch(CirclePostActivityActivity.class, intent);
        assertEquals("校园读书节", ((android.widget.EditText) editor.findViewById(R.id.et_activity_title)).getText().toString());
        type(editor, R.id.et_activity_title, "校园读书节（延期）");
        click(editor, R.id.title_right_text);

        waitUntil("the edit", () -> activity("校园读书节（延期）") != null);
        // The end time is compared as the millisecond string that the store keeps.
        assertEquals(String.valueOf(end), activity("校园读书节（延期）").getJSONObject("activity").getString("endTime"));
        waitUntil("the editor to close", editor::isFinishing);
        // After an edit, the editor closes with result code 1004.
        assertEquals(1004, shadowOf(editor).getResultCode());
    }

    /**
     * Holds the store's monitor while scanning, and returns the first type 6 post whose activity
     * topic matches, or null if there is none.
     */
    private JSONObject activity(String topic) {
        synchronized (server.store()) {
            for (JSONObject post : server.store().findAll("posts", "postType", "6")) {
                if (topic.equals(post.getJSONObject("activity").getString("topic"))) {
                    return post;
                }
            }
            return null;
        }
    }
}
