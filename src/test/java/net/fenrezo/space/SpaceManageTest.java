package net.fenrezo.space;

import android.app.Activity;
import android.widget.ImageView;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SimpleIntroduceActivity;
import net.fenrezo.space.activity.SpaceManageActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * F35: the creator manages a famous-teacher space: name, intro, teams and permissions. Rule: a
 * user who does not manage the space is refused.
 */
public class SpaceManageTest extends SpaceTestBase {

    @Test
    public void showsTheSettingsToTheCreatorOnly() {
        signIn(TEACHER);
        Activity from = screen();
        SpaceManageActivity.show(from, TEACHER, FAMOUS_SPACE, "王丽语文名师工作室");
        Activity manage = awaitNext(from);
        waitForText(manage, "分享阅读教学的心得");
        waitForText(manage, "王丽语文名师工作室");

        signIn(STUDENT);
        SpaceManageActivity.show(from, TEACHER, FAMOUS_SPACE, "王丽语文名师工作室");
        Activity refused = awaitNext(from);
        waitForText(refused, "没有权限进行此操作");
    }

    /** F36, F37: a research space shows its intro and its teams as rows with a pen that edits them. */
    @Test
    public void aResearchSpaceShowsItsIntroAndTeams() {
        signIn(EDUCATION_MANAGER);
        Activity from = screen();
        SpaceManageActivity.show(from, EDUCATION_MANAGER, "7:1", "小学语文教研空间");
        Activity manage = awaitNext(from);
        waitForText(manage, "西湖区小学语文教研组的交流空间");
        assertTrue(describe(manage), shows(manage, "管理团队") && shows(manage, "主创团队"));
        ImageView pen = manage.findViewById(R.id.rv_space_introduce).findViewById(R.id.iv_pen_edit);
        assertNotNull(pen.getDrawable());
        pen.performClick();
        Activity edit = awaitNext(manage);
        assertTrue(edit instanceof SimpleIntroduceActivity);
        waitForText(edit, "西湖区小学语文教研组的交流空间");
    }
}
