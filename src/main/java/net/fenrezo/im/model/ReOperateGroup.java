package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Server reply of notify2/createOrAddGroup: the group chat that was created or added to.
 */
public class ReOperateGroup extends RE_Result {

    private String groupChatId;
    private String groupChatName;

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }
}
