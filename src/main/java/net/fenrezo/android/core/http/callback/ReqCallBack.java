package net.fenrezo.android.core.http.callback;

/**
 * Result of XLCall.request, on the UI thread: the parsed body when the call succeeded (state "1"
 * for an RE_Result), otherwise the server message ("" when there is none).
 */
public interface ReqCallBack<T> {

    void onReqSuccess(T result);

    void onReqFailed(String errorMessage);
}
