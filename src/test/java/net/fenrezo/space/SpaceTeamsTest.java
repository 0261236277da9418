package net.fenrezo.space;

import android.app.Activity;
import android.view.View;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceManageActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The creator adds a fan to the management team of the space, and removes them again.
 */
public class SpaceTeamsTest extends SpaceTestBase {

    @Test
    public void addsAFanToTheManagementTeamAndRemovesThem() {
        signIn(TEACHER);
        Activity from = screen();
        Activity team = openTeam(manageFamousSpace(from));
        click(team, R.id.tv_title_remark);
        Activity picker = awaitNext(team);
        waitForRow(picker, "陈国华");
        tapText(rowWith(picker.getWindow().getDecorView(), "陈国华"), "陈国华");
        click(picker, R.id.title_right_text);
        waitUntil("the new manager", () -> array("spaces", "id", FAMOUS_SPACE, "musers").contains("100003"));

        SpaceManageActivity.show(from, TEACHER, FAMOUS_SPACE, "王丽语文名师工作室");
        Activity reloaded = awaitNext(from);
        waitForText(reloaded, "陈国华");
        Activity again = openTeam(reloaded);
        waitForRow(again, "陈国华");
        View row = rowWith(again.getWindow().getDecorView(), "陈国华");
        tapText(row, "移除");
        confirmDialog();
        waitUntil("the removal", () -> !array("spaces", "id", FAMOUS_SPACE, "musers").contains("100003"));
        assertTrue(array("spaces", "id", FAMOUS_SPACE, "musers").isEmpty());
    }

    /** The picker of a space without fans says that there is no one to add. */
    @Test
    public void thePickerOfASpaceWithoutFansSaysSo() {
        server.store().remove("attentions", "spaceId", FAMOUS_SPACE);
        signIn(TEACHER);
        Activity from = screen();
        Activity team = openTeam(manageFamousSpace(from));
        tapText(team, "添加");
        waitForText(awaitNext(team), "暂无粉丝可以添加");
    }

    /** Taps the management team's pen on 管理 and waits for the team screen. */
    private Activity openTeam(Activity manage) {
        manage.findViewById(R.id.rv_space_manage).findViewById(R.id.iv_pen_edit).performClick();
        return awaitNext(manage);
    }
}
