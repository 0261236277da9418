/*
 * Contract for one API call, offering a callback request, a synchronous execute, a queued enqueue,
 * cancellation, state queries and the underlying OkHttp Request.
 */
package net.fenrezo.android.core.http;

import okhttp3.Request;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.XLApiCallback;

public interface XLCall<T> {

    XLCall<T> request(ReqCallBack<T> callback);

    XLResponse<T> execute();

    void enqueue(XLApiCallback<T> callback);

    void cancel();

    boolean isExecuted();

    boolean isCanceled();

    Request rawRequest();
}
