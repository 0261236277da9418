/*
 * Binds each M_WalletDetail to an item_wallet_detail row with its title, a full date and time, and
 * a signed, colored amount.
 */
package net.fenrezo.xuelets.app.user.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.wallet.model.M_WalletDetail;

/**
 * The wallet's ledger: what each line was, when, and the money in (green, "+") or out (red).
 */
public class MyWalletAdapter extends EfficientRecyclerAdapter<M_WalletDetail> {

    public MyWalletAdapter(List<M_WalletDetail> details) {
        super(R.layout.item_wallet_detail, WalletDetailViewHolder.class, details);
    }

    public class WalletDetailViewHolder extends EfficientViewHolder<M_WalletDetail> {

        public WalletDetailViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_WalletDetail detail) {
            ((TextView) findViewByIdEfficient(R.id.tv_wallet_detail_title)).setText(detail.title);
            ((TextView) findViewByIdEfficient(R.id.tv_wallet_detail_time)).setText(DateTimeUtil.longToDateStr(detail.createTime, "yyyy-MM-dd HH:mm"));
            TextView money = findViewByIdEfficient(R.id.tv_wallet_detail_money);
            // %.2f rounds to cents and keeps the minus sign itself: 12.5 gives "+12.50", -3 gives
            // "-3.00", and 0 gives "0.00" with no sign.
            money.setText(String.format("%s%.2f", detail.money > 0 ? "+" : "", detail.money));
            // Opaque ARGB colors; only a positive amount is green, so zero shows red like an
            // expense.
            money.setTextColor(detail.money > 0 ? 0xFF43A047 : 0xFFE53935);
        }
    }
}
