package net.fenrezo.android.core.http.callback;

/**
 * An XLApiCallback that also hears progress: bytes of the request body sent for an upload, bytes
 * of the file written for a download. total is 0 when the length is not known.
 */
public interface XLApiProgressCallback<T> extends XLApiCallback<T> {

    void onProgress(long current, long total, boolean done);
}
