package net.fenrezo.android.lib.daemon.strategy;

import android.content.Context;

import net.fenrezo.android.lib.daemon.DaemonConfigurations;

/**
 * MIUI below API 21 stops idle processes sooner and drops long alarms, so the alarm runs more
 * often and the main process also starts both services itself.
 */
public class DaemonStrategyXiaomi extends DaemonStrategyUnder21 {

    @Override
    protected long getAlarmInterval() {
        return 60 * 1000;
    }

    @Override
    public boolean onInitialization(Context context, DaemonConfigurations configurations) {
        boolean alarmSet = super.onInitialization(context, configurations);
        startService(context, configurations.persistentConfig.serviceName);
        startService(context, configurations.daemonAssistantConfig.serviceName);
        return alarmSet;
    }
}
