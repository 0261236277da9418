package net.fenrezo.android.common.upload;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

/**
 * Progress of a FileUploadManager run over a list of resources.
 */
public interface IUploadListener {

    void onUploadStart();

    /**
     * @param percent       progress of the current file, 0..1
     * @param index         one-based position of the current file among all files
     * @param total         number of files
     * @param isCompressing true while a video is being compressed
     * @param current       bytes done over all files
     * @param totalBytes    bytes to upload over all files
     */
    void onUploadProgress(float percent, int index, int total, boolean isCompressing, long current, long totalBytes);

    void onUploadFail();

    /**
     * Gets the whole request list, each resource with its server file key set.
     */
    void onUploadSuccess(List<M_Resource> resultList);

    void alert(String message);
}
