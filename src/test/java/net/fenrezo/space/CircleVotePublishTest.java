/*
 * Drives the vote composer end to end as a school manager in the school space. It fills the
 * question and only the first option, then checks that the title-bar publish button stays
 * disabled. It then fills every other option and publishes. The stored post is read back by its
 * question text and checked for its type, its options and an end time in the future.
 */
package net.fenrezo.space;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CirclePostVoteActivity;
import net.fenrezo.space.view.CreateVoteView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Publishing a vote: every option must be filled; the vote appears in its space with its options. */
public class CircleVotePublishTest extends CircleTestBase {

    @Test
    public void publishesAVoteWithItsOptions() {
        signIn(SCHOOL_MANAGER);
        Intent intent = intent(CirclePostVoteActivity.class)
                .putExtra("space_id", SCHOOL_SPACE)
                .putExtra("space_name", "星辰实验小学")
                .putExtra("type_mark", "0");
        CirclePostVoteActivity composer = launch(CirclePostVoteActivity.class, intent);
        CreateVoteView options = composer.findViewById(R.id.circle_create_vote_container);
        type(composer, R.id.et_circle_vote_content, "秋游去哪里？");
        options.etVoteList.get(0).mEditText.setText("西溪湿地");
        idle();
        assertFalse("an option is still empty", composer.findViewById(R.id.title_right_text).isEnabled());

        // Starts at 1 because option 0 already holds its text; only once the rest are filled
        // should publishing be enabled.
        for (int i = 1; i < options.etVoteList.size(); i++) {
            options.etVoteList.get(i).mEditText.setText("植物园 " + i);
        }
        idle();
        assertTrue(composer.findViewById(R.id.title_right_text).isEnabled());
        click(composer, R.id.title_right_text);
        // Publishing is asynchronous, so the test waits for a post with the question as its text
        // before reading it; postType 3 is what the stored vote is expected to carry.
        waitUntil("the published vote", () -> row("posts", "textContent", "秋游去哪里？") != null);
        JSONObject vote = row("posts", "textContent", "秋游去哪里？");
        assertEquals("3", vote.getString("postType"));
        assertEquals(options.etVoteList.size(), vote.getJSONArray("voteInfos").size());
        assertEquals("西溪湿地", vote.getJSONArray("voteInfos").getJSONObject(0).getString("content"));
        assertTrue(vote.getLongValue("voteEndTime") > System.currentTimeMillis());
        waitUntil("the composer to close", composer::isFinishing);
    }
}
