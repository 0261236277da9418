package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of drawMoney/apply: result "1" or "2" accepted (id is the withdrawal), "3" wrong pay
 * password.
 */
public class RE_ApplyDrawMoney extends RE_Result {
    public String result;
    public String id;
}
