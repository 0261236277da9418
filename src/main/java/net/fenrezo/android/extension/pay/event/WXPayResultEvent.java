package net.fenrezo.android.extension.pay.event;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * RxBus event carrying WeChat's answer to a payment (errCode 0 paid, -1 error, -2 cancelled) to
 * the paying screen.
 */
public class WXPayResultEvent {

    public BaseResp resp;

    public WXPayResultEvent(BaseResp resp) {
        this.resp = resp;
    }
}
