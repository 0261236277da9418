/*
 * Holds one phone top-up's status, mobile number and amount in String fields behind getters and
 * setters; compare the status as text.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of mobileCharge/getChargeDetail: status "1" pending, "4" done, "5" failed.
 */
public class RE_MobileCharge extends RE_Result {

    /**
     * "1", "4" or "5" as a string; compare it with equals, not as a number.
     */
    private String status;
    private String mobile;
    private String amount;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
