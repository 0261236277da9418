/*
 * Wraps one java.util.Timer that runs a single repeating task until stopped.
 */
package net.fenrezo.xueleed.common.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器的帮助类
 */
public class TimerHelper {

    private Timer mTimer;

    public void startTimer(TimerTask timerTask, long delay, long period) {
        // While a timer exists, further starts are ignored and their task is never scheduled.
        if (mTimer==null){
            mTimer=new Timer();
            mTimer.schedule(timerTask,delay,period);
        }

    }

    public void stopTimer() {
        if (mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
    }
}
