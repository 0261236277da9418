/*
 * Base of every call the manager makes. newCall builds the Request once through createRequest and
 * marks the call as executed; then execute runs it on the caller's thread, or enqueue hands it to
 * OkHttp, and both pass the response through parseResponse. Subclasses such as DownloadCall change
 * the client, the request and the parsing by overriding those three hooks. Results, failures and
 * progress reach the caller through runOnUiThread, and each delivery checks canceled again when it
 * runs, so cancel also stops callbacks already posted.
 */
package net.fenrezo.android.core.http;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.core.cache.XLCacheManager;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;
import net.fenrezo.android.core.http.converter.ResponseConverter;
import net.fenrezo.android.core.http.converter.StringConverter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Runs an ApiMethod over OkHttp: the signed fields (ParamSignUtils) go as a form, as multipart
 * when a File or byte[] parameter is present, or in the query of a GET. The answer is parsed on
 * the OkHttp thread, a successful RE_Result of a @Cache method is written to XLCacheManager, and
 * the callback runs on the UI thread. A canceled call reports nothing.
 */
abstract class OKHttpCall<T> implements XLCall<T> {

    /**
     * Media type of the File and byte[] parts.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Package-visible so subclasses can reach the manager's clients.
     */
    final XLApiManager apiManager;
    private final ApiMethod apiMethod;
    private final StringConverter stringConverter = new StringConverter();

    /**
     * rawCall and executed are guarded by this. canceled is volatile because the OkHttp and UI
     * threads read it without the lock.
     */
    private Call rawCall;
    private boolean executed;
    private volatile boolean canceled;

    OKHttpCall(XLApiManager apiManager, ApiMethod apiMethod) {
        this.apiManager = apiManager;
        this.apiMethod = apiMethod;
    }

    OkHttpClient client() {
        return apiManager.okHttpClient;
    }

    Request createRequest(XLApiCallback<T> callback) {
        // signParams runs again on every createRequest, including each rawRequest made before
        // execution.
        List<Parameter> params = ParamSignUtils.signParams(apiMethod.dealtParameters, apiMethod.apiType, apiManager.commonParamProvider);
        // The path is appended to the base url as it stands, so one of the two must carry the
        // joining slash.
        String url = apiMethod.baseUrl + apiMethod.path;
        Request.Builder builder = new Request.Builder();
        // Headers are set with header(), so each name carries one value. The map is read at build
        // time, so later changes affect only calls built after them.
        for (Map.Entry<String, String> header : apiManager.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }

        // A GET puts every signed parameter into the query through StringConverter; it never has a
        // body, so it gets no upload progress.
        if (ApiMethod.METHOD_GET.equals(apiMethod.httpMethod)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Parameter p : params) {
                urlBuilder.addQueryParameter(p.getKey(), stringConverter.convert(p.getValue()));
            }
            return builder.url(urlBuilder.build()).get().build();
        }

