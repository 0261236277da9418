/*
 * Holds a student entry in a class list: id, name, icon, two update flags stored as Strings, a
 * last time and a parent count. parentCount is an int, so it reads as 0 when never set, while
 * every String field reads as null.
 */
package net.fenrezo.space.model;

public class ServerClassStudent {

    private String userId;
    private String userName;
    private String icon;
    /**
     * Both update flags are text, so callers compare string values and treat null as unset.
     */
    private String isUpdatePwd;
    private String lastTime;
    private String isUpdateData;
    /**
     * As a primitive it cannot show that a value is absent, so an unset count and a real count of
     * 0 look the same.
     */
    private int parentCount;

    public String getIcon() {
        return icon;
    }

    public String getIsUpdateData() {
        return isUpdateData;
    }

    public String getIsUpdatePwd() {
        return isUpdatePwd;
    }

    public String getLastTime() {
        return lastTime;
    }

    /**
     * Returns 0 when the count was never set, which callers cannot tell apart from a real zero.
     */
    public int getParentCount() {
        return parentCount;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsUpdateData(String isUpdateData) {
        this.isUpdateData = isUpdateData;
    }

    public void setIsUpdatePwd(String isUpdatePwd) {
        this.isUpdatePwd = isUpdatePwd;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setParentCount(int parentCount) {
        this.parentCount = parentCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
