/*
 * Wraps one java.util.Timer: startTimer schedules a repeating fixed-delay task only when no timer
 * exists, and stopTimer cancels and clears it so a new start works.
 */
package net.fenrezo.android.extension.helper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器封装
 */

public class TimerHelper {

    private Timer mTimer;

    /**
     * @param firstTimeDelay 毫秒
     */
    public void startTimer(TimerTask task, long firstTimeDelay, long delayDuration) {
        if (mTimer == null) {
            mTimer = new Timer();
            // A TimerTask that has been scheduled cannot be scheduled again, so each start after a
            // stop needs a new task.
            mTimer.schedule(task, firstTimeDelay, delayDuration);
        }
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
