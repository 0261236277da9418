package net.fenrezo.xuelets.app.user.wallet.model;

/**
 * One wallet ledger line. relateType: 1 lucky money, 2 withdrawal, 3 phone top-up, 4 reimbursement;
 * relateId is the withdrawal or top-up it belongs to. money is positive for income and negative
 * for spending. createTime (ms) is also the paging cursor.
 */
public class M_WalletDetail {
    public int relateType;
    public String relateId;
    public long createTime;
    public String title;
    public double money;
}
