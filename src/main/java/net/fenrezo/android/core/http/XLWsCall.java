package net.fenrezo.android.core.http;

import net.fenrezo.android.core.http.callback.ReqCallBack;

/**
 * A call over the WebSocket of one path; each answer reaches the callback.
 */
public interface XLWsCall<T> {

    XLWsCall<T> request(ReqCallBack<T> callback);

    boolean isClosed();

    void close();
}
