/*
 * Turns a ParentGroupChat into a class group-chat entry for the contact list, copying its icon,
 * class id, school id, join flag and status. setUsers later fills the inherited member list from
 * server contact users and marks each member named in a comma-separated id string as already
 * chosen.
 */
package net.fenrezo.im.model.contact;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.im.model.ParentGroupChat;

public class ContactParentGroupChat extends ContactGroupChat {
    private String icon; //头像
    private String classId; //班级id
    private String schoolId; //学校id
    private boolean isJoin; //是否加入
    private int status; //状态

    public ContactParentGroupChat(ParentGroupChat parentGroupChat) {
        super(parentGroupChat.getGroupChatId(), parentGroupChat.getGroupChatName());
        // With no chat id, the class id becomes the group id, so the entry still has a non-empty
        // key to be found by.
        if (TextUtils.isEmpty(parentGroupChat.getGroupChatId())) {
            setGroupId(parentGroupChat.getClassId());
        }

        this.icon = parentGroupChat.getGroupChatIcon();
        this.classId = parentGroupChat.getClassId();
        this.schoolId = parentGroupChat.getSchoolId();
        this.isJoin = parentGroupChat.isJoin();
        this.status = parentGroupChat.getStatus();

    }

    public String getClassId() {
        return classId;
    }

    public String getIcon() {
        return icon;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUsers(List<ServerContactUser> originItems, String joinIds) {
        // Clearing first makes each call replace the member list rather than add to it.
        mUsers.clear();
        for (ServerContactUser item : originItems) {
            mUsers.add(new ContactUser(item));
        }
        // joinIds must not be null, or split throws. Each id that resolves to a member or parent
        // is checked and disabled so it cannot be unticked. Each id that does not resolve raises
        // unInContactCount. For "a,b,c" with only a and b present, a and b are checked and the
        // count rises by 1. A missing id listed twice is counted twice.
        String[] joinIdArray = joinIds.split(",");
        for (String joinId : joinIdArray) {
            ContactUser user = getContactUserOrParentById(joinId);
            if (user != null) {
                user.setCheck(true);
                user.setEnable(false);
            } else {
                unInContactCount++;
            }

        }
    }
}
