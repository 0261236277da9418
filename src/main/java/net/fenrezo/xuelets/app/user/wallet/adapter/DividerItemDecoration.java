package net.fenrezo.xuelets.app.user.wallet.adapter;

import android.content.Context;

/**
 * The common list divider (common/widget/xrecyclerview), as the wallet's lists use it.
 */
public class DividerItemDecoration extends net.fenrezo.android.common.widget.xrecyclerview.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public DividerItemDecoration setLeftMargin(boolean leftMargin) {
        super.setLeftMargin(leftMargin);
        return this;
    }
}
