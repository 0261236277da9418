/*
 * Checks two entry points. RYNotificationReceiver is fed hand-built push intents without a
 * sign-in. The share screen sends a picture from the app's cache into a recent chat and deletes
 * the picture when SHOULD_DELETE asks for it. push builds the intents, history reads sent messages
 * back, and picture writes the files.
 */
package net.fenrezo.im;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.RYShareActivity;
import net.fenrezo.im.activity.SendImagePopActivity;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.receiver.RYNotificationReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a picture into a chat, and what a chat push does through the push receiver. */
public class PushAndShareTest extends ImTestBase {

    @Test
    public void anArrivedPushIsShownAsANotification() {
        // An arrived push must post exactly one notification through the system service.
        new RYNotificationReceiver().onReceive(app(), push(PushMessageReceiver.ACTION_MESSAGE_ARRIVED));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aTappedPushEntersTheAppThroughTheDeliverPageWithTheSender() {
        new RYNotificationReceiver().onReceive(app(), push(PushMessageReceiver.ACTION_MESSAGE_CLICKED));
        // A tapped push starts the next screen with QUERY_PARAMS, a map carrying the sender id and
        // "0" for a private chat.
        Intent next = shadowOf(app()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) next.getSerializableExtra("QUERY_PARAMS");
        assertEquals(TEACHER_ZHANG, params.get("RYSenderId"));
        assertEquals("0", params.get("RYIsGroupChat"));
    }

    @Test
    public void aPictureIsSharedWithACaptionIntoARecentChat() throws Exception {
        enter(TEACHER);
        Activity home = launch(MessageActivity.class);
        // A sent message makes the private chat a recent conversation, so the share screen lists
        // it.
        chatAndSend(home, TEACHER_ZHANG, "张华", "你好").finish();

        File picture = picture("share.png");
        HashMap<String, String> params = new HashMap<>();
        params.put("IMAGE_URL", picture.getPath());
        // "0" keeps the picture; the rotation test below passes "1" to have it deleted.
        params.put("SHOULD_DELETE", "0");
        Activity share = launch(RYShareActivity.class,
                new Intent(app(), RYShareActivity.class).putExtra("QUERY_PARAMS", params));
        // The share screen lists recent chats in the same sender-and-last-message form as the home
        // screen.
        clickText(share, "王丽: 你好");
        Activity confirm = awaitNext(share);
        assertTrue(confirm instanceof SendImagePopActivity);
        type(confirm, R.id.et_sendUser_content, "看这张");
        click(confirm, R.id.tv_sendUser_ok);
        waitUntil("the share sent", confirm::isFinishing);

        List<Message> messages = history(TEACHER_ZHANG);
        // The assertions expect the image second to last and the caption text last in the returned
        // history.
        assertTrue(messages.get(messages.size() - 2).getContent() instanceof ImageMessage);
        assertEquals("看这张", ((TextMessage) messages.get(messages.size() - 1).getContent()).getContent());
    }

    @Test
    public void aRotatedShareKeepsThePictureToDeleteAndTheClosedShareDeletesIt() throws Exception {
        enter(TEACHER);
        File picture = picture("shared.png");
        HashMap<String, String> params = new HashMap<>();
        params.put("IMAGE_URL", picture.getPath());
        params.put("SHOULD_DELETE", "1");
        ActivityController<RYShareActivity> share = Robolectric.buildActivity(RYShareActivity.class,
                new Intent(app(), RYShareActivity.class).putExtra("QUERY_PARAMS", params)).setup().recreate();
        idle();
        assertTrue(picture.exists());
        // After recreation the static mUrl still holds the picture's path, and the file has not
        // been deleted yet.
        assertEquals(picture.getPath(), RYShareActivity.mUrl);

        // Calling finish before destroy marks a real close rather than a recreation; only then
        // must the picture be deleted.
        share.get().finish();
        share.pause().stop().destroy();
        assertFalse(picture.exists());
    }

    @Test
    public void aDoubleTapOnCancelClosesTheShare() {
        enter(TEACHER);
        Activity confirm = launch(SendImagePopActivity.class, new Intent(app(), SendImagePopActivity.class)
                .putExtra("PARAM_USER", new ContactUser(TEACHER_ZHANG))
                .putExtra("PARAM_TYPE", Conversation.ConversationType.PRIVATE));
        // Two taps on cancel must leave the screen finishing; the second tap must not undo or
        // break the first.
        click(confirm, R.id.tv_sendUser_cancel);
        click(confirm, R.id.tv_sendUser_cancel);
        assertTrue(confirm.isFinishing());
    }

    private Intent push(String action) {
        // Builds a private push from TEACHER_ZHANG in the form PushMessageReceiver reads under
        // EXTRA_MESSAGE; the action chooses arrived or clicked.
        PushNotificationMessage message = new PushNotificationMessage();
        message.setConversationType(RongPushClient.ConversationType.PRIVATE);
        message.setTargetId(TEACHER_ZHANG);
        message.setSenderId(TEACHER_ZHANG);
        message.setSenderName("张华");
        message.setPushContent("下午开会");
        return new Intent(action).putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
    }

    private List<Message> history(String targetId) {
        final List<Message> result = new ArrayList<>();
        final boolean[] done = {false};
        // Waits for either callback. On error the list stays empty, so the index reads in the
        // share test would throw instead of failing an assertion.
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        result.addAll(messages);
                        done[0] = true;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        done[0] = true;
                    }
                });
        waitUntil("the messages", () -> done[0]);
        return result;
    }

    /** A small picture in the app's cache, as a screen hands one to the share screen. */
    private File picture(String name) throws Exception {
        File picture = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 ARGB_8888 bitmap compressed to PNG at quality 100, written to disk before
            // the share screen opens it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }
}
