/*
 * Follows a famous-teacher space from its cover as a parent and checks both the fans count on
 * screen and the stored follow. It then unfollows through the attention button's popup and the
 * confirmation dialog, and checks that both go back.
 */
package net.fenrezo.space;

import android.app.Activity;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/**
 * Following a space from its cover, and leaving it through the menu and the confirmation;
 * the fans count follows.
 */
public class FollowSpaceTest extends SpaceTestBase {

    private static final String PARENT = "100006";

    @Test
    public void followsAndUnfollowsFromTheCover() {
        signIn(PARENT);
        Activity from = screen();
        SpaceMemberDetailActivity.show(from, FAMOUS_SPACE, true);
        Activity home = awaitNext(from);
        waitForText(home, "王丽语文名师工作室");
        // The count label puts two non-breaking spaces between the word and the number, so the
        // expected text must include them exactly.
        waitForText(home, "粉丝\u00a0\u00a02");

        click(home, R.id.view_attention);
        waitUntil("the follow", () -> follows(PARENT, FAMOUS_SPACE));
        waitForText(home, "粉丝\u00a0\u00a03");

        click(home, R.id.view_attention);
        tapInPopup("取消关注");
        confirmDialog();
        waitUntil("the unfollow", () -> !follows(PARENT, FAMOUS_SPACE));
        waitForText(home, "粉丝\u00a0\u00a02");
        assertFalse(follows(PARENT, FAMOUS_SPACE));
    }
}
