/*
 * Row model for the message list, serializable, with many string fields filled through setters.
 * The Conversation constructor builds a row straight from a Rong IM conversation. It sets the read
 * flag, time, target id, notification status and a type code, and makes a one-item grey preview
 * from the latest message. setContactUser then adds icon, title text and a two-part styled title
 * (name, then role) from a ContactUser. Read and attachment flags are held as strings, not
 * booleans.
 */
package net.fenrezo.im.model.message;

import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.extension.adapter.M_EmptyHolderFeature;
import net.fenrezo.im.constant.ContactConstant;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.contact.ContactManger;

public class MessageList extends M_EmptyHolderFeature implements Serializable {
    private String functionId;
    private String functionType;
    private String functionMessage;
    private ArrayList<MessageContent> content;
    private String patternType;
    private String sendTime;
    private String value1;
    private String value3;
    private String value2;
    private String sortIndex;
    private ArrayList<MessageSummary> summary;
    private ArrayList<MessageContent> title;
    private String icon;
    private String inboxId;
    private String messageId;
    private String messageTime;
    private String messageTitle;
    private String messageType;
    private String isHaveAttachment;
    private String isRead;
    private Map<String, String> parameters;

    /**
     * Set only through setContactUser; conversationType is set only by the Conversation
     * constructor.
     */
    private ContactUser mContactUser;
    private Conversation.ConversationType conversationType;
    private Conversation.ConversationNotificationStatus notificationStatus;

    public MessageList(Conversation info) {
        // "0" when any message is unread, "1" otherwise; with 3 unread messages isRead is "0".
        isRead = info.getUnreadMessageCount() > 0 ? "0" : "1";
        // The received time is stored as the decimal string of its long value.
        setMessageTime(String.valueOf(info.getReceivedTime()));
        // For rows built from a conversation, messageId holds the conversation's target id, not
        // the id of a single message.
        setMessageId(info.getTargetId());
        setNotificationStatus(info.getNotificationStatus());
        this.conversationType = info.getConversationType();
        // Type codes: "5" for a private conversation, "7" when ContactManger reports the target as
        // a parent group, "6" for any other conversation. The private check comes first, so a
        // private chat never becomes "7".
        if (info.getConversationType().getValue() == Conversation.ConversationType.PRIVATE.getValue()) {
            setMessageType("5");
        } else if (ContactManger.getInstance().isParentGroup(info.getTargetId())) {
            setMessageType("7");
        } else {
            setMessageType("6");
        }

        // Preview text defaults to size 12 grey; the voice branch alone overrides the colour.
        MessageContent content = new MessageContent();
        content.setFontSize("12");
        content.setColor("#757575");
        ArrayList<MessageContent> contents = new ArrayList<>();
        io.rong.imlib.model.MessageContent lastMsg = info.getLatestMessage();
        if (lastMsg instanceof TextMessage) {
            UserInfo userInfo = lastMsg.getUserInfo();
            // A text preview reads "sender: text", so sender "A" with text "hi" gives "A: hi".
            // With no user info attached the preview is empty, not the bare text.
            content.setContext(userInfo == null ? "" : userInfo.getName() + ": " + ((TextMessage) lastMsg).getContent());
        } else if (lastMsg instanceof VoiceMessage) {
            content.setContext("[语音]");
            // Voice previews are shown in red.
            content.setColor("#d31010");
        } else if (lastMsg instanceof FileMessage) {
            content.setContext("[附件]");
        } else if (lastMsg instanceof CloudMessage) {
            content.setContext("[附件]");
        } else if (lastMsg instanceof VideoMessage) {
            content.setContext("[视频]");
        } else if (lastMsg instanceof ImageMessage) {
            content.setContext("[图片]");
        } else if (lastMsg instanceof InformationNotificationMessage) {
            // Notification messages show their own text instead of a fixed label.
            content.setContext(((InformationNotificationMessage) lastMsg).getMessage());
        } else if (lastMsg instanceof GroupNotificationMessage) {
            content.setContext(((GroupNotificationMessage) lastMsg).getMessage());
        } else {
            //UnknownMessage 不显示
            content.setContext("");
        }
        // Rows built from a conversation always carry exactly one preview entry.
        contents.add(content);
        setContent(contents);
    }

    /**
     * Leaves every field null; values come only through the setters.
     */
    public MessageList() {

    }

    public ContactUser getContactUser() {
        return mContactUser;
    }

    public ArrayList<MessageContent> getContent() {
        return content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getFunctionId() {
        return functionId;
    }

    public String getFunctionMessage() {
        return functionMessage;
    }

    public String getFunctionType() {
        return functionType;
    }

    public String getIcon() {
        return icon;
    }

    public String getInboxId() {
        return inboxId;
    }

    public String getIsHaveAttachment() {
        return isHaveAttachment;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageType() {
        return messageType;
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getPatternType() {
        return patternType;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getSortIndex() {
        return sortIndex;
    }

    public ArrayList<MessageSummary> getSummary() {
        return summary;
    }

    public ArrayList<MessageContent> getTitle() {
        return title;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setContactUser(ContactUser contactUser) {
        // The contact is stored even when null, but then icon and titles keep their earlier
        // values.
        mContactUser = contactUser;

        if (contactUser != null) {
            setIcon(contactUser.getUserIcon());
            setMessageTitle(contactUser.getUserName());

            // The title is two styled parts: the name in dark size 15, then the role in grey size
            // 12.
            ArrayList<MessageContent> contents = new ArrayList<>();
            MessageContent messageContent = new MessageContent();
            messageContent.setContext(contactUser.getUserName());
            messageContent.setColor("#212121");
            messageContent.setFontSize("15");
            contents.add(messageContent);

            //设置角色
            int type = contactUser.getType();
            messageContent = new MessageContent();
            String role = "";
            // Type -1 gets no role. A teacher viewing a parent contact sees " 家长"; otherwise a
            // non-empty role name is shown with a leading space, e.g. role "Head" gives " Head".
            if (type != -1) {
                if (LoginManager.getInstance().isTeacher() && type == ContactConstant.CONTACT_PARENT) {
                    role = " 家长";
                } else if (!TextUtils.isEmpty(contactUser.getRoleName())) {
                    role = " " + contactUser.getRoleName();
                }

            }
            // The role part is added even when empty, so the title always has two entries.
            messageContent.setContext(role);
            messageContent.setColor("#757575");
            messageContent.setFontSize("12");
            contents.add(messageContent);

            setTitle(contents);
        }
    }

    public void setContent(ArrayList<MessageContent> content) {
        this.content = content;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public void setFunctionMessage(String functionMessage) {
        this.functionMessage = functionMessage;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInboxId(String inboxId) {
        this.inboxId = inboxId;
    }

    public void setIsHaveAttachment(String isHaveAttachment) {
        this.isHaveAttachment = isHaveAttachment;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setNotificationStatus(Conversation.ConversationNotificationStatus notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public void setPatternType(String patternType) {
        this.patternType = patternType;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setSummary(ArrayList<MessageSummary> summary) {
        this.summary = summary;
    }

    public void setTitle(ArrayList<MessageContent> title) {
        this.title = title;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }
}
