/*
 * Exercises the picture post's detail screen against the store's seeded rows: two comments and two
 * praises. The manager comments, replies to a comment, praises, marks the post as essence and
 * deletes it. A teacher must not see manager actions, and the teacher's blank or 501-character
 * comments must add nothing.
 */
package net.fenrezo.space;

import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Post detail: comments, replies, praise, essence and delete, and the rules they rest on. */
public class CirclePostDetailTest extends CircleTestBase {

    @Test
    public void commentsRepliesAndPraisesAPost() {
        signIn(SCHOOL_MANAGER);
        CircleNewDetailActivity detail = openDetail(PICTURE_POST);
        waitForText(detail, "春季运动会圆满结束");
        waitForText(detail, "2条评论");
        // The post's header is the grandparent of its title view, and it must span the list's
        // width.
        View post = (View) detail.findViewById(R.id.ctv_tittle).getParent().getParent();
        assertEquals("the post fills the list's width", ViewGroup.LayoutParams.MATCH_PARENT, post.getLayoutParams().width);

        send(detail, "感谢老师们的辛苦付出");
        // The two seeded comments plus this one.
        waitUntil("the comment on the server", () -> count("comments", "postId", PICTURE_POST) == 3);
        waitForText(detail, "3条评论");
        waitUntil("the comment's text", () -> !withText(detail.findViewById(R.id.xrc_circle_detail), "感谢老师们的辛苦付出").isEmpty());

        // Tapping a comment row opens its sheet. The reply must land on comment 5002 and be
        // addressed to that comment's author, STUDENT.
        tapRow(detail.findViewById(R.id.xrc_circle_detail), "李小明");
        waitUntil("the comment sheet", () -> popupShows("回复"));
        tapInPopup("回复");
        send(detail, "加油！");
        waitUntil("the reply on the server", () -> count("comments", "evaluationId", "5002") == 1);
        assertEquals(STUDENT, row("comments", "evaluationId", "5002").getString("evadUserId"));

        // Two seeded praises: this user's click adds a third, and the next click takes it back.
        detail.findViewById(R.id.ltv_circle_number).performClick();
        waitUntil("the praise on the server", () -> count("praises", "objId", PICTURE_POST) == 3);
        detail.findViewById(R.id.ltv_circle_number).performClick();
        waitUntil("the praise taken back", () -> count("praises", "objId", PICTURE_POST) == 2);
    }

    @Test
    public void managerMarksEssenceAndDeletesAPost() {
        signIn(SCHOOL_MANAGER);
        CircleNewDetailActivity detail = openDetail(PICTURE_POST);
        detail.findViewById(R.id.title_right_image).performClick();
        idle();
        tapInPopup("设为精华");
        confirmDialog();
        // Mark 2 is the essence state. After the delete, the row stays in the store with status 0.
        waitUntil("the essence mark", () -> "2".equals(row("posts", "postId", PICTURE_POST).getString("mark")));

        detail.findViewById(R.id.title_right_image).performClick();
        idle();
        tapInPopup("删除");
        confirmDialog();
        waitUntil("the post deleted", () -> "0".equals(row("posts", "postId", PICTURE_POST).getString("status")));
        waitUntil("the detail closed", detail::isFinishing);
    }

    @Test
    public void aMemberMayNotDeleteOthersPostsOrSendEmptyOrOverlongComments() {
        signIn(TEACHER);
        CircleNewDetailActivity detail = openDetail(PICTURE_POST);
        detail.findViewById(R.id.title_right_image).performClick();
        idle();
        // A teacher who did not write the post gets report, but neither delete nor essence.
        String menu = texts(popup().getContentView());
        assertTrue(menu, menu.contains("举报") && !menu.contains("删除") && !menu.contains("设为精华"));
        popup().dismiss();

        // A blank comment is refused before any request, so the toast is read at once. The
        // 501-character comment reaches the server, so the test waits for its answer.
        send(detail, "   ");
        assertEquals("请输入评论内容", toast());
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 501; i++) {
            longText.append('长');
        }
        send(detail, longText.toString());
        waitUntil("the server's answer", () -> "评论不能超过500字".equals(toast()));
        // Neither attempt added to the two seeded comments.
        assertEquals(2, count("comments", "postId", PICTURE_POST));
    }
}
