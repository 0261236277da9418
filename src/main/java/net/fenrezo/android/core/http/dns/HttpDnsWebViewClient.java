/*
 * Intercepts WebView resource loads and, when HTTP DNS is enabled, fetches certain static files
 * itself through an address from HttpDnsResolver. Both shouldInterceptRequest overloads follow the
 * same path: an http or https URL that contains .css or ends in .png, .jpg or .gif has its host
 * replaced by the first resolved address, the original host goes in a Host header, and the stream
 * is wrapped in a WebResourceResponse typed by mimeTypeOf. Any other URL, or an IOException,
 * returns null so WebView loads the resource normally; the request overload also handles only GET.
 */
package net.fenrezo.android.core.http.dns;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.msdk.dns.Logger;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class HttpDnsWebViewClient extends WebViewClient {

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        URLConnection connection = null;

        if (!HttpDnsResolver.enabled) {
            return super.shouldInterceptRequest(view, request);
        }

        // Api >= 21 方法
        if (request != null && request.getUrl() != null && request.getMethod().equalsIgnoreCase("get")) {

            String scheme = request.getUrl().getScheme().trim();
            String url_a = request.getUrl().toString();
            Logger.d("url a: " + url_a);

            if (scheme.equalsIgnoreCase("http")
                    || scheme.equalsIgnoreCase("https")) {
                {//判断特定文件
                    // .css is matched anywhere in the URL, so style.css?v=2 qualifies, while
                    // images must end with the extension, so pic.png?x=1 is left to WebView.
                    if (url_a.contains(".css") || url_a.endsWith(".png") || url_a.endsWith(".jpg") || url_a.endsWith(".gif")) {

                        String newUri = "";
                        try {
                            URL url_o = new URL(url_a);
                            connection = url_o.openConnection();
                            String ips = HttpDnsResolver.getIpsByHost(url_o.getHost());
                            if (ips != null) {
                                Logger.d("HttpDns ips are: " + ips + " for host: " + url_o.getHost());
                                if (ips.contains(";")) {
                                    ips = ips.substring(0, ips.indexOf(";"));
                                }
                                newUri = url_a.replaceFirst(url_o.getHost(), ips);
                                Logger.d("newUrl a is: " + newUri);
                                URL newurl = new URL(newUri);
                                connection = newurl.openConnection();
                                // The Host header keeps the original name so the server can pick
                                // the right site although the URL now holds an address.
                                connection.setRequestProperty("Host", url_o.getHost());
                            }
                            // getContentType opens the connection, so a network failure already
                            // throws IOException at this point.
                            Logger.d("ContentType a: " + connection.getContentType());
                            String mimeType = mimeTypeOf(connection, url_a);
                            return new WebResourceResponse(mimeType, mimeType.startsWith("text/") ? "UTF-8" : null, connection.getInputStream());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
        // Returning null tells WebView to perform the request itself.
        return null;
    }

    /**
     * String-only overload: it applies the same filter and address rewrite but, with no request
     * object, has no GET check.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        URLConnection connection = null;

        if (!HttpDnsResolver.enabled) {
            return super.shouldInterceptRequest(view, url);
        }

        // Uri.parse yields a null scheme for a string without one, which this check rejects before
        // trim is called.
        if (!TextUtils.isEmpty(url) && Uri.parse(url).getScheme() != null) {
            String scheme = Uri.parse(url).getScheme().trim();
            Logger.d("url b: " + url);
            if (scheme.equalsIgnoreCase("http")
                    || scheme.equalsIgnoreCase("https")) {
                {//判断特定文件
                    if (url.contains(".css") || url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif")) {

                        String newUri = "";
                        try {
                            URL url_o = new URL(url);
                            connection = url_o.openConnection();
                            String ips = HttpDnsResolver.getIpsByHost(url_o.getHost());
                            if (ips != null) {
                                Logger.d("HttpDns ips are: " + ips + " for host: " + url_o.getHost());
                                if (ips.contains(";")) {
                                    ips = ips.substring(0, ips.indexOf(";"));
                                }
                                newUri = url.replaceFirst(url_o.getHost(), ips);
                                Logger.d("newUrl b is: " + newUri);
                                URL newurl = new URL(newUri);
                                connection = newurl.openConnection();
                                connection.setRequestProperty("Host", url_o.getHost());
                            }
                            Logger.d("ContentType b: " + connection.getContentType());
                            String mimeType = mimeTypeOf(connection, url);
                            return new WebResourceResponse(mimeType, mimeType.startsWith("text/") ? "UTF-8" : null, connection.getInputStream());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        return null;
    }

    /**
     * Takes the type from the response's Content-Type, then from the URL's file name, and
     * otherwise defaults to text/css; parameters are dropped, so "text/css; charset=utf-8" becomes
     * "text/css".
     */
    private static String mimeTypeOf(URLConnection connection, String url) {
        String type = connection.getContentType();
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(url);
        }
        if (type == null) {
            return "text/css";
        }
        int semi = type.indexOf(';');
        return (semi >= 0 ? type.substring(0, semi) : type).trim();
    }
}
