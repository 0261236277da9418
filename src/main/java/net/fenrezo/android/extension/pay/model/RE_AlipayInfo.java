package net.fenrezo.android.extension.pay.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Response of pay/alipay: the signed order string handed to Alipay.
 */
public class RE_AlipayInfo extends RE_Result {

    public String orderInfo;
}
