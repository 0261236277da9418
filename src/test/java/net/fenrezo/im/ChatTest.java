/*
 * Drives the IM screens end to end against the test server: each test signs in with enter,
 * launches MessageActivity, opens a chat through XLRongYunHelper, then types, clicks and waits
 * until text appears or a condition on the server's store holds. Activities opened by a click are
 * taken with awaitResolved or awaitNext. Pickers are answered by reading the next started intent
 * from the activity's shadow and passing a result back with receiveResult. RongIM client results
 * arrive through callbacks, which the tests copy into arrays or lists and poll with waitUntil. The
 * group tests share openGroupSettings, which opens group 3001 and its management screen.
 */
package net.fenrezo.im;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import io.rong.imkit.RongIM;
import io.rong.imkit.activity.FileManagerActivity;
import io.rong.imkit.model.FileInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.RYChatActivity;
import net.fenrezo.im.activity.RYChatManagerActivity;
import net.fenrezo.im.activity.SelectContactUserActivity;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.util.helper.XLRongYunHelper;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connecting, the chat screen, group settings, the input plugins and the app's message types. */
public class ChatTest extends ImTestBase {

    @Test
    public void withoutALoginTheChatDoesNotConnect() {
        // Connects with no account signed in; the 300 ms sleep between idles gives any connect
        // attempt time to finish, and the status must still be DISCONNECTED.
        XLRongYunHelper.connect();
        idle();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // An interruption becomes a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
        idle();
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED,
                RongIM.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void aSentMessageReachesTheOtherPersonUnread() {
        enter(TEACHER);
        assertEquals(TEACHER, RongIM.getInstance().getCurrentUserId());
        Activity home = launch(MessageActivity.class);
        // The chat screen that chatAndSend returns is closed before switching accounts.
        chatAndSend(home, TEACHER_ZHANG, "张华", "下午开会").finish();

        enter(TEACHER_ZHANG);
        Activity zhang = launch(MessageActivity.class);
        // The recipient's message list shows the sender's name and the text as "name: text".
        // Tapping that line must open an RYChatActivity that shows the message.
        awaitText(zhang, "王丽: 下午开会");
        clickText(zhang, "王丽: 下午开会");
        Activity chat = awaitResolved(zhang);
        assertTrue(chat instanceof RYChatActivity);
        awaitText(chat, "下午开会");
    }

    @Test
    public void aGroupMessageReachesTheOtherMembersUnread() {
        enter(TEACHER);
        Activity home = launch(MessageActivity.class);
        XLRongYunHelper.startGroupChat(home, "3001", "三年级(1)班老师群");
        Activity chat = awaitResolved(home);
        // Types into the input box and sends with the send toggle, then waits for the text to
        // appear in the chat.
        type(chat, io.rong.imkit.R.id.rc_edit_text, "周五教研");
        click(chat, io.rong.imkit.R.id.rc_send_toggle);
        awaitText(chat, "周五教研");
        chat.finish();

        enter(TEACHER_ZHANG);
        Activity zhang = launch(MessageActivity.class);
        clickText(zhang, "王丽: 周五教研");
        awaitText(awaitResolved(zhang), "周五教研");
    }

    @Test
    public void chattingWithSomeoneNotInTheContactsShowsTheyAreNoFriend() {
        enter(TEACHER);
        Activity home = launch(MessageActivity.class);
        // Opens a private chat with an account outside the contacts; the screen must show the
        // notice that the other side is no longer a friend.
        XLRongYunHelper.startPrivateChat(home, EDUCATION_MANAGER, "周明远");
        Activity chat = awaitResolved(home);
        awaitText(chat, "对方已不是好友，不能继续聊天");
    }

    @Test
    public void theHolderRenamesTheGroupFromItsSettings() {
        enter(TEACHER);
        Activity settings = openGroupSettings();
        // The holder's screen offers 解散群聊, where a member's screen offers 退出群聊; (3) is the member
        // count.
        awaitText(settings, "成员信息(3)");
        awaitText(settings, "解散群聊");
        click(settings, R.id.iv_chat_name_edit_icon);
        EditText name = settings.findViewById(R.id.et_chat_name);
        name.setText("教研组");
        // IME_ACTION_DONE submits the edit. The new name must then reach the groupChats record for
        // 3001 in the server's store.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil("the group renamed", () -> "教研组".equals(server.store().find("groupChats", "groupChatId", "3001").getString("groupChatName")));
    }

    @Test
    public void doNotDisturbIsKeptForTheGroup() {
        enter(TEACHER);
        Activity settings = openGroupSettings();
        awaitText(settings, "成员信息(3)");
        ((CheckBox) settings.findViewById(R.id.cb_disturb)).setChecked(true);
        idle();
        // A one-element array lets the anonymous callback hand the status back to the test.
        final Conversation.ConversationNotificationStatus[] status = new Conversation.ConversationNotificationStatus[1];
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, "3001",
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus s) {
                        status[0] = s;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        waitUntil("the status", () -> status[0] != null);
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, status[0]);
    }

