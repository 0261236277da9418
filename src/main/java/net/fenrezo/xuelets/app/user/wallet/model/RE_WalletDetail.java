package net.fenrezo.xuelets.app.user.wallet.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of wallet/walletDetails: the balance and one page (10 lines) of the ledger.
 */
public class RE_WalletDetail extends RE_Result {
    public AccountDTO accountDTO;
    public List<M_WalletDetail> walletDetailsDTOList;

    public static class AccountDTO {
        public double amount;
        public double frozenAmount;
    }
}
