/*
 * Adapts OKHttpCall's asynchronous callbacks to a ReqCallBack. request picks a progress-aware
 * adapter when the callback is a ReqUploadCallBack, otherwise a plain one, and both send transport
 * failures to onFailure and responses to onSuccess. onSuccess treats a null body as failure. For
 * an RE_Result body it may show a toast, then reports success only when state is "1". Any other
 * body type is passed straight to onReqSuccess.
 */
package net.fenrezo.android.core.http;

import android.text.TextUtils;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;

class ApiCall<T> extends OKHttpCall<T> {

    ApiCall(XLApiManager apiManager, ApiMethod apiMethod) {
        super(apiManager, apiMethod);
    }

    /**
     * The Throwable is dropped and the caller only gets an empty message; an exception thrown by
     * the callback is logged, not propagated.
     */
    private void onFailure(ReqCallBack<T> callBack) {
        if (callBack != null) {
            try {
                callBack.onReqFailed("");
            }
            catch (Exception e) {
                XLHttpUtils.log(e);
            }
        }
    }

    private void onSuccess(ReqCallBack<T> callBack, XLResponse<T> response) {

        if (callBack != null) {
            T t = response.body();
            // This onReqFailed call sits outside the try, so an exception from it is not caught
            // here.
            if (t == null) {
                callBack.onReqFailed("");
                return;
            }
            // Set just before each delivery so that an exception thrown by the caller's own
            // callback does not trigger a second onReqFailed; only a failure before delivery, such
            // as in the toast or getters, falls back to onReqFailed("").
            boolean delivered = false;
            try {
                if (t instanceof RE_Result) {
                    RE_Result re_result = (RE_Result) t;
                    // The toast is independent of state: a body with state "1" plus an error code
                    // and message both shows the toast and succeeds.
                    if (!TextUtils.isEmpty(re_result.getErrorCode())
                            && !TextUtils.isEmpty(re_result.getMessage())) {
                        XLLibCoreUtils.toastBottom(XLApp.get().getApplicationContext(), re_result.getMessage());
                    }
                    String state = re_result.getState();
                    // For example, state "1" gives onReqSuccess, while "0", an empty string or
                    // null gives onReqFailed with the server message.
                    if (!TextUtils.isEmpty(state) && state.equals("1")) {
                        delivered = true;
                        callBack.onReqSuccess(t);
                    }
                    else {
                        delivered = true;
                        callBack.onReqFailed(re_result.getMessage());
                    }
                }
                else {
                    delivered = true;
                    callBack.onReqSuccess(t);
                }
            }
            catch (Exception e) {
                XLHttpUtils.log(e);
                if (!delivered) {
                    // This fallback call is outside the try, so an exception it throws propagates.
                    callBack.onReqFailed("");
                }
            }
        }
    }

    @Override
    public XLCall<T> request(final ReqCallBack<T> callBack) {
        if (callBack instanceof ReqUploadCallBack) {
            final ReqUploadCallBack uploadCallBack = (ReqUploadCallBack) callBack;
            enqueue(new XLApiProgressCallback<T>() {
                @Override
                public void onFailure(XLCall<T> call, Throwable t) {
                    ApiCall.this.onFailure(uploadCallBack);
                }

                @Override
                public void onProgress(long current, long total, boolean done) {
                    // Arguments swap order and done is dropped: onProgress(250, 1000, false)
                    // becomes updateProgress(1000, 250).
                    uploadCallBack.updateProgress(total, current);
                }

                @Override
                public void onSuccess(XLCall<T> call, XLResponse<T> response) {
                    ApiCall.this.onSuccess(uploadCallBack, response);
                }
            });
        }
        else {
            enqueue(new XLApiCallback<T>() {
                @Override
                public void onFailure(XLCall<T> call, Throwable t) {
                    ApiCall.this.onFailure(callBack);
                }

                @Override
                public void onSuccess(XLCall<T> call, XLResponse<T> response) {
                    ApiCall.this.onSuccess(callBack, response);
                }
            });
        }

        // Returns at once; results arrive later through the enqueued callback.
        return this;
    }

}
