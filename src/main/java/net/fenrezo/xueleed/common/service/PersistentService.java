package net.fenrezo.xueleed.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.fenrezo.android.lib.daemon.IDaemonStrategy;

/**
 * 常驻服务，运行在 ":persistent" 进程。The daemon strategy starts the assistant DaemonService from
 * this process; the system restarts this service after it is killed.
 */
public class PersistentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 被停止时由守护策略重新拉起两个进程的服务
        IDaemonStrategy.Fetcher.fetchStrategy().onDaemonDead();
    }
}
