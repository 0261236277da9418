/*
 * Exercises the member list reached from the 我 tab as an education manager, checked against the
 * test server's store. Each test opens the list through openMembers, waits for a seeded name, then
 * clicks into the add, info or edit screens. Results of screens started for a result are not
 * delivered by themselves. The tests keep the request intent and pass the child's result code and
 * intent back with receiveResult before checking the list again. Every change is checked on screen
 * and in the store's users records.
 */
package net.fenrezo.xueleed.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.xueleed.MainTestBase;
import net.fenrezo.xueleed.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 机构管理 lists the members on the job and those who left; adds, edits, lets leave and restores. */
public class MemberManagementTest extends MainTestBase {

    private MainActivity mMain;

    /** The member list, opened from the 我 tab's 机构管理. */
    private MemberListActivity openMembers() {
        mMain = openMain(EDUCATION_MANAGER);
        View page = tab(mMain, "我");
        // The my-info menu entry tagged 2 is the one that starts MemberListActivity.
        assertTrue(page.findViewById(R.id.rl_my_info).findViewWithTag("2").performClick());
        MemberListActivity list = (MemberListActivity) awaitNext(mMain);
        // Waiting for a seeded name ensures the rows have loaded from the server before anything
        // reads them.
        waitUntil("the members", () -> rows(list).contains("林晓岚"));
        return list;
    }

    private String rows(Activity list) {
        // listTexts joins the rows' texts into one string, which the tests match with " | "
        // between entries.
        return listTexts((RecyclerView) list.findViewById(R.id.rc_member_list));
    }

    /** Starts the activity the screen started for a result, and returns it with its request. */
    private Activity next(Activity from, Intent[] request) {
        // The one-element array works as an out parameter, handing the request intent back to the
        // caller for a later receiveResult.
        request[0] = nextStarted(from);
        return start(request[0]);
    }

    @Test
    public void theListsShowMembersOnTheJobAndThoseWhoLeft() {
        MemberListActivity list = openMembers();
        // endsWith fixes the order of the last three name-and-duty pairs, and other rows may come
        // before them.
        assertTrue(rows(list), rows(list).endsWith("周明远 | 管理员 | 林晓岚 | 教研员 | 赵新 | 成员"));
        click(list, R.id.title_right_image);
        // Entry 0 of the title menu opens the list of members who left.
        pickMenu(0);
        Activity left = awaitNext(list);
        waitUntil("the members who left", () -> rows(left).contains("吴启航"));
        assertTrue(describe(left).contains("离职成员"));
    }

    @Test
    public void aNewMemberIsAddedAndListed() {
        MemberListActivity list = openMembers();
        Intent[] request = new Intent[1];
        click(list, R.id.iv_add_member);
        EditMemberActivity edit = (EditMemberActivity) next(list, request);
        type(edit, R.id.et_member_name, "钱文博");
        // A seven-digit number is refused locally with the 11-digit toast. The next one,
        // 13800000002, is refused by the server as already in use, which is why that check waits.
        type(edit, R.id.et_member_phone, "1380000");
        click(edit, R.id.title_right_text);
        assertEquals("请输入正确的11位手机号", toast());
        type(edit, R.id.et_member_phone, "13800000002");
        click(edit, R.id.title_right_text);
        waitUntil("the server's refusal", () -> "该手机号已被其他账号使用".equals(toast()));

        // A fresh number succeeds: the edit screen finishes and the store gains a user with that
        // mobile and the duty Staff.
        type(edit, R.id.et_member_phone, "13800000310");
        click(edit, R.id.title_right_text);
        waitUntil("the member to be created", edit::isFinishing);
        JSONObject added = server.store().find("users", "mobile", "13800000310");
        assertEquals("钱文博", added.getString("realName"));
        assertEquals("Staff", added.getString("memberDuty"));
        // The list only shows the new member after the edit screen's result is handed back to it.
        shadowOf(list).receiveResult(request[0], shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitUntil("the new member in the list", () -> rows(list).contains("钱文博"));
    }

    @Test
    public void aMemberIsEditedThenLeavesAndComesBack() {
        MemberListActivity list = openMembers();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rc_member_list);
        Intent[] request = new Intent[1];
        clickText(rows, "赵新");
        MemberInfoActivity info = (MemberInfoActivity) next(list, request);
        // 100007 is the seeded member shown as 赵新, whose store record is checked after each step
        // below.
        assertTrue(describe(info).contains("100007"));

        click(info, R.id.title_right_image);
        pickMenu(0);
        Intent[] editRequest = new Intent[1];
        EditMemberActivity edit = (EditMemberActivity) next(info, editRequest);
        type(edit, R.id.et_member_name, "赵新月");
        click(edit, R.id.title_right_text);
        waitUntil("the change to be saved", edit::isFinishing);
        assertEquals("赵新月", server.store().user("100007").getString("realName"));
        shadowOf(info).receiveResult(editRequest[0], shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
        assertTrue(describe(info).contains("赵新月"));
        assertTrue(rows(list).contains("赵新月"));

        click(info, R.id.title_right_image);
        // Menu entry 1, with the alert confirmed, makes the member leave and sets memberStatus to
        // 0. Restoring the member from the left list later sets it to 2.
        pickMenu(1);
        answerAlert(true);
        waitUntil("the member to leave", info::isFinishing);
        assertEquals("0", server.store().user("100007").getString("memberStatus"));
        shadowOf(list).receiveResult(request[0], shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        idle();
        assertTrue(!rows(list).contains("赵新月"));

        click(list, R.id.title_right_image);
        pickMenu(0);
        Activity left = awaitNext(list);
        waitUntil("the members who left", () -> rows(left).contains("赵新月"));
        // Restoring starts from the left list: the member's row opens MemberInfoActivity, where
        // the title's right text restores.
        clickText(left.findViewById(R.id.rc_member_list), "赵新月");
        MemberInfoActivity leftInfo = (MemberInfoActivity) awaitNext(left);
        click(leftInfo, R.id.title_right_text);
        answerAlert(true);
        waitUntil("the member to come back", leftInfo::isFinishing);
        assertEquals("2", server.store().user("100007").getString("memberStatus"));
    }
}
