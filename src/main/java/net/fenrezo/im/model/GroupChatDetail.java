/*
 * Response body for a group chat's details, adding to RE_Result a group-holder flag and a member
 * list. Each member, a MemberListBean, holds an id, name and icon plus UI flags for removal,
 * addition and checked state. These flags travel with the bean and are not part of its identity.
 */
package net.fenrezo.im.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class GroupChatDetail extends RE_Result implements Serializable {

    /**
     * isGroupHolder : 0/1
     */

    private String isGroupHolder;
    private List<MemberListBean> memberList;

    public String getIsGroupHolder() {
        return isGroupHolder;
    }

    public List<MemberListBean> getMemberList() {
        return memberList;
    }

    public void setIsGroupHolder(String isGroupHolder) {
        this.isGroupHolder = isGroupHolder;
    }

    public void setMemberList(List<MemberListBean> memberList) {
        this.memberList = memberList;
    }

    public static class MemberListBean implements Serializable {

        private String userId;

        private String userName;

        private String userIcon;


        public boolean isDelete; //标记从列表删除
        public boolean isAdd; //标记添加到列表

        public boolean isChecked;   //用于成员管理的选中状态

        public MemberListBean() {

        }

        public MemberListBean(String userId, String userName, String userIcon) {
            this.userId = userId;
            this.userName = userName;
            this.userIcon = userIcon;
        }

        /**
         * Two members are equal when both userId and userName match, with null matching only null.
         * The icon and the three flags are ignored, so List.contains and List.remove find a member
         * whatever its checked, added or deleted state.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof MemberListBean) {
                MemberListBean other = (MemberListBean) obj;
                return (userId == null ? other.getUserId() == null : userId.equals(other.getUserId()))
                        && (userName == null ? other.getUserName() == null : userName.equals(other.getUserName()));
            }

            return false;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Shows only the id; a member with userId 42 prints as "id = 42".
         */
        @Override
        public String toString() {
            return "id = " + userId;
        }
    }
}
