// Stand-in for Tencent HttpDNS (MSDK DNS Android SDK, com.tencent.msdk.dns). Tencent Cloud's
// HTTPDNS SDK is listed as io.github.dnspod:httpdns-sdk, but none of its versions (4.11.0-intl,
// 4.9.1) resolves from Maven Central here, and it needs Tencent's DNS servers. It resolves through
// the system resolver (InetAddress) and answers in the SDK's form: the addresses joined with ';',
// or "" when the host can't be resolved.
package com.tencent.msdk.dns;

import android.content.Context;

import java.net.InetAddress;

public class MSDKDnsResolver {

    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Logger.d("MSDKDnsResolver init");
    }

    public String getAddrByName(String host) {
        StringBuilder addrs = new StringBuilder();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (addrs.length() > 0) {
                    addrs.append(';');
                }
                addrs.append(address.getHostAddress());
            }
        } catch (Exception e) {
            Logger.d("getAddrByName failed for " + host + ": " + e);
            return "";
        }
        return addrs.toString();
    }
}
