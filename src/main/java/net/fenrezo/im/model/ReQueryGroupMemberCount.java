/*
 * Response to a group member count query, giving the group's name, the member count, and two flags
 * for holder status and query state. Every value, the count included, is a string, so callers must
 * convert it before comparing or doing arithmetic.
 */
package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReQueryGroupMemberCount extends RE_Result {

    private String groupChatName;
    private String isGroupHolder;
    private String isQuery;
    private String memberCount;

    public String getGroupChatName() {
        return groupChatName;
    }

    public String getIsGroupHolder() {
        return isGroupHolder;
    }

    public String getIsQuery() {
        return isQuery;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public void setIsGroupHolder(String isGroupHolder) {
        this.isGroupHolder = isGroupHolder;
    }

    public void setIsQuery(String isQuery) {
        this.isQuery = isQuery;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }
}
