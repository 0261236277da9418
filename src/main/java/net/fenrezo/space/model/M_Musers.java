/*
 * Holds a short user summary (id, name, icon, duty and unit) as a Serializable bean. The static
 * toMusers builds one from a UserInfo, mapping userIcon to icon, userRole to dutyName and userTeam
 * to unit.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_Musers implements Serializable {

    private String dutyName;
    private String unit;
    private String userId;
    private String userName;
    private String icon;

    /**
     * Returns null for a null user instead of an empty object, so callers must check the result;
     * each copied value is the same reference UserInfo returns.
     */
    public static M_Musers toMusers(UserInfo user) {
        if (user == null) {
            return null;
        }
        M_Musers musers = new M_Musers();
        musers.setUserId(user.getUserId());
        musers.setUserName(user.getUserName());
        musers.setIcon(user.getUserIcon());
        musers.setDutyName(user.getUserRole());
        musers.setUnit(user.getUserTeam());
        return musers;
    }

    public String getDutyName() {
        return dutyName;
    }

    public String getIcon() {
        return icon;
    }

    public String getUnit() {
        return unit;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
