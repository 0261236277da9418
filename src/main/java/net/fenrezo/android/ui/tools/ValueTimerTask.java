/*
 * Animates a float from a start value toward a stop value in fixed steps, passing each value to
 * the subclass's doWork and calling stopTimer once the stop value is reached. The task reads all
 * three fields on every tick, so setter calls take effect on the next tick.
 */
package net.fenrezo.android.ui.tools;

import java.util.TimerTask;

/**
 * 不断变化的Value 一定时间内要变化到指定值
 */
public abstract class ValueTimerTask extends BaseTimerTask {

    private float mStartValue;
    private float mStopValue;

    private float mStep = 0.02f;

    @Override
    protected TimerTask generateTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Clamping puts the last value exactly on the stop value: start 0, stop 0.05, step
                // 0.02 gives 0.02, 0.04, then 0.05, after which the timer stops.
                mStartValue += mStep;
                if (mStep > 0) {
                    mStartValue = Math.min(mStartValue, mStopValue);
                } else {
                    mStartValue = Math.max(mStartValue, mStopValue);
                }
                doWork(mStartValue);
                if (mStep > 0) {
                    if (mStartValue >= mStopValue) {
                        stopTimer();
                    }
                } else if (mStep < 0) {
                    if (mStartValue <= mStopValue) {
                        stopTimer();
                    }
                }
            }
        };
    }

    protected abstract void doWork(float value);

    public void setStartValue(float startValue) {
        mStartValue = startValue;
    }

    public void setStep(float step) {
        mStep = step;
    }

    public void setStopValue(float stopValue) {
        mStopValue = stopValue;
    }
}
