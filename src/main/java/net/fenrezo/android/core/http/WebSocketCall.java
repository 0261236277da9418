/*
 * Wraps one OkHttp WebSocket for a single API path. setArgs queues JSON-encoded parameters, and
 * request stores the callback and either opens the socket or sends the queue. onOpen also sends
 * whatever was queued before the connection came up. Incoming text is converted to the response
 * type on the socket thread and delivered on the UI thread through apiManager. The state only
 * moves forward, from IDLE to OPEN to CLOSE, and a closed call cannot be reopened.
 */
package net.fenrezo.android.core.http;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.converter.ResponseConverter;

public class WebSocketCall<T> implements XLWsCall<T> {

    /**
     * Held weakly so this call does not keep the caller's callback alive; every delivery checks
     * both the reference and its target.
     */
    private WeakReference<ReqCallBack<T>> callback;
    private final XLApiManager apiManager;

    /**
     * Volatile because listener callbacks run on OkHttp's threads while request and close may run
     * on the caller's thread.
     */
    private volatile SocketState mSocketState = SocketState.IDLE;
    private String mPath;
    private Type responseType;
    private String baseUrl;
    /**
     * FIFO of JSON payloads waiting to be sent; setArgs and send are both synchronized to guard
     * it.
     */
    private LinkedList<String> messageContent = new LinkedList<>();
    private WebSocket mWebSocket;

    private WebSocketListener mWebSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // The state must be OPEN before send runs, or its loop would exit without sending the
            // payloads queued while connecting.
            mSocketState = SocketState.OPEN;
            Log.e("WebSocketCall", "onOpen ");
            send();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            Log.e("WebSocketCall", "receive " + text);
            final Object converted =
                    new ResponseConverter<T>(responseType).convert(text);
            apiManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && callback.get() != null) {
                        // A text that cannot be converted is reported as a failure with an empty
                        // message.
                        if (converted == null) {
                            callback.get().onReqFailed("");
                            return;
                        }
                        // An RE_Result whose state is "0" counts as a failure; for example, state
                        // "0" calls onReqFailed, while "1" or an empty state calls onReqSuccess.
                        if (converted instanceof RE_Result) {
                            RE_Result result = (RE_Result) converted;
                            if (!TextUtils.isEmpty(result.getState()) &&
                                    result.getState().equals("0")) {
                                callback.get().onReqFailed("");
                                return;
                            }
                        }

                        callback.get().onReqSuccess((T) converted);
                    }
                }
            });

        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.e("WebSocketCall", "onFailure ");
            // Closes first so the state is already CLOSE when the callback hears of the failure.
            close();
            t.printStackTrace();
            apiManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && callback.get() != null) {
                        callback.get().onReqFailed("");
                    }
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Log.e("WebSocketCall", "onClosing ");
            // Answers the peer's close with normal closure code 1000 to finish the closing
            // handshake.
            webSocket.close(1000, null);
            afterClose();
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.e("WebSocketCall", "onClosed ");
            // afterClose has already run in onClosing; a completed close is still reported to the
            // callback as a failure.
            afterClose();
            apiManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && callback.get() != null) {
                        callback.get().onReqFailed("");
                    }
                }
            });
        }
    };

    WebSocketCall(XLApiManager apiManager, ApiMethod apiMethod) {
        this.apiManager = apiManager;
        this.mPath = apiMethod.path;
        this.responseType = apiMethod.responseType;
        this.baseUrl = apiMethod.baseUrl;
    }

    @Override
    public XLWsCall<T> request(ReqCallBack<T> callback) {
        // Each request replaces the earlier callback, so only the latest caller receives messages.
        this.callback = new WeakReference<>(callback);
        // When IDLE, sending waits for onOpen; in the CLOSE state, open throws.
        if (mSocketState != SocketState.OPEN) {
            this.open();
        } else {
            this.send();
        }
        return this;
    }

    /**
     * Shared by close and the listener: marks the call closed and asks the manager to remove the
     * entry for mPath.
     */
    private void afterClose() {
        mSocketState = SocketState.CLOSE;
        apiManager.removeWs(mPath);
    }

    @Override
    public boolean isClosed() {
        return mSocketState == SocketState.CLOSE;
    }

    @Override
    public void close() {
        // mWebSocket is null if the socket was never opened; the state still becomes CLOSE.
        if (mWebSocket != null) {
            mWebSocket.close(1000, null);
        }
        afterClose();
    }

    /**
     * Appends the common parameters to the method's own list and builds a map from the result, so
     * a common parameter with the same key wins; for example, a method "id"=1 and a common "id"=2
     * give {"id":2}.
     */
    private String buildParams(ApiMethod api) {
        List<Parameter> parameters = api.dealtParameters;
        XLApiManager.ICommonParamProvider provider = apiManager.commonParamProvider;
        // A null provider and a null list both mean no common parameters.
        List<Parameter> commonParams = provider == null ? new ArrayList<Parameter>() : (provider.getCommonParamList() == null ? new ArrayList<Parameter>() : provider.getCommonParamList());
        parameters.addAll(commonParams);
        Map<String, Object> params = new HashMap<>();
        for (Parameter parameter : parameters) {
            params.put(parameter.getKey(), parameter.getValue());
        }
        return JsonUtil.objectToJson(params);
    }

    private Request buildRequest() {
        return new Request.Builder()
                .url(baseUrl + mPath)
                .build();
    }

    // Sends queued messages while the socket is open
    private synchronized void send() {
        // Messages stay queued if the state leaves OPEN mid-loop; empty payloads are dropped
        // without being sent.
        while (mSocketState == SocketState.OPEN && messageContent.size() > 0) {
            String msg = messageContent.removeFirst();
            if (!TextUtils.isEmpty(msg)) {
                Log.e("WebSocketCall", "send " + msg);
                mWebSocket.send(msg);
            }
        }
    }

    private void open() {
        if (mSocketState != SocketState.IDLE) {
            throw new RuntimeException("this webSocket closed");
        }
        // A second request before onOpen reuses the pending socket instead of opening another.
        if (mWebSocket == null) {
            mWebSocket = apiManager.okHttpClient.newWebSocket(buildRequest(), mWebSocketListener);
        }
    }

    synchronized void setArgs(ApiMethod apiMethod) {
        // Only queues the payload; it goes out on the next request while open, or in onOpen.
        messageContent.addLast(buildParams(apiMethod));
    }

    private enum SocketState {
        IDLE,
        OPEN,
        CLOSE;
    }
}
