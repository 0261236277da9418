package net.fenrezo.space;

import android.app.Activity;

import net.fenrezo.space.activity.SpaceMemberDetailActivity;

import org.junit.Test;

/**
 * F30: the 资料 tab of another user's space shows the creator's school, signature and the spaces
 * the creator follows.
 */
public class CreatorInfoTabTest extends SpaceTestBase {

    @Test
    public void showsTheCreatorAndTheSpacesTheyFollow() {
        signIn("100006");
        Activity from = screen();
        SpaceMemberDetailActivity.show(from, TEACHER_SPACE, true);
        Activity home = awaitNext(from);
        waitForText(home, "资料");
        tapText(home, "资料");
        waitForRow(home, "未添加签名");
        waitForRow(home, "绘本阅读兴趣空间");
        waitForRow(home, "小学语文教研空间");
    }
}
