/*
 * Response carrying a list of ServerContactUser entities and a count of group chats, each read and
 * replaced through a plain getter and setter.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.greendao.entity.ServerContactUser;

/**
 * 获取群聊联系人
 */
public class ReGetContactUser extends RE_Result {


    /**
     * contacts : []
     * groupChatCount : 1
     */

    private int groupChatCount;

    private List<ServerContactUser> contacts;

    public List<ServerContactUser> getContacts() {
        return contacts;
    }

    /**
     * Returns 0 until a count is set, since an int field defaults to 0.
     */
    public int getGroupChatCount() {
        return groupChatCount;
    }

    public void setContacts(List<ServerContactUser> contacts) {
        this.contacts = contacts;
    }

    public void setGroupChatCount(int groupChatCount) {
        this.groupChatCount = groupChatCount;
    }

}
