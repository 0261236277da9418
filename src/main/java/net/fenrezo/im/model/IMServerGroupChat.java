/*
 * Plain bean holding a group chat's id and name, used as the element type of ReGetGroupChat's
 * contact list.
 */
package net.fenrezo.im.model;

public class IMServerGroupChat {

    private String groupChatId;
    private String groupChatName;

    public String getGroupChatId() {
        return groupChatId;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }
}
