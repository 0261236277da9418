package net.fenrezo.android.common.compress;

/**
 * Callbacks of a CompressProcess, all delivered on the UI thread.
 */
public interface ICompressListener {

    void onStart();

    /**
     * @param percent 0..100
     */
    void onProgress(int percent);

    void onSuccess();

    void onFail();

    void onCanceled();
}
