/*
 * Checks the likers list and the share panel on the picture post's detail screen, as the school
 * manager. The share check peeks at the next started activity while polling. Then it takes that
 * intent and checks its target class and the post id in its URI.
 */
package net.fenrezo.space;

import android.content.Intent;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Who liked a post, and sharing it out through the share panel with the post's link. */
public class CircleLikeShareTest extends CircleTestBase {

    @Test
    public void listsWhoLikedAPost() {
        signIn(SCHOOL_MANAGER);
        CircleNewDetailActivity detail = openDetail(PICTURE_POST);
        // Clicking the like count's inner text view opens the likers dialog; clicking the control
        // itself toggles a praise in the other tests.
        detail.findViewById(R.id.ltv_circle_number).findViewById(R.id.like_textView).performClick();
        waitUntil("the likers", () -> dialogTexts() != null && dialogTexts().contains("李小明"));
        assertTrue(dialogTexts(), dialogTexts().contains("王丽"));
    }

    @Test
    public void sharesAPostOutWithItsLink() {
        signIn(SCHOOL_MANAGER);
        CircleNewDetailActivity detail = openDetail(PICTURE_POST);
        detail.findViewById(R.id.iv_share_evaluation).performClick();
        waitUntil("the share panel", () -> nextStartedPeek(detail) != null);
        Intent share = nextStarted(detail);
        assertEquals("net.fenrezo.android.common.share.XLShareActivity", share.getComponent().getClassName());
        // The post id may appear in the intent's URI either encoded or plain, so both forms are
        // accepted.
        assertTrue(share.toUri(0), share.toUri(0).contains("postId%3D" + PICTURE_POST) || share.toUri(0).contains("postId=" + PICTURE_POST));
    }

    private Intent peeked;

    /** The next started activity, kept for nextStarted. */
    private Intent nextStartedPeek(CircleNewDetailActivity from) {
        // Peeking leaves the intent in place, so the polling lambda can call this repeatedly. The
        // first non-null intent is cached, and nextStarted takes it afterwards. JUnit makes a new
        // instance for each test, so the field starts as null.
        if (peeked == null) {
            peeked = org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity();
        }
        return peeked;
    }
}