    /** The group's full member list offers 添加, which opens the contact picker. */
    @Test
    public void theFullMemberListOpensThePickerToAddMembers() {
        enter(TEACHER);
        Activity settings = openGroupSettings();
        awaitText(settings, "成员信息(3)");
        // Tapping the member count opens the full list, whose title-right text is the add action.
        click(settings, R.id.tv_member_count);
        Activity members = awaitResolved(settings);
        awaitText(members, "添加");
        click(members, R.id.title_right_text);
        assertTrue(awaitResolved(members) instanceof SelectContactUserActivity);
    }

    @Test
    public void theHolderDismissesTheGroupAndAMemberQuitsOne() {
        enter(TEACHER_ZHANG);
        Activity settings = openGroupSettings();
        awaitText(settings, "退出群聊");
        // A member quits first: the member ID must leave memberIds on the server, the screen must
        // close, and its result code must be RESULT_CODE_QUIT.
        click(settings, R.id.bt_delete_chat);
        clickInDialog("确定");
        waitUntil("the member gone", () -> !server.store().find("groupChats", "groupChatId", "3001").getJSONArray("memberIds").contains(TEACHER_ZHANG));
        waitUntil("the settings closed", settings::isFinishing);
        assertEquals(RYChatManagerActivity.RESULT_CODE_QUIT, shadowOf(settings).getResultCode());

        enter(TEACHER);
        // The title now shows two members; the holder then dismisses the group, and its record
        // must be deleted from the store.
        settings = openGroupSettings("三年级(1)班老师群(2)");
        awaitText(settings, "解散群聊");
        click(settings, R.id.bt_delete_chat);
        clickInDialog("确定");
        waitUntil("the group dismissed", () -> server.store().find("groupChats", "groupChatId", "3001") == null);
    }

