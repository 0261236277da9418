package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of payPassword/saveUserPassword: isSetup "1" when the password was saved.
 */
public class RE_ChangePayPassword extends RE_Result {
    public String isSetup;
}
