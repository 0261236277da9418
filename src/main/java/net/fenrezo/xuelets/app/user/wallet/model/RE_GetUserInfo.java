/*
 * Response type that adds a single M_User to RE_Result, read through getUser and set through
 * setUser.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetUserInfo extends RE_Result {

    private M_User user;

    public M_User getUser() {
        return user;
    }

    public void setUser(M_User user) {
        this.user = user;
    }
}
