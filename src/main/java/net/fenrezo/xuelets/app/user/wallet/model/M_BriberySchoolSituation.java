package net.fenrezo.xuelets.app.user.wallet.model;

/**
 * One opened red envelope of the school: who got it, how much, and when (ms). isBestLuck marks the
 * row shown as the best luck.
 */
public class M_BriberySchoolSituation {
    public String userName;
    public String userHeader;
    public String money;
    public long createTime;
    public boolean isBestLuck;
}
