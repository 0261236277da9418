/*
 * Launches MainActivity for a role, taps the 空间 tab and reads its first page. The education staff
 * see their own new posts but no school post, and the school manager sees the school space with
 * its advert. Inserting a space row with workVisiable set to 1 and posting UpdateCountEvent makes
 * the tab reload with a 作业 tab. A teacher's reward card, once marked 已读, is checked as read in the
 * store.
 */
package net.fenrezo.space;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.xueleed.user.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's 空间 tab: page 0 is my space for most users and the institution's space for
 * school and education managers, each with its new posts; page 1 is the 人人通 spaces.
 */
public class SpaceTabTest extends CircleTestBase {

    @Test
    public void myNewPostsAreOnMySpace() {
        signIn(EDUCATION_STAFF);
        MainActivity main = launch(MainActivity.class);
        tapText(main, "空间");
        waitForText(main, "我的空间");
        assertTrue(shows(main, "人人通空间"));
        waitForText(main, "请各校于月底前上报寒假安全教育工作安排");
        assertTrue("posts of a school stay out", !shows(main, "春季运动会圆满结束"));
    }

    @Test
    public void aSchoolManagerSeesTheSchoolSpaceWithItsAdvert() {
        signIn(SCHOOL_MANAGER);
        MainActivity main = launch(MainActivity.class);
        tapText(main, "空间");
        waitForText(main, "学校空间");
        waitForText(main, "春季运动会圆满结束");
        waitUntil("the school's advert", () -> main.findViewById(R.id.iv_space_advert_banner).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRefreshThatOpensHomeworkAddsItsTab() {
        signIn(SCHOOL_MANAGER);
        MainActivity main = launch(MainActivity.class);
        tapText(main, "空间");
        waitForText(main, "春季运动会圆满结束");
        assertFalse(shows(main, "作业"));

        // The space now shows homework: a count update reloads it with one tab more.
        synchronized (server.store()) {
            JSONObject space = new JSONObject();
            space.put("id", SCHOOL_SPACE);
            space.put("workVisiable", "1");
            server.store().insert("spaces", space);
        }
        // The event alone triggers the reload; nothing on the screen is tapped.
        RxBusManager.getInstance().post(new UpdateCountEvent());
        waitForText(main, "作业");
    }

    @Test
    public void aTeacherGetsTheStudentsRewardCardOnce() {
        signIn(TEACHER);
        MainActivity main = launch(MainActivity.class);
        tapText(main, "空间");
        // Polled, since the card appears only after the tab has loaded.
        waitUntil("the reward card", () -> popupShows("谢谢您耐心地教我们读课文"));
        assertTrue(popupShows("李小明"));
        tapInPopup("已读");
        // The store flag, not the closed popup, shows that the 已读 tap reached the server.
        waitUntil("the card read", () -> row("rewards", "id", "7001").getBooleanValue("read"));
    }
}
