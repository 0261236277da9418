package net.fenrezo.space;

import android.app.Activity;

import net.fenrezo.space.activity.SpaceManageActivity;

import org.junit.Test;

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
}
