/*
 * A Runnable with a three-stage lifecycle. UnRepeatTaskExecutor uses it to tell whether a task
 * with the same name is still waiting to run. The object handed to start can be swapped through
 * setObject until the run begins.
 */
package net.fenrezo.space.util;

import java.util.concurrent.TimeUnit;

/**
 * 与UnRepeatTaskExecutor配合使用，防止Task重复
 */
public abstract class UnRepeatTask implements Runnable {

    private enum Status {
        INITIALIZATION,
        START,
        RELEASE
    }

    private Status mStatus = Status.INITIALIZATION;

    /**
     * This is read once, when the executor schedules the task, and is interpreted in mTimeUnit
     * (milliseconds by default). The default 0 runs the task without delay.
     */
    public int delayTime;
    public TimeUnit mTimeUnit;

    private Object mObject;

    public UnRepeatTask(Object object) {
        mTimeUnit = TimeUnit.MILLISECONDS;
        mObject = object;
    }

    /**
     * 该task是否准备好了，即是否可以执行了
     *
     * @return true 可以执行了
     */
    public boolean isPrepare() {
        // This is true only in INITIALIZATION, meaning the task is scheduled but has not started.
        // Once run begins, it stays false.
        return mStatus != Status.START && mStatus != Status.RELEASE;
    }

    @Override
    public void run() {
        // START is set before start and RELEASE only after it returns. If start throws, the status
        // remains START.
        mStatus = Status.START;
        start(mObject);
        mStatus = Status.RELEASE;
    }

    protected abstract void start(Object object);

    public void setObject(Object object) {
        this.mObject = object;
    }
}