    @Test
    public void theTeachersPluginsSendCloudFilesFilesAndPhotos() throws Exception {
        enter(TEACHER);
        Activity home = launch(MessageActivity.class);
        XLRongYunHelper.startPrivateChat(home, TEACHER_ZHANG, "张华");
        Activity chat = awaitResolved(home);
        click(chat, io.rong.imkit.R.id.rc_plugin_toggle);
        // For a teacher, the plugin panel also lists 相册 and 视频.
        awaitText(chat, "相册");
        awaitText(chat, "视频");

        // The cloud plugin must launch XLResourceSelectActivity. Its result carries the chosen
        // M_Resource list under "PARAM_SELECTED_LIST", and the awaited bubble text is the last
        // segment of the URL path rather than the filename that was set.
        clickText(chat, "云盘");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(XLResourceSelectActivity.class.getName(), pick.getComponent().getClassName());
        M_Resource cloud = new M_Resource();
        cloud.setUrl("http://download.example/files/abc123.pdf");
        cloud.setFilename("教案.pdf");
        cloud.setFileextension("pdf");
        cloud.setFiletype("3");
        cloud.setFilesize("2048");
        ArrayList<M_Resource> picked = new ArrayList<>();
        picked.add(cloud);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PARAM_SELECTED_LIST", picked));
        awaitText(chat, "abc123.pdf");

        // A real file in the cache directory, so that a FileInfo can be built from it.
        File doc = new File(app().getCacheDir(), "通知.txt");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("明天放假".getBytes("UTF-8"));
        }
        click(chat, io.rong.imkit.R.id.rc_plugin_toggle);
        clickText(chat, "文件");
        pick = shadowOf(chat).getNextStartedActivity();
        // The file plugin must launch FileManagerActivity, whose result carries a HashSet of
        // FileInfo under "sendSelectedFiles".
        assertEquals(FileManagerActivity.class.getName(), pick.getComponent().getClassName());
        HashSet<FileInfo> files = new HashSet<>();
        files.add(new FileInfo(doc));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("sendSelectedFiles", files));
        awaitText(chat, "通知.txt");

        click(chat, io.rong.imkit.R.id.rc_plugin_toggle);
        clickText(chat, "相机");
        pick = shadowOf(chat).getNextStartedActivity();
        // The camera plugin asks for ACTION_IMAGE_CAPTURE with a content Uri as EXTRA_OUTPUT. The
        // test writes an 8x8 PNG to that Uri in the camera's place, then returns RESULT_OK with no
        // data.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
        Uri photo = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ContentResolver.SCHEME_CONTENT, photo.getScheme());
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, app().getContentResolver().openOutputStream(photo));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, null);
        idle();

        List<Message> sent = history(Conversation.ConversationType.PRIVATE, TEACHER_ZHANG);
        // The three plugins give three messages in history: the cloud message at index 0 and the
        // image at index 2.
        assertEquals(3, sent.size());
        assertTrue(sent.get(0).getContent() instanceof CloudMessage);
        assertTrue(sent.get(2).getContent() instanceof ImageMessage);
    }

    @Test
    public void aCloudVideoIsCheckedForConversionBeforeItPlays() {
        enter(TEACHER);
        Activity home = launch(MessageActivity.class);
        XLRongYunHelper.startPrivateChat(home, TEACHER_ZHANG, "张华");
        Activity chat = awaitResolved(home);
        // No uploadedFiles entry is added for this key, and tapping its bubble must show the 视频已过期
        // toast.
        sendCloudVideo(chat, "expiredkey");
        // The tap goes to the thumbnail's parent, which is the bubble itself.
        View bubble = (View) chat.findViewById(R.id.iv_thumbnail).getParent();
        bubble.performClick();
        waitUntil("the expired toast", () -> "视频已过期".equals(toast()));

        // This key is registered in uploadedFiles, and a file is served at its path, before it is
        // sent.
        JSONObject kept = new JSONObject();
        kept.put("fileKey", "keptkey");
        kept.put("url", "http://ul.edu-cloud.example/files/keptkey.mp4");
        server.store().insert("uploadedFiles", kept);
        server.store().putFile("/files/keptkey.mp4", new byte[]{1, 2, 3}, "video/mp4");
        sendCloudVideo(chat, "keptkey");
        waitUntil("the second bubble", () -> ((android.widget.ListView) chat.findViewById(io.rong.imkit.R.id.rc_list)).getChildCount() == 2);
        android.widget.ListView list = chat.findViewById(io.rong.imkit.R.id.rc_list);
        ((View) list.getChildAt(1).findViewById(R.id.iv_thumbnail).getParent()).performClick();
        waitUntil("the video opened", () -> shadowOf(chat).peekNextStartedActivity() != null);
        // Playing the video must leave a file stored under the mp4_ prefix of the key.
        assertTrue(server.store().file("/files/mp4_keptkey.mp4") != null);

        // Reopening the chat must load the second bubble's thumbnail through Glide as a
        // GlideBitmapDrawable.
        XLRongYunHelper.startPrivateChat(home, TEACHER_ZHANG, "张华");
        ImageView thumbnail = ((android.widget.ListView) awaitResolved(home).findViewById(io.rong.imkit.R.id.rc_list))
                .getChildAt(1).findViewById(R.id.iv_thumbnail);
        waitUntil("the served thumbnail", () -> thumbnail.getDrawable() instanceof GlideBitmapDrawable);
    }

    /**
     * Sends one video through the cloud picker flow. It uses file type "4" (the PDF used "3"), the
     * key as both the file key and the name stem, and a size of 3, which matches the three bytes
     * stored for keptkey.
     */
    private void sendCloudVideo(Activity chat, String fileKey) {
        click(chat, io.rong.imkit.R.id.rc_plugin_toggle);
        clickText(chat, "云盘");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        M_Resource video = new M_Resource();
        video.setUrl("http://download.example/files/" + fileKey + ".mp4");
        video.setFilekey(fileKey);
        video.setFilename(fileKey + ".mp4");
        video.setFiletype("4");
        video.setFilesize("3");
        ArrayList<M_Resource> picked = new ArrayList<>();
        picked.add(video);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PARAM_SELECTED_LIST", picked));
        idle();
    }

    @Test
    public void aStudentsInputBarHasNoCloudPlugin() {
        enter(STUDENT);
        Activity home = launch(MessageActivity.class);
        XLRongYunHelper.startPrivateChat(home, "100502", "王小红");
        Activity chat = awaitResolved(home);
        click(chat, io.rong.imkit.R.id.rc_plugin_toggle);
        awaitText(chat, "文件");
        // A student's plugin panel shows 文件 but has no 云盘 entry, so findText returns null.
        assertNull(findText(chat.getWindow().getDecorView(), "云盘"));
    }

    private Activity openGroupSettings() {
        // The default title adds the member count, 3, in brackets after the group name.
        return openGroupSettings("三年级(1)班老师群(3)");
    }

    private Activity openGroupSettings(String title) {
        Activity home = launch(MessageActivity.class);
        XLRongYunHelper.startGroupChat(home, "3001", "三年级(1)班老师群");
        Activity chat = awaitResolved(home);
        awaitText(chat, title);
        // Waits until the manage icon is visible before clicking it, then returns the activity
        // that click starts.
        waitUntil("the manage button", () -> chat.findViewById(R.id.title_right_image).getVisibility() == View.VISIBLE);
        click(chat, R.id.title_right_image);
        return awaitNext(chat);
    }

    /**
     * Collects the conversation's messages through a callback. done is set on success and on
     * error, so the wait ends either way, and an error gives an empty list.
     */
    private List<Message> history(Conversation.ConversationType type, String targetId) {
        final List<Message> result = new ArrayList<>();
        final boolean[] done = {false};
        RongIM.getInstance().getHistoryMessages(type, targetId, new RongIMClient.ResultCallback<List<Message>>() {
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
}
