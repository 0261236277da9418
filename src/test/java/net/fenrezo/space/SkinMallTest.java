/*
 * As a teacher, opens the skin mall for their own space, picks a skin and exchanges it after
 * confirmation. It then checks that the space's banner is set and the points are taken, and that
 * the detail screen closes.
 */
package net.fenrezo.space;

import android.app.Activity;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.BannerMallActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A teacher buys a skin with points in the mall and puts it on their space.
 */
public class SkinMallTest extends SpaceTestBase {

    @Test
    public void buysASkinWithPointsAndUsesIt() {
        signIn(TEACHER);
        Activity from = screen();
        BannerMallActivity.show(from, "Person", TEACHER_SPACE);
        Activity mall = awaitNext(from);
        waitForRow(mall, "春日花园");
        tapText(mall, "春日花园");
        Activity detail = awaitNext(mall);
        waitForText(detail, "兑换皮肤");

        click(detail, R.id.tv_banner_status);
        confirmDialog();
        waitUntil("the skin on the space", () -> row("spaces", "id", TEACHER_SPACE) != null
                && "b2".equals(row("spaces", "id", TEACHER_SPACE).getString("bannerId")));
        // 70 is the teacher's points balance expected after the exchange.
        assertEquals(70, row("points", "userId", TEACHER).getIntValue("points"));
        waitUntil("the detail to close", detail::isFinishing);
    }
}
