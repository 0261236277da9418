package net.fenrezo.xuelets.app.user.wallet.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of drawMoney/getHistoryAccount: the accounts earlier withdrawals went to, latest first.
 */
public class RE_GetDrawHistoryAccount extends RE_Result {
    public List<Account> accountList;

    public static class Account {
        public String account;
        public String accountName;
    }
}
