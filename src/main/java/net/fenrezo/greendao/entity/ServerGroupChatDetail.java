/*
 * Holds one group chat's id, name, two text flags and its members as ServerContactUser objects, on
 * top of whatever RE_Result carries. Only unchecked getters and setters are defined, so every
 * field stays null until it is set.
 */
package net.fenrezo.greendao.entity;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ServerGroupChatDetail extends RE_Result {

    private Long id;
    private String groupChatId;
    private String groupChatName;
    /**
     * Kept as a String rather than a boolean, like isQuery; no conversion happens in this class.
     */
    private String isGroupHolder;
    private String isQuery;
    private List<ServerContactUser> memberList;


    public ServerGroupChatDetail() {
        super();
    }


    public String getGroupChatId() {
        return groupChatId;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public Long getId() {
        return id;
    }

    public String getIsGroupHolder() {
        return isGroupHolder;
    }

    public String getIsQuery() {
        return isQuery;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object;
     * it is null until setMemberList is called.
     */
    public List<ServerContactUser> getMemberList() {
        return memberList;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsGroupHolder(String isGroupHolder) {
        this.isGroupHolder = isGroupHolder;
    }

    public void setIsQuery(String isQuery) {
        this.isQuery = isQuery;
    }

    public void setMemberList(List<ServerContactUser> memberList) {
        this.memberList = memberList;
    }
}
