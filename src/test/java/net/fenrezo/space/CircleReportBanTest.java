/*
 * Runs a report and a ban through the detail screen's popups and checks the rows that each leaves
 * in the store. Each popup grid is driven by item position, and then its confirm view is clicked.
 * The ban test signs in as the banned teacher afterwards, to see the next comment refused.
 */
package net.fenrezo.space;

import android.widget.GridView;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Report and ban: a member reports a post; a manager bans a commenter, whose comments then fail. */
public class CircleReportBanTest extends CircleTestBase {

    @Test
    public void aMemberReportsAPostWithAReason() {
        signIn(TEACHER);
        CircleNewDetailActivity detail = openDetail(PICTURE_POST);
        detail.findViewById(R.id.title_right_image).performClick();
        idle();
        tapInPopup("举报");
        waitUntil("the report reasons", () -> popupHas(R.id.gv_report));
        GridView reasons = popup().getContentView().findViewById(R.id.gv_report);
        // Position 1 picks the second reason, which the report row must record as its argument.
        reasons.performItemClick(null, 1, 1);
        popup().getContentView().findViewById(R.id.tv_report).performClick();
        idle();
        // The report row stores the post id in its reportId field.
        waitUntil("the report on the server", () -> count("reports", "reportId", PICTURE_POST) == 1);
        assertEquals("广告骚扰", row("reports", "reportId", PICTURE_POST).getString("argument"));
        waitUntil("the answer", () -> "举报成功".equals(toast()));
    }

    @Test
    public void aBanStopsTheBannedUsersCommentsForItsHours() {
        signIn(SCHOOL_MANAGER);
        CircleNewDetailActivity detail = openDetail(PICTURE_POST);
        // The tapped row is the seeded comment by TEACHER, the user the ban must hit.
        tapRow(detail.findViewById(R.id.xrc_circle_detail), "王丽");
        waitUntil("the comment sheet", () -> popupShows("禁言"));
        tapInPopup("禁言");
        waitUntil("the ban hours", () -> popupHas(R.id.gv_ban));
        GridView hours = popup().getContentView().findViewById(R.id.gv_ban);
        // Position 1 picks the second duration, which the ban row must record as 24 hours.
        hours.performItemClick(null, 1, 1);
        popup().getContentView().findViewById(R.id.tv_ban).performClick();
        idle();
        waitUntil("the ban on the server", () -> row("bans", "userId", TEACHER) != null);
        assertEquals("24", row("bans", "userId", TEACHER).getString("hour"));

        // Signing in again reopens the database for the teacher. The comment is refused with the
        // ban's hours, and the count stays at the two seeded comments.
        signIn(TEACHER);
        CircleNewDetailActivity banned = openDetail(PICTURE_POST);
        send(banned, "我还想说两句");
        waitUntil("the refusal", () -> toast() != null && toast().startsWith("你已被禁言"));
        assertTrue(toast(), toast().contains("24小时"));
        assertEquals(2, count("comments", "postId", PICTURE_POST));
    }
}
