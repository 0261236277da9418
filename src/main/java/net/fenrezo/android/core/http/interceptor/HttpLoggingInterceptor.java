package net.fenrezo.android.core.http.interceptor;

import b.ab;
import b.t;
import b.z;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.core.BuildConfig;
import net.fenrezo.android.core.http.XLHttpUtils;

/**
 * 类描述：日志打印拦截器
 */
public class HttpLoggingInterceptor implements t {

    @Override
    public ab intercept(a_2 chain) throws IOException {

        z request = chain.a();

        // Release builds skip timing and logging entirely.
        if (!BuildConfig.DEBUG) {
            return chain.a(request);
        }

        // Times the whole remaining call, e.g. t2 - t1 of 250,000,000 ns logs "250ms".
        long t1 = System.nanoTime();

        ab response = chain.a(request);

        long t2 = System.nanoTime();

        long timeDis = TimeUnit.NANOSECONDS.toMillis(t2 - t1);

        XLHttpUtils.log("RESPONSE_INFO-----> " +
                response.b() +
                " " + response.d() +
                " " + response.a().a() +
                " (" + timeDis + "ms)");
        XLHttpUtils.log("RESPONSE_BODY-----> " + XLHttpUtils.getResponseString(response.g()));

        return response;
    }
}
