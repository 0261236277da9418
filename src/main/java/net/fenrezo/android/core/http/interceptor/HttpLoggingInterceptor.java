/*
 * In debug builds, times each call and logs status code, message, URL, elapsed milliseconds and
 * body through XLHttpUtils; release builds pass requests straight through.
 */
package net.fenrezo.android.core.http.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.core.BuildConfig;
import net.fenrezo.android.core.http.XLHttpUtils;

/**
 * 类描述：日志打印拦截器
 */
public class HttpLoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        if (!BuildConfig.DEBUG) {
            return chain.proceed(request);
        }

        long t1 = System.nanoTime();

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();

        // The time covers the rest of the chain and the network exchange; toMillis truncates, so
        // 153,900,000 ns logs as 153ms.
        long timeDis = TimeUnit.NANOSECONDS.toMillis(t2 - t1);

        XLHttpUtils.log("RESPONSE_INFO-----> " +
                response.code() +
                " " + response.message() +
                " " + response.request().url() +
                " (" + timeDis + "ms)");
        XLHttpUtils.log("RESPONSE_BODY-----> " + XLHttpUtils.getResponseString(response.body()));

        return response;
    }
}
