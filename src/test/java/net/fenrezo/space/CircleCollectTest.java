/*
 * Drives the post detail screen as a signed-in education staff member and checks results in the
 * fake server's store, not only on screen. Collecting and uncollecting go through the title bar's
 * menu popup. The liked and commented lists are opened directly with a COLLECT_FROM extra, after a
 * praise and a comment have been made on the same post.
 */
package net.fenrezo.space;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleCollectActivity;
import net.fenrezo.space.activity.CircleNewDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Collections: collecting a post, and the lists of posts the user liked or commented on. */
public class CircleCollectTest extends CircleTestBase {

    private static final String AREA_POST = "3007";

    /**
     * Reads the store under its lock and is true while a collects row for the post exists, so it
     * can be polled in both directions.
     */
    private boolean collected() {
        return row("collects", "postId", AREA_POST) != null;
    }

    @Test
    public void collectsAndUncollectsAPost() {
        signIn(EDUCATION_STAFF);
        CircleNewDetailActivity detail = openDetail(AREA_POST);
        detail.findViewById(R.id.title_right_image).performClick();
        idle();
        tapInPopup("收藏");
        waitUntil("the post collected", this::collected);
        waitUntil("the answer", () -> "收藏成功".equals(toast()));

        detail.findViewById(R.id.title_right_image).performClick();
        idle();
        tapInPopup("取消收藏");
        waitUntil("the post uncollected", () -> !collected());
    }

    @Test
    public void listsThePostsTheUserLikedOrCommentedOn() {
        signIn(EDUCATION_STAFF);
        CircleNewDetailActivity detail = openDetail(AREA_POST);
        detail.findViewById(R.id.ltv_circle_number).performClick();
        waitUntil("the praise", () -> count("praises", "objId", AREA_POST) == 1);
        send(detail, "收到，马上安排。");
        waitUntil("the comment", () -> count("comments", "postId", AREA_POST) == 1);

        // COLLECT_FROM 3 is expected to open the liked list (its heading is checked) and 2 the
        // commented list; both should show the post just praised and commented on.
        CircleCollectActivity liked = launch(CircleCollectActivity.class,
                intent(CircleCollectActivity.class).putExtra("COLLECT_FROM", 3));
        waitForText(liked, "请各校于月底前上报");
        assertTrue(shows(liked, "我点赞的"));

        CircleCollectActivity commented = launch(CircleCollectActivity.class,
                intent(CircleCollectActivity.class).putExtra("COLLECT_FROM", 2));
        waitForText(commented, "请各校于月底前上报");
        // The picture post must stay out of the commented list.
        assertTrue(!shows(commented, "春季运动会"));
    }
}
