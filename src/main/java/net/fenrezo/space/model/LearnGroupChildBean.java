/*
 * A subgroup with a name, an id and a member list. A missing id marks a subgroup not yet saved.
 * The name-focus flag is one-shot: after focusChildName, the next isChildNameFocus returns true
 * and clears it.
 */
package net.fenrezo.space.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

public class LearnGroupChildBean implements Serializable {
    private static final long serialVersionUID = -2675512606141586961L;
    public String groupChildName;
    public String groupChildId;
    public List<GroupChildMemberBean> groupMembers;

    private boolean isChildNameFocus = false;

    public void focusChildName() {
        isChildNameFocus = true;
    }

    /**
     * Read-and-reset: a second call without another focusChildName returns false.
     */
    public boolean isChildNameFocus() {
        boolean childNameFocus = isChildNameFocus;
        if (childNameFocus) {
            isChildNameFocus = false;
        }
        return childNameFocus;
    }

    public boolean isNewCreateChild() {
        return TextUtils.isEmpty(groupChildId);
    }

    /**
     * A null list counts as zero members.
     */
    public int getMemberNum() {
        return groupMembers == null ? 0 : groupMembers.size();
    }

    public boolean isEmptyMemberChild() {
        return CommonUtil.isEmpty(groupMembers);
    }

    /**
     * Null or empty input is ignored. When no list exists, a new ArrayList is built from addList,
     * so later additions do not change the caller's list.
     */
    public void addMember(List<GroupChildMemberBean> addList) {
        if (CommonUtil.isEmpty(addList)) {
            return;
        }
        if (groupMembers == null) {
            groupMembers = new ArrayList<>(addList);
        } else {
            groupMembers.addAll(addList);
        }
    }

    /**
     * Sets every member's leader flag to "0"; it does nothing for a null or empty list.
     */
    public void clearLeader() {
        if (getMemberNum() > 0) {
            for (GroupChildMemberBean member : groupMembers) {
                member.setIsLeader(false);
            }
        }
    }
}
