/*
 * Response listing parent group chats, each with the join state and status carried by
 * ParentGroupChat.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetParentGroupChat extends RE_Result {

    /**
     * groupChatList : []
     */

    private List<ParentGroupChat> groupChatList;

    public List<ParentGroupChat> getGroupChatList() {
        return groupChatList;
    }

    public void setGroupChatList(List<ParentGroupChat> groupChatList) {
        this.groupChatList = groupChatList;
    }
}
