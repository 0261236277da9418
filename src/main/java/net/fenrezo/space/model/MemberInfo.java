/*
 * Holds one member's school id, identity id, real name, icon and user id as plain Strings. It has
 * no equals or hashCode and does not implement Serializable, so two instances are equal only when
 * they are the same object.
 */
package net.fenrezo.space.model;

public class MemberInfo {

    private String schoolId;
    private String identityId;
    private String realName;
    private String icon;
    private String userId;

    public String getIcon() {
        return icon;
    }

    public String getIdentityId() {
        return identityId;
    }

    public String getRealName() {
        return realName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getUserId() {
        return userId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
