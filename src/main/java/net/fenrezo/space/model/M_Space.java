/*
 * Serializable bean that pairs a permission key and its display name with the list of role
 * settings it applies to; it has accessors only and no logic.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One permission of a space (publish, comment, browse, ...) with the roles it is given to.
 */
public class M_Space implements Serializable {

    private String actType;
    private String actTypeName;
    /**
     * Declared as ArrayList rather than List, and stays null until set; the getter hands back this
     * same list, so a caller's changes to it reach this object.
     */
    private ArrayList<M_ActConfig> actConfig;

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    public String getActTypeName() {
        return actTypeName;
    }

    public void setActTypeName(String actTypeName) {
        this.actTypeName = actTypeName;
    }

    public ArrayList<M_ActConfig> getActConfig() {
        return actConfig;
    }

    public void setActConfig(ArrayList<M_ActConfig> actConfig) {
        this.actConfig = actConfig;
    }
}
