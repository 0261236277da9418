/*
 * Bounded FIFO of path strings whose subclasses do the work in processTask. getTask takes the head
 * and counts a running slot, and each task must end with one loadMore call to release it and pull
 * more. pause stops new starts but keeps the queue; stop also discards it.
 */
package net.fenrezo.android.common.compress;

import java.util.LinkedList;

/**
 * 图片压缩队列
 */
public abstract class SimpleTaskQueue {

    protected LinkedList<String> taskUrlList;
    private int mMaxRunningTask;
    private int mCurrentOperateSize = 0;

    private boolean mIsRunning;

    public SimpleTaskQueue() {
        this(4);
    }

    public SimpleTaskQueue(int maxDownloadNum) {
        taskUrlList = new LinkedList<>();
        mMaxRunningTask = maxDownloadNum;
    }

    private void execTask() {
        if (!mIsRunning || taskUrlList.size() == 0) {
            return;
        }
        // With a limit of 2 and one task running, floorSize is 1, so one more task starts;
        // processTask may call loadMore before returning, which re-enters execTask.
        int floorSize = mMaxRunningTask - mCurrentOperateSize;
        if (floorSize > 0) {
            for (int i = 0; i < floorSize; i++) {
                if (mIsRunning) {
                    String url = getTask();
                    if (url != null) {
                        processTask(url);
                    }
                } else {
                    break;
                }
            }
        }
    }

    private synchronized String getTask() {
        if (taskUrlList.size() == 0) {
            return null;
        }
        String url = taskUrlList.removeFirst();
        mCurrentOperateSize++;
        return url;
    }

    public synchronized void addTask(String url) {
        // Removing first moves a duplicate to the tail instead of queueing it twice; a path
        // already taken by getTask is no longer listed and can be queued again.
        taskUrlList.remove(url);
        taskUrlList.addLast(url);
    }

    public void addTaskAndExec(String url) {
        mIsRunning = true;
        addTask(url);
        execTask();
    }

    public void loadMore() {
        synchronized (this) {
            // Guarded by the same monitor as the increment in getTask.
            mCurrentOperateSize--;
        }
        if (mIsRunning) {
            execTask();
        }
    }

    public void pause() {
        mIsRunning = false;
    }

    public abstract void processTask(String url);


    public synchronized void removeTask(String url) {
        taskUrlList.remove(url);
    }

    public void start() {
        mIsRunning = true;
        execTask();
    }

    public void stop() {
        pause();
        taskUrlList.clear();
        taskUrlList = null;
    }
}
