package net.fenrezo.android.core.http.callback;

/**
 * A ReqCallBack that also hears the upload progress of the request body.
 */
public interface ReqUploadCallBack<T> extends ReqCallBack<T> {

    void updateProgress(long total, long current);
}
