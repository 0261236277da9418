/*
 * Response carrying one page of likers as a list of nested UserListBean rows; no paging cursor or
 * total is held here.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/praiseUser: a page of the users who liked a post or comment.
 */
public class RE_PraiseUserList extends RE_Result {

    /**
     * Null until set; check it before iterating.
     */
    private List<UserListBean> userList;

    public List<UserListBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserListBean> userList) {
        this.userList = userList;
    }

    /**
     * One liker's icon, real name, description and create time, all as text; the class is static
     * and not Serializable.
     */
    public static class UserListBean {

        private String icon;
        private String realName;
        private String userDesc;
        /**
         * Kept as the text received; no date parsing is applied.
         */
        private String createTime;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getUserDesc() {
            return userDesc;
        }

        public void setUserDesc(String userDesc) {
            this.userDesc = userDesc;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
