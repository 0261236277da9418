/*
 * Plain bean for one teacher row, with five String fields and their accessors. It does not
 * implement Serializable, unlike the space models, so it cannot be put into an Intent as a
 * Serializable extra.
 */
package net.fenrezo.space.model;

/**
 * A teacher of a class as circle/classmember answers it; isCharge "1" marks the head teacher.
 */
public class ServerClassTeacher {

    private String userId;
    private String userName;
    private String icon;
    private String subjectName;
    /**
     * Text, not a boolean; test it with "1".equals(isCharge) so that a null value does not throw.
     */
    private String isCharge;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }
}
