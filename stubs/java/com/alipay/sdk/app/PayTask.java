// Stand-in for the Alipay SDK's PayTask. Maven Central serves that SDK
// (com.alipay.sdk:alipaysdk-android 15.8.40, with the same PayTask(Activity) and payV2), but it
// pays through Alipay's app and servers, and billing answers unpaid here whatever is served: payV2
// answers resultStatus "4000" (the order was not paid). The cashier that answers can be replaced,
// which only tests do.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Answers one payment request with Alipay's result map (resultStatus, memo, result). */
    public interface Cashier {
        Map<String, String> pay(String orderInfo);
    }

    /** Status Alipay gives for an order that was not paid. */
    public static final String STATUS_NOT_PAID = "4000";

    private static final Cashier UNPAID = new Cashier() {
        @Override
        public Map<String, String> pay(String orderInfo) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", STATUS_NOT_PAID);
            result.put("memo", "支付未完成");
            result.put("result", "");
            return result;
        }
    };

    private static volatile Cashier sCashier = UNPAID;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Runs off the main thread, as with the real SDK. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        return sCashier.pay(orderInfo);
    }

    /** Replaces the cashier; null puts back the unpaid one. */
    public static void setCashier(Cashier cashier) {
        sCashier = cashier == null ? UNPAID : cashier;
    }
}
