/*
 * Plain holder of one student's id, name and avatar, with a getter and setter for each.
 */
package net.fenrezo.im.model;

/**
 * A student of a teacher's class, as notify2/getTeacherClass lists them.
 */
public class ServerClassStudent {

    private String userId;
    private String userName;
    /**
     * Avatar reference as a string, null until it is set.
     */
    private String userIcon;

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
}
