/*
 * Carries the values of one login attempt: user id, password, avatar, a timestamp string and an
 * auto flag, each set and read through plain accessors.
 */
package net.fenrezo.android.common.login.model;

public class M_Login {
    private String userId;
    private String password;
    private String head;
    private String timestamp;
    /**
     * A primitive, so it reads false until setAuto(true) is called.
     */
    private boolean auto;

    public String getHead() {
        return head;
    }

    public String getPassword() {
        return password;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
