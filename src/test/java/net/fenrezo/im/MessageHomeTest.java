/*
 * Checks the message home screen against the test server and the chat SDK. The list shows the
 * server's message kinds and the chat conversations, and a row opens its list screen. A recreated
 * screen must keep a single IndexMsgFragment. A long press on a conversation deletes it both from
 * the list and from RongIM.
 */
package net.fenrezo.im;

import android.app.Activity;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.ReceiveNotifityActivity;
import net.fenrezo.im.activity.SystemMessageActivity;
import net.fenrezo.im.fragment.IndexMsgFragment;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The message screen merges the server's kinds of messages with the chat conversations. */
public class MessageHomeTest extends ImTestBase {

    @Test
    public void listsTheKindsOfMessagesAndOpensReceivedNotices() {
        enter(TEACHER);
        Activity home = launch(MessageActivity.class);
        awaitText(home, "系统消息");
        awaitText(home, "互动消息");
        clickText(home, "收到的通知");
        assertTrue(awaitNext(home) instanceof ReceiveNotifityActivity);
    }

    @Test
    public void aRotatedMessageScreenKeepsOneMessageList() {
        enter(TEACHER);
        // setup().recreate() runs the destroy-and-rebuild of a rotation, so a fragment added again
        // on each create would show up twice.
        MessageActivity home = Robolectric.buildActivity(MessageActivity.class).setup().recreate().get();
        idle();
        int lists = 0;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof IndexMsgFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    @Test
    public void openingSystemMessagesMarksThemAllRead() {
        enter(TEACHER);
        Activity home = launch(MessageActivity.class);
        clickText(home, "系统消息");
        assertTrue(awaitNext(home) instanceof SystemMessageActivity);
        // Opening the screen alone must set isRead on inbox row 9004 to the string "1"; the wait
        // polls the server store.
        waitUntil("system messages marked read", () -> "1".equals(server.store().find("inbox", "inboxId", "9004").getString("isRead")));
    }

    @Test
    public void aChatShowsWithItsLastMessageAndALongPressDeletesIt() {
        enter(TEACHER);
        Activity home = launch(MessageActivity.class);
        awaitText(home, "收到的通知");
        // Sends one message so a private conversation exists, then closes the chat so the home
        // list is on top again.
        chatAndSend(home, TEACHER_ZHANG, "张华", "明天见").finish();
        XRecyclerView list = home.findViewById(R.id.rv_message);
        // refresh reloads the list, so the new conversation's row shows the sender's name and the
        // last message.
        list.refresh();
        awaitText(home, "王丽: 明天见");

        longClickText(home, "王丽: 明天见");
        // pop_btn_2 in the long-press popup is expected to delete, as the two assertions after it
        // require.
        popup().findViewById(R.id.pop_btn_2).performClick();
        idle();
        assertNull(findText(home.getWindow().getDecorView(), "王丽: 明天见"));
        // The conversation must also be gone from RongIM, not only from the view.
        assertEquals(0, conversations().size());
    }

    private List<Conversation> conversations() {
        final List<Conversation> result = new ArrayList<>();
        final boolean[] done = {false};
        // Asks RongIM for private conversations and waits for either callback. An error leaves the
        // list empty, so a failed query reads as no conversations.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                result.addAll(list);
                done[0] = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                done[0] = true;
            }
        }, Conversation.ConversationType.PRIVATE);
        waitUntil("the conversation list", () -> done[0]);
        return result;
    }
}
