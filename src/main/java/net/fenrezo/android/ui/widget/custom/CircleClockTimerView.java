/*
 * Shows elapsed time, in whole seconds, counted by a java.util.Timer thread and formatted for a
 * clock. The background task adds one second under a lock on the view, then posts the text update
 * through a Handler. pause stops counting but keeps the total; reset also clears it; destroy also
 * releases the timer. Calling start after any of these resumes counting.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class CircleClockTimerView extends TextView {
    private static final int TICK_DURATION = 1000;

    private Timer mTimer;
    private TimerTask mTimerTask;
    private int mPassedTime;

    private Handler mHandler;

    public CircleClockTimerView(Context context) {
        this(context, null);
    }

    public CircleClockTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleClockTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);

        // The Handler binds to the constructing thread's looper, which is where the text updates
        // run.
        mHandler = new Handler();
    }

    public void destroy() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            // A cancelled Timer cannot schedule again, so it is dropped and start creates a new
            // one.
            mTimer = null;
        }
    }

    public String getPassedTime() {
        return DateTimeUtil.formatMillionForClock(getPassedTimeInLong());
    }

    public int getPassedTimeInLong() {
        synchronized (this) {
            return mPassedTime;
        }
    }

    public void pause() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public void reset() {
        synchronized (this) {
            pause();
            // Clearing inside the same lock stops a running tick from adding to the old total
            // after the reset.
            mPassedTime = 0;
        }
    }

    public void start() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                @UiThread
                public void run() {
                    final int passed;
                    synchronized (CircleClockTimerView.this) {
                        // A task that was cancelled or replaced exits here without counting, even
                        // if it had already begun.
                        if (mTimerTask != this) {
                            return;
                        }
                        mPassedTime += TICK_DURATION;
                        passed = mPassedTime;
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setText(DateTimeUtil.formatMillionForClock(passed));
                        }
                    });
                }
            };

            // The first tick comes one second after start, then every second, so the shown total
            // begins at one second.
            mTimer.schedule(mTimerTask, TICK_DURATION, TICK_DURATION);
        }
    }
}
