package net.fenrezo.space.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * space/getManageConfig: the management settings of a space.
 */
public class RE_ManageConfig extends RE_Result {

    private ManageConfig space;

    public ManageConfig getSpace() {
        return space;
    }

    public void setSpace(ManageConfig space) {
        this.space = space;
    }
}
