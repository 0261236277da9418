/*
 * Plain bean for one join application, with six String fields, one int status and an accessor pair
 * for each. It is not Serializable and holds no logic.
 */
package net.fenrezo.space.model;

/**
 * One application to join a class (studentManagement/getJoinClassRecord): id is the application's
 * id, status its review state.
 */
public class ServerJoinClassRecord {

    /**
     * Identifies the application and not the applicant, who is userId below; use this id when
     * acting on the application itself.
     */
    private String id;
    private String userId;
    private String userName;
    private String userIcon;
    /**
     * Kept as the text received; no date parsing or format is applied here.
     */
    private String createTime;
    private String introduce;
    /**
     * An int, unlike the string flags elsewhere; if never set it reads 0, Java's default.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
