/*
 * Keeps one SingleFileTask per key generated from a file path and gives each caller a unique id
 * for its listener, so several callers share one upload. addTask creates and starts a task, or
 * joins an existing one and restarts it if idle. removeListener stops a task once its last
 * listener leaves, and removeTask, which tasks call themselves on success or failure, drops and
 * stops it. Every public method but getInstance is synchronized on the single instance.
 */
package net.fenrezo.android.common.upload.task;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.URLUtils;

public class SingleFileTaskManager {

    /**
     * 文件路径生成的key，一个文件只维护一个单文件task
     */
    private HashMap<String, SingleFileTask> mUploadTaskList;

    private static final SingleFileTaskManager ourInstance = new SingleFileTaskManager();

    public static SingleFileTaskManager getInstance() {
        return ourInstance;
    }

    /**
     * Source of listener ids; incrementAndGet makes the first id 1, leaving -1 for rejected calls.
     */
    private AtomicLong mAtomicLong;

    private SingleFileTaskManager() {
        mUploadTaskList = new HashMap<>(2);

        mAtomicLong = new AtomicLong(0);
    }

    /**
     * 添加一个上传task
     *
     * @return 返回一个当前task的id用来控制生命周期
     */
    public synchronized long addTask(M_Resource resource, SingleFileTask.ISingleFileListener listener) {
        // -1 is returned for a null resource or empty path.
        long taskId = -1;
        if (resource == null || TextUtils.isEmpty(resource.getPath())) {
            return taskId;
        }
        String key = URLUtils.generateFileKey(resource.getPath());
        taskId = mAtomicLong.incrementAndGet();
        SingleFileTask task;
        if (mUploadTaskList.containsKey(key)) {
            task = mUploadTaskList.get(key);
            task.addListener(taskId, listener);
            // task未在运行时重新start继续上传
            if (!task.isRunning()) {
                task.start();
            }
            // 压缩后的大小与资源记录的大小不同时通知监听器
            long taskFileSize = task.getCompressedSize();
            // A listener that joins late missed any earlier size-changed event, so it is told
            // directly when the compressed size differs from the resource's recorded file size.
            if (taskFileSize > 0 && taskFileSize != ConvertUtil.toLong(resource.getFilesize())) {
                listener.onSizeChanged(taskFileSize);
            }
        } else {
            task = new SingleFileTask(resource);
            task.addListener(taskId, listener);
            task.start();
        }
        mUploadTaskList.put(key, task);
        return taskId;
    }

    public synchronized SingleFileTask getTask(M_Resource resource) {
        if (resource != null && !TextUtils.isEmpty(resource.getPath())) {
            String key = URLUtils.generateFileKey(resource.getPath());
            return mUploadTaskList.get(key);
        }
        return null;
    }

    /**
     * Ignores an empty url or a negative id such as the -1 from a rejected addTask.
     */
    public synchronized void removeListener(long taskId, String url) {
        if (TextUtils.isEmpty(url) || taskId < 0) {
            return;
        }
        String key = URLUtils.generateFileKey(url);
        if (mUploadTaskList.containsKey(key)) {
            SingleFileTask uploadTask = mUploadTaskList.get(key);
            uploadTask.removeListener(taskId);
            // 只有监听器全部被删除了，才停止上传task
            if (uploadTask.getListenerCount() <= 0) {
                // The task leaves the map before stop() runs, both under the manager lock.
                mUploadTaskList.remove(key);
                uploadTask.stop();
            }
        }
    }

    /**
     * Called by SingleFileTask on success or failure; stop() then cancels any request or
     * compression still held.
     */
    public synchronized void removeTask(String url) {
        String key = URLUtils.generateFileKey(url);
        if (!TextUtils.isEmpty(key)) {
            SingleFileTask task = mUploadTaskList.remove(key);
            if (task != null) {
                task.stop();
            }
        }
    }
}
