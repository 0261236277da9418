/*
 * Runs a subclass-supplied TimerTask once or repeatedly on a java.util.Timer, building a fresh
 * timer and task for every start.
 */
package net.fenrezo.android.ui.tools;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseTimerTask {
    protected abstract TimerTask generateTimerTask();

    private Timer mTimer;

    private TimerTask mTimerTask;

    protected void initTimer() {
        // A cancelled Timer or an already scheduled TimerTask cannot be scheduled again, so each
        // start discards both first.
        stopTimer();
        mTimer = new Timer();
        mTimerTask = generateTimerTask();
    }

    public void startTimer(int delay) {
        initTimer();
        mTimer.schedule(mTimerTask, delay);
    }

    public void startTimer(int delay, int period) {
        initTimer();
        mTimer.schedule(mTimerTask, delay, period);
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
