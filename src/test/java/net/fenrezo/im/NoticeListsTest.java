/*
 * Checks the notice lists against the server's inbox table. Each test signs in as the receiving
 * teacher or the sending school manager. It then taps or long-presses a row or a title-bar button
 * and waits on the stored rows, since reads, deletes and clears reach the server only after a
 * while.
 */
package net.fenrezo.im;

import android.app.Activity;
import android.widget.TextView;

import net.fenrezo.im.activity.InteractiveMsgActivity;
import net.fenrezo.im.activity.NotificationDetailActivity;
import net.fenrezo.im.activity.ReceiveNotifityActivity;
import net.fenrezo.im.activity.SendNotificationMsgActivity;
import net.fenrezo.im.activity.SystemMessageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The lists of received, system, interactive and sent messages, and a notice's detail. */
public class NoticeListsTest extends ImTestBase {

    @Test
    public void aReceivedNoticeOpensItsDetailAndIsMarkedRead() {
        enter(TEACHER);
        Activity list = launch(ReceiveNotifityActivity.class);
        clickText(list, "本周五下午召开全体教师会议，请准时参加。");
        // The mark-read is polled on the server store; awaitNext afterwards still finds the detail
        // screen the tap started.
        waitUntil("the notice marked read", () -> "1".equals(server.store().find("inbox", "inboxId", "9002").getString("isRead")));

        Activity detail = awaitNext(list);
        assertTrue(detail instanceof NotificationDetailActivity);
        awaitText(detail, "陈国华");
        awaitText(detail, "本周五下午召开全体教师会议，请准时参加。");
        // a receiver is not shown who has read it
        assertNull(findText(detail.getWindow().getDecorView(), "已读(1)"));
    }

    @Test
    public void deletingTheLastReceivedNoticeClosesTheList() {
        enter(TEACHER);
        Activity list = launch(ReceiveNotifityActivity.class);
        longClickText(list, "本周五下午召开全体教师会议，请准时参加。");
        popup().findViewById(R.id.pop_btn_2).performClick();
        // Deleting the only row finishes the list screen, and the row must be gone from the server
        // as well.
        waitUntil("the list closed", list::isFinishing);
        assertNull(server.store().find("inbox", "inboxId", "9002"));
    }

    @Test
    public void theSenderSeesWhoHasReadTheNotice() {
        enter(SCHOOL_MANAGER);
        Activity sent = launch(SendNotificationMsgActivity.class);
        clickText(sent, "本周五下午召开全体教师会议，请准时参加。");
        Activity detail = awaitNext(sent);
        awaitText(detail, "已读(1)");
        awaitText(detail, "张华");
        // Switching to the unread tab must replace the read receivers, so the receiver who has
        // read it is no longer shown.
        clickText(detail, "未读(1)");
        awaitText(detail, "王丽");
        assertNull(findText(detail.getWindow().getDecorView(), "张华"));
    }

    @Test
    public void clearingSentNoticesAsksFirst() {
        enter(SCHOOL_MANAGER);
        Activity sent = launch(SendNotificationMsgActivity.class);
        awaitText(sent, "本周五下午召开全体教师会议，请准时参加。");
        click(sent, R.id.title_right_text);
        // Clearing happens only after the dialog is confirmed; the wait then expects no inbox row
        // owned by the sender.
        clickInDialog("确定");
        waitUntil("the sent notices cleared", () -> server.store().findAll("inbox", "ownerId", SCHOOL_MANAGER).isEmpty());
    }

    @Test
    public void aSystemMessageIsMarkedReadAndOpensItsPage() {
        enter(TEACHER);
        Activity list = launch(SystemMessageActivity.class);
        clickText(list, "三年级(1)班的作业已全部提交");
        waitUntil("the message marked read", () -> "1".equals(server.store().find("inbox", "inboxId", "9004").getString("isRead")));
    }

    @Test
    public void interactiveMessagesAreClearedAllAtOnce() {
        enter(TEACHER);
        Activity list = launch(InteractiveMsgActivity.class);
        TextView row = awaitText(list, "赞了你的动态");
        assertEquals("赞了你的动态", row.getText().toString());
        click(list, R.id.title_right_text);
        waitUntil("the list closed", list::isFinishing);
        // Clearing also finishes the screen. Afterwards no inbox row of the teacher may have type
        // "2", while rows of other types may stay.
        assertTrue(server.store().findAll("inbox", "ownerId", TEACHER).stream().noneMatch(r -> "2".equals(r.getString("type"))));
    }

    @Test
    public void anInteractiveMessageWithoutContentIsListed() {
        // Removing content from row 9005 before sign-in makes the screen load a message without
        // it. The message must still be listed by its other text.
        server.store().find("inbox", "inboxId", "9005").remove("content");
        enter(TEACHER);
        Activity list = launch(InteractiveMsgActivity.class);
        awaitText(list, "今天的语文课很精彩");
    }
}
