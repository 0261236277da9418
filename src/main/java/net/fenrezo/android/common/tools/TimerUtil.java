/*
 * Stopwatch that adds up elapsed time over start/stop pairs using SystemClock.elapsedRealtime.
 * Repeated start or stop calls are ignored.
 */
package net.fenrezo.android.common.tools;

import android.os.SystemClock;

/**
 * 计时器
 */
public class TimerUtil {

    private boolean mIsRunning;
    //开始计时时设置的时间基点
    private long mBaseTime;
    //暂停时刻计时器累计过去的时间
    private long mPassedTime;

    /**
     * @return 获取累计的计时
     */
    public long getPassedTime() {
        // While running, the live interval is added to the stored total. For example, 3000 ms
        // stored plus a start 500 ms ago returns 3500.
        if (!mIsRunning) {
            return mPassedTime;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        return mPassedTime + (elapsedRealtime - mBaseTime);
    }

    /**
     * 清零已累计的计时
     */
    public void reset() {
        // Only the stored total is cleared. A running timer keeps its base point, so its current
        // interval still counts.
        mPassedTime = 0L;
    }

    /**
     * 开始计时
     */
    public void start() {
        if (!mIsRunning) {
            mBaseTime = SystemClock.elapsedRealtime();
            mIsRunning = true;
        }
    }

    /**
     * 结束计时
     */
    public void stop() {
        if (mIsRunning) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            mPassedTime += elapsedRealtime - mBaseTime;
            mIsRunning = false;
        }
    }

}
