/*
 * Resolves host names for OkHttp through HttpDnsResolver and falls back to the system resolver.
 * The system resolver is used directly when HttpDnsResolver is disabled or a default proxy host is
 * set. It is also used when the HTTP DNS answer is empty or the lookup throws.
 */
package net.fenrezo.android.core.http.dns;

import android.net.Proxy;
import android.text.TextUtils;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.core.common.LogManager;

public class HttpDns implements Dns {

    private static final String LOG_TAG = "HttpDns";

    private List<InetAddress> lookupBySystemDNS(String hostname) throws UnknownHostException {
        try {
            return Dns.SYSTEM.lookup(hostname);
        } catch (Exception igore) {
            // Every failure is rewrapped as UnknownHostException, the only checked exception
            // Dns.lookup declares, so callers see a single error type.
            throw new UnknownHostException(igore.getMessage());
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        // 未启用 HttpDNS 或使用了代理时改用系统DNS解析服务
        if(!HttpDnsResolver.enabled || Proxy.getDefaultHost() != null){
            return lookupBySystemDNS(hostname);
        }

        try {
            String ip = HttpDnsResolver.getIpsByHost(hostname);
            if (!TextUtils.isEmpty(ip)) {
                return Arrays.asList(InetAddress.getAllByName(ip));
            }
        } catch (Exception e) {
            LogManager.e(LOG_TAG, e);
        }

        // HttpDNS 无结果或异常时使用系统DNS兜底
        return lookupBySystemDNS(hostname);
    }
}
