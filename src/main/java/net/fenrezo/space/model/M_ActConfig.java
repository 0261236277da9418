/*
 * Holds one role's setting for one permission. PermissionGridViewAdapter shows its roleTypeName,
 * and Serializable lets lists of it pass between screens.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * One role's setting for one permission of a space: isChecked "1"/"0"; isCancel "0" means the
 * setting cannot be changed.
 */
public class M_ActConfig implements Serializable {

    private String roleType;
    private String roleTypeName;
    /**
     * isCancel and isChecked are strings, not booleans, so code compares them with "0" or "1".
     */
    private String isCancel;
    /**
     * "1" means the role has the permission. When isCancel is "0", that value is fixed whatever it
     * is.
     */
    private String isChecked;

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getRoleTypeName() {
        return roleTypeName;
    }

    public void setRoleTypeName(String roleTypeName) {
        this.roleTypeName = roleTypeName;
    }

    public String getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(String isCancel) {
        this.isCancel = isCancel;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }
}
