/*
 * Profile update response; userHead holds the stored avatar after an avatar change.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_UpdateUserContactInfo extends RE_Result {
    public String userHead;
}
