/*
 * Inspects successful responses on their way back through the chain and reports them to a
 * registered ILoginHandler. The body is read into a string and parsed as RE_Result. A state of
 * "-1" schedules handleTokenExpired on the UI thread, and every parsed result is passed to
 * handlePermission with its usable value on the calling thread. Without a handler, successful
 * bodies are still read and parsed but nothing is reported.
 */
package net.fenrezo.android.core.http.interceptor;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLHttpUtils;

/**
 * 类描述：token拦截器，responseBody中state=-1时
 * 表示token过期，需要返回重新登录
 */
public class TokenInterceptor implements Interceptor {

    private static final String TOKEN_EXPIRED = "-1";

    /**
     * Set through setLoginHandler; while it is null neither callback fires.
     */
    private ILoginHandler mLoginHandler;

    public ILoginHandler getLoginHandler() {
        return mLoginHandler;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // Only responses passing isSuccessful() are read and parsed. All others are returned untouched.
        if (response.isSuccessful()) {

            String value = XLHttpUtils.getResponseString(response.body());

            RE_Result result = null;
            if (!TextUtils.isEmpty(value)) {
                // An empty body leaves result null, so neither callback runs for that response.
                result = JsonUtil.jsonToObject(value, RE_Result.class);
            }

            if (mLoginHandler != null && result != null && TOKEN_EXPIRED.equals(result.getState())) {
                XLApiManager.ready().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoginHandler.handleTokenExpired();
                    }
                });
            }

            if (mLoginHandler != null && result != null) {
                mLoginHandler.handlePermission(result.getUsable());
            }
        }

        return response;
    }

    public interface ILoginHandler {
        void handleTokenExpired();
        void handlePermission(String usable);
    }

    public void setLoginHandler(ILoginHandler loginHandler) {
        this.mLoginHandler = loginHandler;
    }
}
