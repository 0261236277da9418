/*
 * Plain holder of one user's id, real name and avatar, with a getter and setter for each.
 */
package net.fenrezo.im.model;

/**
 * A user as chat/selectHeadPhoto describes them: id, real name and avatar.
 */
public class ServerUser {

    private String userId;
    /**
     * Named realName, not userName as in the other user models.
     */
    private String realName;
    private String icon;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
