// Stand-in for RongCloud's io.rong.imkit.model.UIMessage (IMKit, not served by any public registry): a
// message as a conversation row shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIMessage {

    private final Message message;

    public UIMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    /** Upload progress in percent: a message that is no longer sending is complete. */
    public int getProgress() {
        return message.getSentStatus() == Message.SentStatus.SENDING ? 0 : 100;
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public UserInfo getUserInfo() {
        return message.getContent() == null ? null : message.getContent().getUserInfo();
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public int getMessageId() {
        return message.getMessageId();
    }
}
