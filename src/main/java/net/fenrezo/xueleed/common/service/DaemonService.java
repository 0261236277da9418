package net.fenrezo.xueleed.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.fenrezo.android.lib.daemon.IDaemonStrategy;

/**
 * 守护服务，运行在 ":daemon" 进程。It keeps the assistant process alive, which in turn starts
 * PersistentService again when it is gone.
 */
public class DaemonService extends Service {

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
        IDaemonStrategy.Fetcher.fetchStrategy().onDaemonDead();
    }
}
