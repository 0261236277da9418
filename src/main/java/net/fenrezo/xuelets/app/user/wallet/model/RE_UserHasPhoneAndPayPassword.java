package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of payPassword/userHasPhoneAndPassword: "1" when the user has a bound mobile or a pay
 * password.
 */
public class RE_UserHasPhoneAndPayPassword extends RE_Result {
    public String isExistPhone;
    public String isExistPassword;
}
