/*
 * Carries one withdrawal's details through getter and setter pairs. Every value, the amounts and
 * the status included, is a String, so callers must parse numbers before doing arithmetic and
 * compare the status as text.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of drawMoney/getDetail: one withdrawal. dealStatus "1" pending, "4" done, "5" failed.
 */
public class RE_DrawMoneyDetail extends RE_Result {

    /**
     * Name of the account holder the withdrawal is paid to.
     */
    private String accountName;
    private String account;
    /**
     * Amount requested, before the fee; a string as received.
     */
    private String amount;
    private String fee;
    private String realAmount;
    /**
     * Compare with equals on "1", "4" or "5"; any other value matches none of the documented
     * states.
     */
    private String dealStatus;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getDealStatus() {
        return dealStatus;
    }

    public void setDealStatus(String dealStatus) {
        this.dealStatus = dealStatus;
    }
}
