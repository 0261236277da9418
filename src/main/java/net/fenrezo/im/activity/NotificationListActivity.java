package net.fenrezo.im.activity;

/**
 * The conversation list a tapped chat notification opens (rong://…/conversationlist): the message
 * screen with its list of notices and chats.
 */
public class NotificationListActivity extends MessageActivity {
}
