package net.fenrezo.android.common.upload.business.imp;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A progress view bound to one upload task by its id.
 */
public interface IUploadViewDelegate {

    String getTaskId();

    void onProgressUpdate(ITaskManager taskManager);

    void onPublishFailed(String errorMessage);

    void onPublishSuccess(RE_Result result);

    void onTaskUploadFail(ITaskManager taskManager);

    void onTaskUploadSuccess(ITaskManager taskManager);
}
