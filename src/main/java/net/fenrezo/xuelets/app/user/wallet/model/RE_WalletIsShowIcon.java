package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of redenvelope/isShowIcon: whether the lucky-money button shows.
 */
public class RE_WalletIsShowIcon extends RE_Result {
    public boolean show;
}
