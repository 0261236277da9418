package net.fenrezo.android.core.http;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.core.http.dns.HttpDns;
import net.fenrezo.android.core.http.interceptor.ConnectionCheckInterceptor;
import net.fenrezo.android.core.http.interceptor.HttpLoggingInterceptor;
import net.fenrezo.android.core.http.interceptor.TokenInterceptor;
import okhttp3.OkHttpClient;

/**
 * Entry of the HTTP layer: getApi turns an interface of @POST/@GET methods into calls, with the
 * base url, headers and common parameters set here. The base url is read at each invocation, so a
 * change applies to the Api instances made before it.
 */
public class XLApiManager {

    private static volatile XLApiManager sInstance;

    volatile String baseUrl = "";
    volatile ICommonParamProvider commonParamProvider;
    final Map<String, String> headers = new ConcurrentHashMap<>();
    final OkHttpClient okHttpClient;
    private OkHttpClient mDownloadClient;
    private final TokenInterceptor mTokenInterceptor = new TokenInterceptor();
    private final Map<String, WebSocketCall> mWebSockets = new HashMap<>();

    public interface ICommonParamProvider {
        List<Parameter> getCommonParamList();
    }

    private XLApiManager() {
        okHttpClient = new OkHttpClient.Builder()
                .dns(new HttpDns())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new ConnectionCheckInterceptor())
                .addInterceptor(mTokenInterceptor)
                .addInterceptor(new HttpLoggingInterceptor())
                .build();
    }

    public static XLApiManager ready() {
        if (sInstance == null) {
            synchronized (XLApiManager.class) {
                if (sInstance == null) {
                    sInstance = new XLApiManager();
                }
            }
        }
        return sInstance;
    }

    public XLApiManager baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public XLApiManager setLoginHandler(TokenInterceptor.ILoginHandler loginHandler) {
        mTokenInterceptor.setLoginHandler(loginHandler);
        return this;
    }

    public XLApiManager setCommonParamProvider(ICommonParamProvider provider) {
        this.commonParamProvider = provider;
        return this;
    }

    /**
     * Sent with every request of getApi; a null value is not sent.
     */
    public XLApiManager addHeader(String name, String value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getApi(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                ApiMethod apiMethod = new ApiMethod(XLApiManager.this, method, args);
                if (method.getReturnType() == XLWsCall.class) {
                    return webSocket(apiMethod);
                }
                return new ApiCall<>(XLApiManager.this, apiMethod);
            }
        });
    }

    /**
     * One socket a path: the open one is reused, and the invocation's parameters are queued on it.
     */
    private synchronized WebSocketCall webSocket(ApiMethod apiMethod) {
        WebSocketCall call = mWebSockets.get(apiMethod.path);
        if (call == null || call.isClosed()) {
            call = new WebSocketCall<>(this, apiMethod);
            mWebSockets.put(apiMethod.path, call);
        }
        call.setArgs(apiMethod);
        return call;
    }

    synchronized void removeWs(String path) {
        mWebSockets.remove(path);
    }

    /**
     * Downloads url into path. autoResume continues a file already at path (Range request) and
     * keeps a partial file on failure. callback may be null or an XLApiProgressCallback; it runs
     * on the UI thread.
     */
    public XLCall<File> downloadFile(String url, String path, boolean autoResume, XLApiCallback<File> callback) {
        DownloadCall call = new DownloadCall(this, url, path, autoResume);
        call.enqueue(callback);
        return call;
    }

    /**
     * Downloads skip the token and logging interceptors, which read the whole body as text.
     */
    synchronized OkHttpClient downloadClient() {
        if (mDownloadClient == null) {
            OkHttpClient.Builder builder = okHttpClient.newBuilder();
            builder.interceptors().clear();
            mDownloadClient = builder.addInterceptor(new ConnectionCheckInterceptor()).build();
        }
        return mDownloadClient;
    }

    public void runOnUiThread(Runnable runnable) {
        XLExecutor.runOnUiThread(runnable);
    }
}
