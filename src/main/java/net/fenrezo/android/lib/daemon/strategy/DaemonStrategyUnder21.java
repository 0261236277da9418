/*
 * Keeps a persistent service and an assistant service running below API 21. Each create callback
 * first records the application context and the configuration in keep(), so that onDaemonDead can
 * later restart both services from them. The persistent side also starts its peer and arms a
 * repeating alarm aimed at its own service. onInitialization only records the state and arms the
 * alarm, returning whether that worked. Subclasses change the interval or the scheduling by
 * overriding the protected methods.
 */
package net.fenrezo.android.lib.daemon.strategy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import net.fenrezo.android.lib.daemon.DaemonConfigurations;
import net.fenrezo.android.lib.daemon.IDaemonStrategy;

/**
 * Below API 21: the persistent and the assistant process start each other's service, and an
 * alarm starts the persistent service again at a fixed interval.
 */
public class DaemonStrategyUnder21 implements IDaemonStrategy {
    private static final String TAG = "Daemon";

    protected Context mContext;
    protected DaemonConfigurations mConfigurations;

    /**
     * 闹钟拉起常驻服务的间隔
     */
    protected long getAlarmInterval() {
        // 5 * 60 * 1000 = 300000 ms, which is also used as the delay before the first alarm.
        return 5 * 60 * 1000;
    }

    @Override
    public void onDaemonAssistantCreate(Context context, DaemonConfigurations configurations) {
        keep(context, configurations);
        startService(context, configurations.persistentConfig.serviceName);
    }

    @Override
    public void onPersistentCreate(Context context, DaemonConfigurations configurations) {
        keep(context, configurations);
        startService(context, configurations.daemonAssistantConfig.serviceName);
        setAlarm(context, configurations.persistentConfig.serviceName);
    }

    @Override
    public boolean onInitialization(Context context, DaemonConfigurations configurations) {
        keep(context, configurations);
        return setAlarm(context, configurations.persistentConfig.serviceName);
    }

    @Override
    public void onDaemonDead() {
        // Does nothing until one of the create or initialization callbacks has called keep().
        if (mContext != null && mConfigurations != null) {
            startService(mContext, mConfigurations.persistentConfig.serviceName);
            startService(mContext, mConfigurations.daemonAssistantConfig.serviceName);
        }
    }

    protected void keep(Context context, DaemonConfigurations configurations) {
        // Prefers the application context, so the stored reference is not tied to a single
        // component.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mConfigurations = configurations;
    }

    protected boolean setAlarm(Context context, String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return false;
        }
        Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(), serviceName));
        // Request code 0 and FLAG_UPDATE_CURRENT make a repeated call reuse the same pending
        // intent, so the alarm is replaced rather than doubled.
        PendingIntent operation = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long interval = getAlarmInterval();
        // ELAPSED_REALTIME does not wake the device. With the default interval the first start
        // fires 300000 ms from now, and then every 300000 ms.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, operation);
        return true;
    }

    /**
     * Starting a service can be refused (e.g. from the background); the next alarm tries again.
     */
    public static boolean startService(Context context, String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }
        try {
            Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(), serviceName));
            // Returns true only when the system resolved the service component and returned its
            // name.
            return context.startService(intent) != null;
        } catch (Exception e) {
            Log.d(TAG, "start " + serviceName + " failed: " + e.getMessage());
            return false;
        }
    }
}
