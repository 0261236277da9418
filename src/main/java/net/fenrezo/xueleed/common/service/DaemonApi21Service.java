/*
 * Each onDaemon callback starts PersistentService and then DaemonService by class name, through
 * the start helper in DaemonStrategyUnder21.
 */
package net.fenrezo.xueleed.common.service;

import android.annotation.TargetApi;

import net.fenrezo.android.lib.daemon.DaemonJobService;
import net.fenrezo.android.lib.daemon.strategy.DaemonStrategyUnder21;

/**
 * 5.0 以上由 JobScheduler 周期调起，重新启动常驻服务和守护服务。
 */
@TargetApi(21)
public class DaemonApi21Service extends DaemonJobService {

    @Override
    public void onDaemon() {
        DaemonStrategyUnder21.startService(this, PersistentService.class.getName());
        DaemonStrategyUnder21.startService(this, DaemonService.class.getName());
    }
}
