package net.fenrezo.android.extension.pay.wxpay;

import java.io.Serializable;

/**
 * The parameters of a WeChat payment request, as the server signs them.
 */
public class WXPayModel implements Serializable {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packageValue;
    public String sign;
}
