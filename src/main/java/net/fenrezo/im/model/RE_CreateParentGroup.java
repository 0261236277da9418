/*
 * Response to creating a parent group, giving the new group's id.
 */
package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CreateParentGroup extends RE_Result {
    public String groupId;
}
