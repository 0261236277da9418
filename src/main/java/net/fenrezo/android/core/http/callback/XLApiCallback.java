package net.fenrezo.android.core.http.callback;

import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;

/**
 * Result of XLCall.enqueue, on the UI thread.
 */
public interface XLApiCallback<T> {

    void onSuccess(XLCall<T> call, XLResponse<T> response);

    void onFailure(XLCall<T> call, Throwable t);
}
