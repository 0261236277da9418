/*
 * Event object describing a change to a member, with type holding one of the four TYPE_ constants.
 */
package net.fenrezo.xueleed.user.event;

import java.io.Serializable;

import net.fenrezo.xueleed.user.model.M_Member;

public class UpdateMemBerInfoEvent implements Serializable {
    public static final int TYPE_RESTORE = 0;
    public static final int TYPE_LEAVE = 1;
    public static final int TYPE_UPDATE = 2;
    public static final int TYPE_ADD = 3;

    public M_Member mM_member;
    public int type;

    /**
     * Leaves mM_member null, so receivers must check it before use.
     */
    public UpdateMemBerInfoEvent(int type) {
        this.type = type;
    }

    public UpdateMemBerInfoEvent(M_Member M_member, int type) {
        mM_member = M_member;
        this.type = type;
    }
}
