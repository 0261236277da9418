/*
 * OkHttp interceptor that shows a short toast on the UI thread when XLLibCoreUtils reports no
 * connection, then passes the request on unchanged.
 */
package net.fenrezo.android.core.http.interceptor;

import android.widget.Toast;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.http.XLApiManager;

/**
 * 类描述：网络连接检测拦截器
 */

public class ConnectionCheckInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!XLLibCoreUtils.isConnect(XLApp.get())) {
            XLApiManager.ready().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(XLApp.get(), "请检查网络连接~", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The request proceeds even when offline, so any failure comes from the network call
        // itself rather than from this check.
        Request request = chain.request();
        return chain.proceed(request);
    }
}
