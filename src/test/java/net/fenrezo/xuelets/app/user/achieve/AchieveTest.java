/*
 * Runs the achievement list as a signed-in teacher against the test server's userAchievements
 * records. Each test waits for the list to have items, clicks a row by its text and takes the
 * latest dialog as the detail. The show button writes showStatus on the server, which showStatus()
 * reads back. Removing the record first makes that request fail, and the dialog's achievement then
 * stays unshown. Passing another user's id and name in QUERY_PARAMS lists only that user's earned
 * achievements.
 */
package net.fenrezo.xuelets.app.user.achieve;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.UserTestBase;
import net.fenrezo.xuelets.app.user.achieve.activity.AchieveListActivity;
import net.fenrezo.xuelets.app.user.achieve.view.AchieveDetailDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The achievement list and showing one on the leaderboard. */
public class AchieveTest extends UserTestBase {

    /**
     * Waits until the adapter exists and holds at least one item, so the rows can be read and
     * clicked.
     */
    private RecyclerView list(AchieveListActivity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view_achieve);
        waitUntil("the achievements", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Takes the most recent dialog and asserts that it is a showing AchieveDetailDialog, with the
     * dialog's string form as the failure message.
     */
    private AchieveDetailDialog detail() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof AchieveDetailDialog && dialog.isShowing());
        return (AchieveDetailDialog) dialog;
    }

    /**
     * Scans the teacher's rows for the achievement id and returns its showStatus, or -1 when the
     * teacher has no such row.
     */
    private int showStatus(String achieveId) {
        for (JSONObject row : server.store().findAll("userAchievements", "userId", TEACHER)) {
            if (achieveId.equals(row.getString("achieveId"))) {
                return row.getIntValue("showStatus");
            }
        }
        return -1;
    }

    @Test
    public void anEarnedAchievementIsShownOnTheLeaderboard() {
        signIn(TEACHER);
        AchieveListActivity screen = launch(AchieveListActivity.class);
        RecyclerView list = list(screen);
        String shown = listTexts(list);
        // The index checks fix the order: the earned header with count 1, then 初出茅庐, then the
        // unearned header with count 2.
        assertTrue(shown, shown.indexOf("已获 (1)") < shown.indexOf("初出茅庐") && shown.indexOf("初出茅庐") < shown.indexOf("未获 (2)"));

        clickRow(list, "勤勉之师");
        AchieveDetailDialog unearned = detail();
        // An unearned achievement shows its progress as 3/10 and hides the show button.
        assertEquals("3/10", ((android.widget.TextView) unearned.findViewById(R.id.tv_score)).getText().toString());
        assertEquals(View.GONE, unearned.findViewById(R.id.bt_show_achieve).getVisibility());
        unearned.dismiss();

        clickRow(list, "初出茅庐");
        AchieveDetailDialog earned = detail();
        assertTrue(earned.findViewById(R.id.bt_show_achieve).performClick());
        waitUntil("the shown tip", () -> earned.findViewById(R.id.tv_showing_achieve_tip).isShown());
        // 801 is the record behind 初出茅庐, and the failure test removes the same record.
        assertEquals(1, showStatus("801"));
        earned.dismiss();
        idle();
        assertTrue(earned.getAchieve().isShowStatus());
    }

    @Test
    public void aFailedShowLeavesTheAchievementUnshown() {
        signIn(TEACHER);
        AchieveListActivity screen = launch(AchieveListActivity.class);
        RecyclerView list = list(screen);
        clickRow(list, "初出茅庐");
        AchieveDetailDialog earned = detail();
        // Removing the row before the click makes the server's show request fail.
        server.store().remove("userAchievements", "achieveId", "801");
        assertTrue(earned.findViewById(R.id.bt_show_achieve).performClick());
        waitUntil("the failure", () -> "展示失败".equals(toast()));
        earned.dismiss();
        idle();
        assertFalse(earned.getAchieve().isShowStatus());
        // After the failure the earned count is still 1.
        assertTrue(listTexts(list).contains("已获 (1)"));
    }

    @Test
    public void anotherUsersListHasOnlyTheEarnedOnes() {
        signIn(TEACHER);
        HashMap<String, String> params = new HashMap<>();
        params.put("PARAM_USER_ID", STUDENT);
        params.put("PARAM_USER_NAME", "李小明");
        Intent intent = new Intent(app(), AchieveListActivity.class);
        intent.putExtra("QUERY_PARAMS", params);
        AchieveListActivity screen = launch(AchieveListActivity.class, intent);
        String shown = listTexts(list(screen));
        assertTrue(shown, shown.contains("李小明") && shown.contains("已获 (1)") && shown.contains("初出茅庐"));
        assertFalse(shown, shown.contains("未获") || shown.contains("勤勉之师"));
    }
}
