/*
 * A group member whose identity is its userId alone. equals and hashCode compare only userId, so
 * list removal and set membership ignore name, icon, leader and selection. The leader flag is
 * stored as the string "1" or "0".
 */
package net.fenrezo.space.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

import net.fenrezo.android.common.tools.CommonUtil;

public class GroupChildMemberBean implements Serializable {
    public static final String LEADER_YES = "1";
    public static final String LEADER_NO = "0";
    private static final long serialVersionUID = 3374580076062075198L;
    /**
     * Starts as an empty string rather than null because hashCode calls userId.hashCode()
     * directly.
     */
    @NonNull
    public String userId = "";
    public String userName;
    public String userIcon;
    public String isLeader;//1 为主导者，0 不是主导者
    public boolean isSelected;

    @Override
    public boolean equals(Object o) {
        if (o instanceof GroupChildMemberBean) {
            // Two members with the same userId are equal even if their names or isSelected differ.
            return o == this || CommonUtil.equals(userId, ((GroupChildMemberBean) o).userId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }

    public void setIsLeader(boolean isLeader) {
        this.isLeader = isLeader ? LEADER_YES : LEADER_NO;
    }

    public boolean isLeader() {
        // Delegates to CommonUtil.isOne, so a null or other leader string counts as not leader;
        // setIsLeader writes only LEADER_YES or LEADER_NO.
        return CommonUtil.isOne(isLeader);
    }
}
