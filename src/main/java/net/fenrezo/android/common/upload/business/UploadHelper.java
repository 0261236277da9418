/*
 * Ties a TaskManger queue to an UploadDelegateHelper and acts as the callback for every task it
 * adds. addTask queues the task under a key, tries to start the next waiting task, and shows a
 * view for it. Task events are passed to the delegate helper. Upload failure and success also call
 * startTask, so the next WAIT task under the same key begins; publish results do not start
 * anything.
 */
package net.fenrezo.android.common.upload.business;

import android.app.Application;
import android.support.v4.app.FragmentManager;

import net.fenrezo.android.common.upload.business.imp.ITaskManager;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;

public class UploadHelper implements IUpload, IUpload.CallBack {

    /**
     * Static counter shared by all instances. createTaskId increments it before formatting, so the
     * first id is "1" and the second is "2".
     */
    public static int taskId = 0;
    private TaskManger mTaskManger;
    private UploadDelegateHelper mDelegateHelper;

    public static String createTaskId() {
        taskId++;
        return String.valueOf(taskId);
    }

    public UploadHelper() {
        mTaskManger = new TaskManger();
        mDelegateHelper = new UploadDelegateHelper();
    }

    @Override
    public void addTask(String key, IUploadTask task) {
        mTaskManger.addTask(key, task);
        // The callback and tag are set before startTask, because start() reports through mCallback
        // straight away.
        task.setCallback(this);
        task.setDelegateTag(key);
        mTaskManger.startTask(key);
        // If no screen for the key is resumed, addView does nothing, and onAdd creates the view
        // later when that screen resumes.
        mDelegateHelper.addView(task);
    }

    @Override
    public void clear() {
        mTaskManger.clear();
    }

    @Override
    public ITaskManager getTaskManager() {
        return mTaskManger;
    }

    @Override
    public void onFail(IUploadTask task) {
        mDelegateHelper.onTaskUploadFail(task, mTaskManger);
        // The failed task is now FAIL rather than WAIT, so startTask passes over it and starts the
        // next waiting task.
        mTaskManger.startTask(task.getDelegateTag());
    }

    @Override
    public void onProgressChange(IUploadTask task) {
        mDelegateHelper.onProgressUpdate(task, mTaskManger);
    }

    @Override
    public void onSuccess(IUploadTask task) {
        mDelegateHelper.onTaskUploadSuccess(task, mTaskManger);
        mTaskManger.startTask(task.getDelegateTag());
    }

    @Override
    public void publishFailed(IUploadTask task) {
        mDelegateHelper.onPublishFailed(task);
    }

    @Override
    public void publishSuccess(IUploadTask task) {
        mDelegateHelper.onPublishSuccess(task);
    }

    @Override
    public void reStart(String key, String taskId) {
        IUploadTask task = mTaskManger.getTaskByTag(key, taskId);
        // Only a task that is not running is reset to WAIT. startTask still takes the first WAIT
        // task in list order, and starts nothing while another task under the key is busy.
        if (task != null && !task.isRunning()) {
            task.reset();
            mTaskManger.startTask(key);
        }
    }

    @Override
    public void registerApplication(Application application) {
        mDelegateHelper.registerApplication(application);
    }

    @Override
    public void registerFragment(FragmentManager manager) {
        mDelegateHelper.registerFragment(manager);
    }

    @Override
    public void remove(String key, String taskId) {
        // startTask runs even when nothing was removed. After the running task is removed it no
        // longer blocks the queue, because stop() alone leaves its state unchanged.
        IUploadTask task = mTaskManger.removeTask(key, taskId);
        if (task != null) {
            task.stop();
            mDelegateHelper.removeView(key, taskId);
        }
        mTaskManger.startTask(key);
    }

    @Override
    public void unRegisterFragment(FragmentManager manager) {
        mDelegateHelper.unRegisterFragment(manager);
    }


}
