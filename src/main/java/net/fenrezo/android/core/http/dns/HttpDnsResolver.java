/*
 * Holds the global HTTP DNS switch that HttpDns and HttpDnsWebViewClient check, and wraps lookups
 * through MSDKDnsResolver; init sets up the SDK with the application context and stores the
 * switch.
 */
package net.fenrezo.android.core.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.msdk.dns.MSDKDnsResolver;

public class HttpDnsResolver {

    public static boolean enabled = false;

    /**
     * 获取 host 对应的第一个 IP
     *
     * @return IP，无结果时为 null
     */
    static String getIpsByHost(String host) {
        String addrs_str = MSDKDnsResolver.getInstance().getAddrByName(host);
        String addr = null;
        if (!TextUtils.isEmpty(addrs_str)) {
            // An answer of "a;b" yields "a"; a null or empty answer, or one that is only
            // separators, yields null.
            String[] addrs = addrs_str.split(";");
            if (addrs.length > 0) {
                addr = addrs[0];
            }
        }
        return addr;
    }

    public static void init(Context appCtx, boolean enabled) {
        MSDKDnsResolver.getInstance().init(appCtx);
        HttpDnsResolver.enabled = enabled;
    }
}
