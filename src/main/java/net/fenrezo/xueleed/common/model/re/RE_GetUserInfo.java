/*
 * RE_Result subclass that carries one M_User, null until setUser is called.
 */
package net.fenrezo.xueleed.common.model.re;

import net.fenrezo.android.common.login.model.M_User;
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
