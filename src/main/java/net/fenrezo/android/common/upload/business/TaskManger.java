/*
 * Keeps upload tasks in per-tag lists and runs each tag's list as a queue. startTask starts the
 * first task in WAIT state, and only when no task under that tag is in START or RUNNING. A
 * same-package caller changes the queues with addTask and removeTask, then calls startTask again
 * whenever a slot may have freed up. Screens read the queues through the public lookups.
 */
package net.fenrezo.android.common.upload.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.upload.business.imp.ITaskManager;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;

public class TaskManger implements ITaskManager {
    /**
     * Maps a tag to its tasks in insertion order. addTask creates a list on first use, and the
     * list stays in the map when it becomes empty, until clear.
     */
    private HashMap<String, List<IUploadTask>> mTaskDelegateMap;

    public TaskManger() {
        mTaskDelegateMap = new HashMap<>();
    }

    /**
     * Returns null for an unknown tag. Otherwise returns the first task in that tag's list whose
     * id matches.
     */
    private IUploadTask getTaskById(String tag, String taskId) {
        return !mTaskDelegateMap.containsKey(tag) ? null : getTaskById(mTaskDelegateMap.get(tag), taskId);
    }

    private IUploadTask getTaskById(List<IUploadTask> list, String taskId) {
        IUploadTask task = null;
        for (IUploadTask uploadTask : list) {
            // TextUtils.equals counts two nulls as equal, so a null id matches a task whose id is
            // also null.
            if (TextUtils.equals(taskId, uploadTask.getTaskId())) {
                task = uploadTask;
                break;
            }
        }
        return task;
    }

    /**
     * START counts as busy along with RUNNING, so a task that has been started but has not yet
     * reported progress still blocks the next one.
     */
    private boolean hasTaskRunning(String key) {
        if (mTaskDelegateMap.containsKey(key)) {
            List<IUploadTask> tasks = mTaskDelegateMap.get(key);
            for (IUploadTask task : tasks) {
                if (task.getState() == IUploadTask.UploadState.RUNNING
                        || task.getState() == IUploadTask.UploadState.START) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any task with the same id is removed first, so re-adding replaces it. For example, with [1,
     * 2], adding a new task 1 gives [2, 1].
     */
    void addTask(String key, IUploadTask task) {
        List<IUploadTask> tasks;
        if (mTaskDelegateMap.containsKey(key)) {
            tasks = mTaskDelegateMap.get(key);
        } else {
            tasks = new ArrayList<>();
            mTaskDelegateMap.put(key, tasks);
        }
        removeTask(key, task.getTaskId());
        tasks.add(task);
    }

    /**
     * Stops every task before dropping all the lists; the task objects keep whatever state they
     * had.
     */
    public void clear() {
        Collection<List<IUploadTask>> collection = mTaskDelegateMap.values();
        for (List<IUploadTask> uploadTasks : collection) {
            for (IUploadTask uploadTask : uploadTasks) {
                uploadTask.stop();
            }
        }
        mTaskDelegateMap.clear();
    }

    @Override
    public int concurrentCount() {
        // Counts tags, not tasks: the inner loop breaks at the first running task. Tag A with two
        // running tasks and tag B with one gives 2. It uses isRunning, not the state.
        int count = 0;
        Collection<List<IUploadTask>> collection = mTaskDelegateMap.values();
        for (List<IUploadTask> uploadTasks : collection) {
            for (IUploadTask uploadTask : uploadTasks) {
                if (uploadTask.isRunning()) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Override
    public IUploadTask getTaskByTag(String tag, String id) {
        return getTaskById(tag, id);
    }

    @Override
    public List<IUploadTask> getTasksByTag(String tag) {
        // Returns a copy, so callers can iterate while this list changes. An unknown tag gives
        // null rather than an empty list.
        return !mTaskDelegateMap.containsKey(tag) ? null : new ArrayList<>(mTaskDelegateMap.get(tag));
    }

    /**
     * Returns the removed task, or null if neither the tag nor the id was found.
     */
    IUploadTask removeTask(String key, String taskId) {
        IUploadTask task = null;
        if (mTaskDelegateMap.containsKey(key)) {
            List<IUploadTask> tasks = mTaskDelegateMap.get(key);
            task = getTaskById(tasks, taskId);
            if (task != null) {
                tasks.remove(task);
            }
        }
        return task;
    }

    /**
     * Returns true only when a task was started. With states [FAIL, WAIT, WAIT], the second task
     * starts; with [RUNNING, WAIT], nothing does.
     */
    boolean startTask(String key) {
        if (!hasTaskRunning(key) && mTaskDelegateMap.containsKey(key)) {
            for (IUploadTask task : mTaskDelegateMap.get(key)) {
                if (task.getState() == IUploadTask.UploadState.WAIT) {
                    task.start(key);
                    return true;
                }
            }
        }
        return false;
    }
}
