/*
 * Counts up rather than down: after each interval it adds that interval to the elapsed time,
 * reports the total to the listener and posts the next tick. start restarts from zero and stop
 * cancels. The Handler is tied to the Looper of the thread that constructs the manager, so it must
 * be created on a thread with a Looper, and ticks arrive on that thread.
 */
package net.fenrezo.android.extension.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntRange;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 倒计时相关
 * 使用弱引用
 * 不建议间隔过小
 */
public class CountDownManager {

    private static final int MSG_TICK = 1;

    /**
     * Held weakly so the manager does not keep the listener alive; once it is collected, ticks
     * keep running but nothing is reported.
     */
    private WeakReference<ICountDownListener> mListener;
    private boolean mIsRunning;
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops a tick that was already being handled when stop ran, which also ends the
            // repost chain.
            if (mIsRunning) {
                // Example: with a 1000 ms interval, onTick receives 1000, 2000, 3000 and so on.
                mPassedMillionSeconds += mTriggerMillionSeconds;
                if (CommonUtil.isRefNotNull(mListener)) {
                    mListener.get().onTick(mPassedMillionSeconds);
                }

                mHandler.sendEmptyMessageDelayed(MSG_TICK, mTriggerMillionSeconds);
            }

        }
    };
    private long mTriggerMillionSeconds;
    private long mPassedMillionSeconds;

    public CountDownManager() {
        this(1000L);
    }

    public CountDownManager(@IntRange final long interval) {
        mTriggerMillionSeconds = interval;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void setListener(ICountDownListener listener) {
        mListener = new WeakReference<>(listener);
    }

    /**
     * 重新启动倒计时
     */
    public void start() {
        // stop resets the elapsed time and removes any pending tick, so a restart never runs two
        // chains at once.
        stop();
        mIsRunning = true;
        mHandler.sendEmptyMessageDelayed(MSG_TICK, mTriggerMillionSeconds);
    }

    public void stop() {
        mIsRunning = false;
        mPassedMillionSeconds = 0;
        mHandler.removeMessages(MSG_TICK);
    }

    public interface ICountDownListener {
        /**
         * @param msFromStart 毫秒数
         */
        void onTick(long msFromStart);
    }
}
