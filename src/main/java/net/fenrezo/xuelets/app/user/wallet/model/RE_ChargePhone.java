package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of mobileCharge/saveCharge: isCharge "1" charging, "0" failed, "3" wrong pay password;
 * relateId is the top-up order.
 */
public class RE_ChargePhone extends RE_Result {

    private String isCharge;
    private String relateId;

    public String getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }
}
