/*
 * Publishes posts through the composer, opened as a space feed's floating button opens it, and
 * checks the resulting rows in the fake server's store. File and picture posts first get a real
 * file written to the app's files directory. The picker or recorder intent the composer starts is
 * then taken and answered with that file's path before the post is sent. Refusals are checked by
 * comparing the posts table's size before and after, along with the toast text.
 */
package net.fenrezo.space;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CirclePostActivity;
import net.fenrezo.space.fragment.CircleFragment;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a post into a space: it appears in that space; empty, over-long and unpermitted posts are refused. */
public class CirclePublishTest extends CircleTestBase {

    /** The composer as a space's feed opens it from its floating button. */
    private CirclePostActivity openComposer(String spaceId, String spaceName) {
        // The same extras the feed passes: the target space's id and name, type mark 0, and not
        // the main page.
        Intent intent = intent(CirclePostActivity.class)
                .putExtra(CircleFragment.SPACE_ID, spaceId)
                .putExtra(CircleFragment.SPACE_NAME, spaceName)
                .putExtra(CircleFragment.TYPE_MARK, "0")
                .putExtra(CircleFragment.IS_MAIN_PAGE, false);
        return launch(CirclePostActivity.class, intent);
    }

    /**
     * Counts every posts row under the store's lock, so a refusal can be checked as an unchanged
     * total.
     */
    private int posts() {
        synchronized (server.store()) {
            return server.store().table("posts").size();
        }
    }

    @Test
    public void aTextPostAppearsInItsSpace() {
        signIn(SCHOOL_MANAGER);
        CirclePostActivity composer = openComposer(SCHOOL_SPACE, "星辰实验小学");
        // The send button stays disabled until some text is typed.
        assertFalse("nothing to post yet", composer.findViewById(R.id.title_right_text).isEnabled());

        type(composer, R.id.et_circle_post_text, "下周一升旗仪式由三年级(1)班主持。");
        assertTrue(composer.findViewById(R.id.title_right_text).isEnabled());
        click(composer, R.id.title_right_text);
        waitUntil("the published post", () -> row("posts", "textContent", "下周一升旗仪式由三年级(1)班主持。") != null);
        JSONObject post = row("posts", "textContent", "下周一升旗仪式由三年级(1)班主持。");
        assertEquals(SCHOOL_SPACE, post.getJSONArray("spaceIds").getString(0));
        assertEquals(SCHOOL_MANAGER, post.getString("userId"));
        waitUntil("the composer to close", composer::isFinishing);
        // The composer closes with RESULT_OK, so the opener can refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());
    }

    @Test
    public void aFilePostIsUploadedThenPublished() throws Exception {
        signIn(SCHOOL_MANAGER);
        CirclePostActivity composer = openComposer(SCHOOL_SPACE, "星辰实验小学");
        // A real file on disk, since the upload reads it by the path that the picker hands back.
        File plan = new File(app().getFilesDir(), "运动会安排.txt");
        try (FileOutputStream out = new FileOutputStream(plan)) {
            out.write("上午九点开幕，十点开始接力赛。".getBytes("UTF-8"));
        }
        click(composer, R.id.iv_circle_post_file);
        RecyclerView files = composer.findViewById(R.id.rv_add_file);
        // Clicking the first cell of the file list starts the picker; its intent is taken so that
        // a result can be fed back to it.
        files.getChildAt(0).performClick();
        Intent picker = nextStarted(composer);
        // What the picker hands back: the chosen files.
        Intent picked = new Intent().putExtra("PARAM_SELECTED_LIST", new ArrayList<>(Collections.singletonList(plan.getPath())));
        shadowOf(composer).receiveResult(picker, Activity.RESULT_OK, picked);
        idle();
        type(composer, R.id.et_circle_post_text, "运动会安排见附件");
        click(composer, R.id.title_right_text);

        waitUntil("the file post", () -> row("posts", "textContent", "运动会安排见附件") != null);
        JSONObject post = row("posts", "textContent", "运动会安排见附件");
        // postType 7 marks a file post. A resource url that starts with http shows the file was
        // uploaded before the post was published.
        assertEquals("7", post.getString("postType"));
        assertEquals(1, post.getJSONArray("resources").size());
        assertTrue(post.getJSONArray("resources").getJSONObject(0).getString("url").startsWith("http"));
    }

    @Test
    public void aPicturePostWithItsRecordingIsUploadedThenPublished() throws Exception {
        signIn(SCHOOL_MANAGER);
        CirclePostActivity composer = openComposer(SCHOOL_SPACE, "星辰实验小学");
        File photo = new File(app().getFilesDir(), "接力赛.png");
        File voice = new File(app().getFilesDir(), "解说.mp3");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40×30 PNG gives the picker a real image; the recording only needs to exist, so it
            // is 2048 bytes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[2048]);
        }
        click(composer, R.id.iv_circle_post_image);
        ((RecyclerView) composer.findViewById(R.id.rv_circle_post_image)).getChildAt(0).performClick();
        Intent picker = nextStarted(composer);
        shadowOf(composer).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("PARAM_SELECTED_LIST", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        click(composer, R.id.iv_circle_post_record);
        Intent recorder = nextStarted(composer);
        // The recorder answers with result code 1, not RESULT_OK, with the path and a time of 12.
        shadowOf(composer).receiveResult(recorder, 1, new Intent().putExtra("ARG_PATH", voice.getPath()).putExtra("ARG_TIME", 12L));
        idle();
        type(composer, R.id.et_circle_post_text, "接力赛现场");
        click(composer, R.id.title_right_text);

        waitUntil("the picture post", () -> row("posts", "textContent", "接力赛现场") != null);
        JSONObject post = row("posts", "textContent", "接力赛现场");
        // postType 1 is a picture post, and its two resources are the photo and the recording.
        assertEquals("1", post.getString("postType"));
        assertEquals(2, post.getJSONArray("resources").size());
    }

    @Test
    public void anOverlongPostIsRefused() {
        signIn(SCHOOL_MANAGER);
        CirclePostActivity composer = openComposer(SCHOOL_SPACE, "星辰实验小学");
        StringBuilder text = new StringBuilder();
        // Appends the five-character chunk while the length is at most 2000: 400 chunks reach
        // exactly 2000, and one more makes 2005, just over the limit.
        while (text.length() <= 2000) {
            text.append("很长的内容");
        }
        int before = posts();
        ((EditText) composer.findViewById(R.id.et_circle_post_text)).setText(text);
        click(composer, R.id.title_right_text);
        waitUntil("the refusal", () -> "内容不能超过2000字".equals(toast()));
        // The refusal adds no row and leaves the composer open.
        assertEquals(before, posts());
        assertFalse(composer.isFinishing());
    }

    @Test
    public void aTeacherMayNotPostIntoTheEducationSpace() {
        signIn(TEACHER);
        // A teacher lacks publishing rights in the education bureau's space, so the refusal toast
        // mentions the permission.
        CirclePostActivity composer = openComposer("6:330106", "西湖区教育局");
        int before = posts();
        type(composer, R.id.et_circle_post_text, "老师的动态");
        click(composer, R.id.title_right_text);
        waitUntil("the refusal", () -> toast() != null && toast().contains("发布的权限"));
        assertEquals(before, posts());
    }
}
