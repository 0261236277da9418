/*
 * Holds a user entry in a fan or follow list, with display fields, a follow status and a local
 * selection flag. toUserInfo turns it into a UserInfo for code that works with that type. Most
 * fields are raw strings; only isDefault is an int and isCheck a boolean.
 */
package net.fenrezo.space.model;

public class FansUserInfo {

    private String id;

    private String attendTime;
    private String icon;
    private String userId;
    private String userName;
    private String isCert;
    private String dutyName;
    private String unit;
    private String fCount;
    private String attentionStatus;//关注状态

    private String smallIcon;//小头像
    private int isDefault;//是否默认

    /**
     * Local selection state only; toUserInfo does not carry it over.
     */
    private boolean isCheck; // 是否被选中

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttendTime() {
        return attendTime;
    }

    public void setAttendTime(String attendTime) {
        this.attendTime = attendTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public String getIsCert() {
        return isCert;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * getfCount/setfCount and getFCount/setFCount below read and write the same fCount field, so
     * either pair can be used.
     */
    public String getfCount() {
        return fCount;
    }

    public void setfCount(String fCount) {
        this.fCount = fCount;
    }

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getFCount() {
        return fCount;
    }

    public void setFCount(String FCount) {
        fCount = FCount;
    }

    /**
     * Maps userId and userName directly, icon to userIcon, unit to userTeam, dutyName to userRole
     * and attendTime to time. id, isCert, fCount, attentionStatus, smallIcon, isDefault and
     * isCheck are not copied, so a round trip through UserInfo loses them.
     */
    public UserInfo toUserInfo() {
        UserInfo info = new UserInfo();
        info.setUserId(userId);
        info.setUserName(userName);
        info.setUserIcon(icon);
        info.setUserTeam(unit);
        info.setUserRole(dutyName);
        info.setTime(attendTime);
        return info;
    }
}
