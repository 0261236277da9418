package net.fenrezo.im.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.im.model.message.MessageList;

/**
 * Server reply of message2/getMessageList: one page of messages of the asked type.
 */
public class GetMessageList extends RE_Result {

    private ArrayList<MessageList> messageList;

    public ArrayList<MessageList> getMessageList() {
        return messageList;
    }

    public void setMessageList(ArrayList<MessageList> messageList) {
        this.messageList = messageList;
    }
}
