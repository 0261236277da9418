/*
 * Exercises voting on the seeded vote post and checks each tap against the votes table. A first
 * tap records one vote, and tapping another option moves it. Tapping the chosen option again
 * removes it, leaving no vote for the post. The second test ends the vote in the stored post
 * first, then expects a toast and no vote.
 */
package net.fenrezo.space;

import net.fenrezo.space.activity.CircleNewDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Vote: one vote per user, moved by tapping another option, taken back by tapping it again; none once ended. */
public class CircleVoteTest extends CircleTestBase {

    private int votes(String optionId) {
        return count("votes", "optionId", optionId);
    }

    @Test
    public void votesMovesAndTakesBackAVote() {
        signIn(SCHOOL_MANAGER);
        CircleNewDetailActivity detail = openDetail(VOTE_POST);
        tapText(detail, "机器人社");
        waitUntil("the vote", () -> votes("3003-2") == 1);
        waitForText(detail, "1票");

        tapText(detail, "合唱团");
        waitUntil("the vote moved", () -> votes("3003-1") == 1 && votes("3003-2") == 0);

        tapText(detail, "合唱团");
        waitUntil("the vote taken back", () -> votes("3003-1") == 0);
        assertEquals(0, count("votes", "postId", VOTE_POST));
    }

    @Test
    public void anEndedVoteTakesNoVotes() {
        // Edits the stored post under the store's lock and before sign-in, so the detail screen
        // loads a vote whose end time is already one second past.
        synchronized (server.store()) {
            server.store().find("posts", "postId", VOTE_POST).put("voteEndTime", System.currentTimeMillis() - 1000);
        }
        signIn(SCHOOL_MANAGER);
        CircleNewDetailActivity detail = openDetail(VOTE_POST);
        waitForText(detail, "投票已结束");
        tapText(detail, "书法社");
        assertEquals("投票已结束", toast());
        assertEquals(0, count("votes", "postId", VOTE_POST));
    }
}