        boolean multipart = false;
        for (Parameter p : params) {
            // Any parameter whose isNeedSign is false switches the whole body to multipart; each
            // part's kind is then chosen by the type of its value.
            multipart |= !p.isNeedSign();
        }
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Parameter p : params) {
                Object value = p.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    // The file is read from disk when OkHttp writes the body, so it must still
                    // exist when the call runs, not only when it is built.
                    multipartBuilder.addFormDataPart(p.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
                } else if (value instanceof byte[]) {
                    // A byte[] part has no file name of its own, so the parameter name is used as
                    // its filename.
                    multipartBuilder.addFormDataPart(p.getKey(), p.getKey(), new ByteBody(OCTET_STREAM, (byte[]) value));
                } else {
                    multipartBuilder.addFormDataPart(p.getKey(), stringConverter.convert(value));
                }
            }
            body = multipartBuilder.build();
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Parameter p : params) {
                formBuilder.add(p.getKey(), stringConverter.convert(p.getValue()));
            }
            body = formBuilder.build();
        }
        // Only POST bodies are wrapped; a progress callback on a GET gets no upload reports.
        if (callback instanceof XLApiProgressCallback) {
            body = new ProgressRequestBody(body, (XLApiProgressCallback<T>) callback);
        }
        return builder.url(url).post(body).build();
    }

    /**
     * Runs on the calling thread (the OkHttp thread for enqueue).
     */
    @SuppressWarnings("unchecked")
    T parseResponse(Response response, XLApiCallback<T> callback) throws IOException {
        // A non-2xx status fails before the body is read, so error pages never reach the
        // converter.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        String text = response.body().string();
        // A String response type gets the raw text. Any other type goes through a
        // ResponseConverter built for the method's generic return argument.
        T result = apiMethod.responseType == String.class
                ? (T) text : new ResponseConverter<T>(apiMethod.responseType).convert(text);
        // Only an RE_Result whose state is "1", from a method with @Cache, is stored. Other
        // results, or a conversion that throws, leave the earlier entry in place. Because this
        // runs in parseResponse, execute writes the cache too.
        if (apiMethod.cacheKey != null && result instanceof RE_Result
                && "1".equals(((RE_Result) result).getState())) {
            XLCacheManager.put(apiMethod.cacheKey, (RE_Result) result);
        }
        return result;
    }

    /**
     * Each call is single-use: a second execute or enqueue throws IllegalStateException, which
     * execute turns into an empty response and enqueue into a failure callback. If cancel ran
     * first, the new OkHttp call is canceled at once, so it fails instead of running.
     */
    private synchronized Call newCall(XLApiCallback<T> callback) {
        if (executed) {
            throw new IllegalStateException("Already executed.");
        }
        executed = true;
        rawCall = client().newCall(createRequest(callback));
        if (canceled) {
            rawCall.cancel();
        }
        return rawCall;
    }

    @Override
    public XLResponse<T> execute() {
        try {
            // HTTP errors, parse errors and a second use are all logged and give an XLResponse
            // with a null body, so a null body is the only sign of failure.
            Response response = newCall(null).execute();
            try {
                return new XLResponse<>(parseResponse(response, null));
            } finally {
                // Closing in finally frees the connection even when parsing throws.
                response.close();
            }
        } catch (IOException | RuntimeException e) {
            XLHttpUtils.log(e);
            return new XLResponse<>(null);
        }
    }

    @Override
    public void enqueue(final XLApiCallback<T> callback) {
        Call call;
        try {
            // The request is built and signed here on the caller's thread. A malformed url throws
            // IllegalArgumentException, which is delivered as a failure instead of propagating.
            call = newCall(callback);
        } catch (RuntimeException e) {
            deliverFailure(callback, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final T result;
                try {
                    // Parsing runs on the OkHttp thread, so conversion and the cache write don't
                    // block the UI. Any exception, not only IOException, becomes a failure.
                    result = parseResponse(response, callback);
                } catch (Exception e) {
                    deliverFailure(callback, e);
                    return;
                } finally {
                    response.close();
                }
                apiManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // canceled is read when the runnable runs, not when it is posted, so a
                        // cancel between parsing and delivery still suppresses the callback. A
                        // null callback is allowed: the call runs and the result is dropped.
                        if (!canceled && callback != null) {
                            callback.onSuccess(OKHttpCall.this, new XLResponse<>(result));
                        }
                    }
                });
            }
        });
    }

    private void deliverFailure(final XLApiCallback<T> callback, final Throwable t) {
        // The failure is logged even for a canceled call, since the check guards only the
        // callback.
        XLHttpUtils.log(t);
        apiManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!canceled && callback != null) {
                    callback.onFailure(OKHttpCall.this, t);
                }
            }
        });
    }

    /**
     * Package-visible so DownloadCall can report from its download loop. Callers pass a non-null
     * callback.
     */
    void deliverProgress(final XLApiProgressCallback<T> callback, final long current, final long total, final boolean done) {
        apiManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    callback.onProgress(current, total, done);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // The flag is set before the lock is taken, so either a newCall running at the same moment
        // sees it and cancels the call it just made, or this block sees the stored rawCall. The
        // OkHttp cancel runs outside the lock.
        canceled = true;
        Call call;
        synchronized (this) {
            call = rawCall;
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public synchronized Request rawRequest() {
        // Before execution this builds a request that is not stored, so each call builds and signs
        // again. The null callback means no progress wrapper is added.
        return rawCall != null ? rawCall.request() : createRequest(null);
    }

    /**
     * Reports the bytes of the body written, one report for each percent and one at the end.
     */
    private class ProgressRequestBody extends RequestBody {

        private final RequestBody delegate;
        private final XLApiProgressCallback<T> callback;

        ProgressRequestBody(RequestBody delegate, XLApiProgressCallback<T> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // An unknown length (-1) becomes 0, which makes every percent -1 and done false, so no
            // progress is reported at all.
            final long total = Math.max(contentLength(), 0);
            BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
                long written;
                long lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Bytes are counted only after the delegate write returns, so a write that
                    // throws is not reported.
                    super.write(source, byteCount);
                    written += byteCount;
                    // With a known total the percent stays between 0 and 100: 9,999 of 10,000
                    // bytes gives 99, and the final byte gives 100 with done set.
                    long percent = total > 0 ? written * 100 / total : -1;
                    boolean done = total > 0 && written >= total;
                    if (percent != lastPercent || done) {
                        lastPercent = percent;
                        deliverProgress(callback, written, total, done);
                    }
                }
            });
            delegate.writeTo(progressSink);
            // Flushing pushes the buffered tail into the counting sink; without it the last bytes
            // would stay in the Okio buffer and the final report would not fire.
            progressSink.flush();
        }
    }
}
