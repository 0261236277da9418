/*
 * Drives the notice-composing screens end to end under Robolectric, checking what each notice
 * sends. Each test signs in and opens a compose screen from the home screen's floating menu. It
 * then picks recipients in a picker screen, types the text, sends, and reads the last row of the
 * store's notifications table. A picker only finishes, so returnResult passes its result to the
 * opener's shadow by hand. noticeToWholeClass holds the class-picking steps that the two class
 * tests share.
 */
package net.fenrezo.im;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.SelectContactGroupActivity;
import net.fenrezo.im.activity.SelectContactUserActivity;
import net.fenrezo.im.activity.SendNotificationMsgActivity;
import net.fenrezo.im.activity.SendNotifyNewActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Composing a notice, picking colleagues or classes, and sending it. */
public class SendNotifyTest extends ImTestBase {

    @Test
    public void aNoticeToAPickedColleagueReachesOnlyThem() {
        enter(TEACHER);
        MessageActivity home = launch(MessageActivity.class);
        // Menu item 2 leads to the colleague picker; noticeToWholeClass uses item 3, which leads
        // to a class picker instead.
        home.onFabMenuItemClick(2);
        Activity compose = awaitNext(home);
        assertTrue(compose instanceof SendNotifyNewActivity);
        // Send is disabled on an empty notice, and it is checked as enabled only after both a
        // colleague and text are set.
        assertFalse(compose.findViewById(R.id.title_right_text).isEnabled());

        click(compose, R.id.ll_notify_choose);
        Activity picker = awaitNext(compose);
        assertTrue(picker instanceof SelectContactUserActivity);
        clickText(picker, "张华");
        click(picker, R.id.title_right_text);
        // Without this hand-back the compose screen never learns of the pick, and the colleague
        // count label would not appear.
        returnResult(compose, picker);
        awaitText(compose, "共1个同事");

        type(compose, R.id.et_notify_content, "周三交教案");
        assertTrue(compose.findViewById(R.id.title_right_text).isEnabled());
        click(compose, R.id.title_right_text);
        // The store is read only after the next screen has opened.
        assertTrue(awaitNext(compose) instanceof SendNotificationMsgActivity);

        JSONObject sent = latestNotification();
        assertEquals("周三交教案", sent.getString("content"));
        // The receivers must be exactly the picked colleague's id, with no one else added.
        assertEquals(Arrays.asList(TEACHER_ZHANG), sent.getJSONArray("receiverIds").toJavaList(String.class));
    }

    @Test
    public void aNoticeToAWholeClassCanGoToTheParentsOnly() {
        Activity compose = noticeToWholeClass(TEACHER);
        // The expected receivers come from the store rather than a fixed list: first the students
        // of class 2001, then every parent linked to at least one of them.
        List<String> students = new ArrayList<>();
        Set<String> parents = new HashSet<>();
        for (Object o : server.store().table("users")) {
            JSONObject user = (JSONObject) o;
            if ("STUDENT".equals(user.getString("dutyId")) && user.getJSONArray("classes").contains("2001")) {
                students.add(user.getString("userId"));
            }
        }
        for (Object o : server.store().table("users")) {
            JSONObject user = (JSONObject) o;
            // disjoint is false as soon as a parent's students share any id with the class list. A
            // parent with several children in the class is still added once, because the result is
            // a set.
            if ("PARENT".equals(user.getString("dutyId")) && !Collections.disjoint(user.getJSONArray("students"), students)) {
                parents.add(user.getString("userId"));
            }
        }
        awaitText(compose, "共" + students.size() + "个学生");

        click(compose, R.id.ll_notify_student);
        // The student row opens a popup that holds the parents-only choice; idle lets its click
        // settle before the label is awaited.
        popup().findViewById(R.id.ll_only_parent).performClick();
        idle();
        awaitText(compose, "只通知家长");
        type(compose, R.id.et_notify_content, "请家长签字");
        click(compose, R.id.title_right_text);
        awaitNext(compose);

        List<String> receivers = latestNotification().getJSONArray("receiverIds").toJavaList(String.class);
        // The lists are compared as sets, so order and repeats in receiverIds don't matter. The
        // next line pins two known parents, so an empty derived set cannot pass.
        assertEquals(parents, new HashSet<>(receivers));
        assertTrue(receivers.containsAll(Arrays.asList(PARENT, "100503")));
    }

    @Test
    public void aSchoolManagerNotifiesTheStudentsOfAClassOfHisSchool() {
        Activity compose = noticeToWholeClass(SCHOOL_MANAGER);
        type(compose, R.id.et_notify_content, "周五开放日");
        click(compose, R.id.title_right_text);
        awaitNext(compose);
        // This checks only that the student is among the receivers; the notice is not narrowed to
        // parents here.
        assertTrue(latestNotification().getJSONArray("receiverIds").contains(STUDENT));
    }

    /** Signs in, opens 通知学生或家长 from the floating button and picks the whole of 三年级(1)班. */
    private Activity noticeToWholeClass(String user) {
        enter(user);
        MessageActivity home = launch(MessageActivity.class);
        home.onFabMenuItemClick(3);
        Activity compose = awaitNext(home);
        click(compose, R.id.ll_notify_choose);
        Activity picker = awaitNext(compose);
        assertTrue(picker instanceof SelectContactGroupActivity);
        awaitText(picker, "三年级(1)班");
        click(picker, R.id.tv_all_check);
        click(picker, R.id.title_right_text);
        returnResult(compose, picker);
        return compose;
    }

    /** Hands the result the picker finished with back to the screen that opened it. */
    private void returnResult(Activity opener, Activity picker) {
        // The picker must already be finishing, or its result code and intent may not be final.
        assertTrue(picker.isFinishing());
        // The picker's own intent is passed as the request, so the opener's shadow can match the
        // result to the request that started the picker.
        shadowOf(opener).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // idle lets the UI work that follows the result run before the caller goes on.
        idle();
    }

    /**
     * The newest notice is taken to be the last row, which relies on the table keeping insert
     * order. An empty table throws here on index -1.
     */
    private JSONObject latestNotification() {
        List<Object> rows = server.store().table("notifications");
        return (JSONObject) rows.get(rows.size() - 1);
    }
}
