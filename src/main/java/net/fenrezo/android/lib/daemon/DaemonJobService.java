/*
 * Runs the subclass's onDaemon as a scheduled job: onStartJob queues the params to a handler and
 * returns true to keep the job open, and the handler later finishes it.
 */
package net.fenrezo.android.lib.daemon;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class DaemonJobService extends JobService {

    /**
     * onDaemon runs later on this handler's thread, after onStartJob has returned; the job is then
     * reported finished.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onDaemon();
            // false asks the scheduler not to reschedule this run.
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Message message = Message.obtain();
        message.obj = params;
        handler.sendMessage(message);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Drops a pending onDaemon message if the job is stopped first; returning false asks the
        // scheduler not to retry.
        handler.removeCallbacksAndMessages(null);
        return false;
    }

    public abstract void onDaemon();
}
