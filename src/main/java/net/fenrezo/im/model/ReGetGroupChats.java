/*
 * Response listing group chats with their full details, as ServerGroupChatDetail entities from the
 * greendao entity package.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.greendao.entity.ServerGroupChatDetail;

public class ReGetGroupChats extends RE_Result {

    private List<ServerGroupChatDetail> groupChatList;

    public List<ServerGroupChatDetail> getGroupChatList() {
        return groupChatList;
    }

    public void setGroupChatList(List<ServerGroupChatDetail> groupChatList) {
        this.groupChatList = groupChatList;
    }
}
