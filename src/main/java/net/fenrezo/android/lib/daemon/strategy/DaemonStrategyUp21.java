package net.fenrezo.android.lib.daemon.strategy;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import net.fenrezo.android.lib.daemon.DaemonConfigurations;

/**
 * From API 21: besides the two processes starting each other, a periodic job runs the
 * DaemonJobService, which starts the persistent service again when it was stopped.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DaemonStrategyUp21 extends DaemonStrategyUnder21 {
    private static final int JOB_ID = 0x0da3;
    /**
     * The shortest period JobScheduler accepts from API 24 on.
     */
    private static final long JOB_INTERVAL = 15 * 60 * 1000;

    @Override
    public void onPersistentCreate(Context context, DaemonConfigurations configurations) {
        keep(context, configurations);
        startService(context, configurations.daemonAssistantConfig.serviceName);
        scheduleJob(context, configurations.api21ServiceName);
    }

    @Override
    public boolean onInitialization(Context context, DaemonConfigurations configurations) {
        keep(context, configurations);
        return scheduleJob(context, configurations.api21ServiceName);
    }

    private boolean scheduleJob(Context context, String jobServiceName) {
        if (TextUtils.isEmpty(jobServiceName)) {
            return false;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return false;
        }
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context.getPackageName(), jobServiceName))
                .setPeriodic(JOB_INTERVAL)
                .build();
        try {
            return scheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS;
        } catch (IllegalArgumentException e) {
            // The job service is missing from the manifest or lacks BIND_JOB_SERVICE.
            Log.d("Daemon", "schedule " + jobServiceName + " failed: " + e.getMessage());
            return false;
        }
    }
}
