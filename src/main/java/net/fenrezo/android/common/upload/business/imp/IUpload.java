/*
 * Declares the upload service that callers use to add, restart or remove tasks under a delegate
 * tag, clear them, and register a fragment manager or application. CallBack reports per-task
 * progress, the file upload outcome and the publish outcome as separate events. Fetcher hands out
 * one shared UploadHelper as the implementation.
 */
package net.fenrezo.android.common.upload.business.imp;

import android.app.Application;
import android.support.v4.app.FragmentManager;

import net.fenrezo.android.common.upload.business.UploadHelper;

public interface IUpload {

    void addTask(final String delegateTag, final IUploadTask task);

    void reStart(String delegateTag, String taskId);

    void remove(String delegateTag, String taskId);

    void clear();

    void registerFragment(FragmentManager manager);

    void registerApplication(Application application);

    void unRegisterFragment(FragmentManager manager);

    ITaskManager getTaskManager();

    interface CallBack {

        void onProgressChange(IUploadTask task);

        void onFail(IUploadTask task);

        void onSuccess(IUploadTask task);

        void publishFailed(IUploadTask task);

        void publishSuccess(IUploadTask task);
    }

    class Fetcher {
        private static IUpload mUpload;

        public static IUpload getInstance() {
            // Created on the first call and then reused, so every later caller receives the same
            // object held in the static field.
            if (mUpload == null) {
                mUpload = new UploadHelper();
            }
            return mUpload;
        }

    }
}
