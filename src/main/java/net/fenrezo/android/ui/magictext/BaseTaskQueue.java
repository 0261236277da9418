/*
 * Queues loading tasks by id and hands each one to the subclass's processTask, while capping how
 * many run at once. addTask stores each callback in taskHashMap under an id built from a type and
 * a url, and records the order of ids in taskUrlList. execTask then takes ids from the front
 * through getTask until the running count reaches the cap. A running task frees its slot only when
 * loadMore is called, which also starts more. Dispatch happens only while the running flag is set
 * by start or addTaskAndExec; pause stops new dispatch but not tasks already running.
 */
package net.fenrezo.android.ui.magictext;

import android.support.v4.util.ArrayMap;
import android.util.Pair;

import java.util.LinkedList;

public abstract class BaseTaskQueue<T> {
    /**
     * Holds only waiting callbacks: addTask puts an entry here and getTask removes it when the
     * task is dispatched.
     */
    protected ArrayMap<String, T> taskHashMap; // 记录所有的 task
    protected LinkedList<String> taskUrlList; // 等待任务列表

    /**
     * Incremented in getTask for each dispatched task and decremented only in loadMore.
     */
    private int mCurrentOperateSize = 0; // 当前正在执行任务数量
    private boolean mIsRunning;
    private int mMaxRunningTask;


    public BaseTaskQueue(int maxTask) {
        taskHashMap = new ArrayMap<>();
        taskUrlList = new LinkedList<>();

        mMaxRunningTask = maxTask;
        mIsRunning = false;
    }

    // 发起任务
    public abstract void processTask(String url, T callback);

    private void execTask() {
        if (!mIsRunning) {
            return;
        }

        // 如果正在运行的任务数量 < 最大任务运行数量，添加任务

        int needTask = mMaxRunningTask - mCurrentOperateSize;
        // Example: with a cap of 3 and 1 running, needTask is 2, so at most two waiting tasks
        // start; the loop also stops early if pause runs in the meantime.
        if (needTask > 0) {
            for (int i = 0; i < needTask && mIsRunning; i++) {
                Pair<String, T> task = getTask();
                if (task != null) {
                    processTask(task.first, task.second);
                }
            }

        }
    }

    private synchronized Pair<String, T> getTask() {
        //判断map是否为空 为空则直接返回
        Pair<String, T> task = null;
        if (taskHashMap.size() != 0) {
            //若不为空 取出列表的第一个 缩短列表
            String uniqueId = taskUrlList.removeFirst();
            T value = taskHashMap.remove(uniqueId);
            // An id that is in the list but not in the map yields no task and takes no slot.
            if (value != null) {
                mCurrentOperateSize++;
                task = Pair.create(getUrl(uniqueId), value);
            }
        }
        return task;
    }

    public String getUrl(String key) {
        // Drops the two-character type prefix, e.g. "1_a.png" gives "a.png".
        return key.substring(2);
    }

    public String generateUniqueId(int loadCallBackType, String url) {
        return String.format("%d_%s", loadCallBackType, url);
    }

    public void loadMore(String url) {
        mCurrentOperateSize--;
        if (mIsRunning) {
            execTask();
        }
    }

    public synchronized void addTask(String url, int loadCallBackType, int position, T value) {
        String uniqueId = generateUniqueId(loadCallBackType, url);
        // Removing first keeps each id in the list at most once, so adding it again moves it.
        taskUrlList.remove(uniqueId);
        if (loadCallBackType == 1) {
            // 高清图片，去掉移除普通图片，并且加入队列
            String normalUniqueId = generateUniqueId(0, url);
            if (taskUrlList.remove(normalUniqueId)) {
                taskHashMap.remove(normalUniqueId);
            }
            taskHashMap.put(uniqueId, value);
        } else {
            // 普通图片如果高清图片在队列中，不加入普通图片
            String largeUniqueId = generateUniqueId(1, url);
            if (taskUrlList.contains(largeUniqueId)) {
                return;
            } else {
                taskHashMap.put(uniqueId, value);
            }
        }

        // Position 0 puts the task at the front so it runs next; any other value puts it at the
        // back.
        if (position == 0) {
            taskUrlList.addFirst(uniqueId);
        } else {
            taskUrlList.addLast(uniqueId);
        }
    }

    public void addTaskAndExec(String url, int loadCallBackType, int position, T value) {
        mIsRunning = true;
        addTask(url, loadCallBackType, position, value);
        execTask();
    }

    public void pause() {
        mIsRunning = false;
    }

    public void stop() {
        pause();
        taskUrlList.clear();
        taskHashMap.clear();
        taskUrlList = null;
        taskHashMap = null;

    }

    public void start() {
        mIsRunning = true;
        execTask();
    }
}
