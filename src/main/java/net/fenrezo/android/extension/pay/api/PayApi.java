/*
 * Declares the payment endpoints as POST calls with @Param fields, each returning an XLCall of a
 * typed response. createOrder yields a RE_CreateOrderInfo carrying payCode, and the other three
 * calls take that payCode to fetch payment parameters for either SDK or query the pay result.
 */
package net.fenrezo.android.extension.pay.api;

import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.extension.pay.model.RE_AlipayInfo;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.android.extension.pay.model.RE_PayResult;
import net.fenrezo.android.extension.pay.model.RE_WXPayInfo;

public interface PayApi {
    /**
     * Interface fields are implicitly static final, so this instance is obtained once from
     * XLApiManager when PayApi is first initialized.
     */
    PayApi ready = XLApiManager.ready().getApi(PayApi.class);


    @POST("pay/createOrder")
    XLCall<RE_CreateOrderInfo> createOrder(@Param("studentId") String studentId,
                                           @Param("productionId") String productionId,
                                           @Param("type") String payType,
                                           @Param("priceId") String priceId);


    /**
     * 获取微信支付参数
     *
     * @param payCode -> 订单唯一号
     */
    @POST("pay/wxpay")
    XLCall<RE_WXPayInfo> getWXPayInfo(@Param("payCode") String payCode);

    /**
     * 支付宝支付用的加密字符串
     *
     * @param payCode -> 订单唯一号
     */
    @POST("pay/alipay")
    XLCall<RE_AlipayInfo> getAlipayInfo(@Param("payCode") String payCode);

    @POST("pay/ispaied")
    XLCall<RE_PayResult> getPayResult(@Param("payCode") String payCode);
}
