/*
 * Holds the reply's userList, a list of ReadUser entries that each carry an id, name, avatar and
 * role.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Server reply of message2/getReadOrUnReadUser: the receivers of a sent notification who have
 * read it, or who have not.
 */
public class ReadUserList extends RE_Result {

    /**
     * May be null or empty. NotificationDetailActivity checks it with CommonUtil.isEmpty before
     * making rows.
     */
    private List<ReadUser> userList;

    public List<ReadUser> getUserList() {
        return userList;
    }

    public void setUserList(List<ReadUser> userList) {
        this.userList = userList;
    }

    /**
     * A static nested class, so it can be created without a ReadUserList. The detail screen shows
     * its icon, name and role.
     */
    public static class ReadUser {
        private String userId;
        private String userName;
        private String userIcon;
        private String roleName;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }
    }
}
