package net.fenrezo.xuelets.app.user.wallet.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of drawMoney/getFeeRate: the fee is amount × rate, kept within [min, max].
 */
public class RE_DrawFeeRate extends RE_Result implements Serializable {
    public float rate;
    public float min;
    public float max;
}
