/*
 * Starts the daemon setup from attachBaseContext, which is final here, passing the subclass's
 * getDaemonConfigurations to DaemonClient.init. This runs before onCreate, so
 * getDaemonConfigurations can't depend on state set there.
 */
package net.fenrezo.android.lib.daemon;

import android.app.Application;
import android.content.Context;

public abstract class DaemonApplication extends Application {

    private IDaemonClient mDaemonClient;

    /**
     * 重写 attachBaseContext 初始化守护机制
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DaemonClient.init(base, getDaemonConfigurations());
    }

    /**
     * 设置守护机制配置
     */
    protected abstract DaemonConfigurations getDaemonConfigurations();
}
