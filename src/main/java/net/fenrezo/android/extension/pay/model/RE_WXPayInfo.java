package net.fenrezo.android.extension.pay.model;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.extension.pay.wxpay.WXPayModel;

/**
 * Response of pay/wxpay: the WeChat payment request parameters.
 */
public class RE_WXPayInfo extends RE_Result {

    public WXPayModel orderInfoJson;
}
