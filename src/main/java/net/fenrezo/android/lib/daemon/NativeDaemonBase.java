/*
 * Base holding a Context; onDaemonDead forwards to the fetched strategy's onDaemonDead when one
 * exists, and onPrepare only logs that the daemon started.
 */
package net.fenrezo.android.lib.daemon;

import android.content.Context;
import android.util.Log;

public class NativeDaemonBase {

    protected Context mContext;

    public NativeDaemonBase(Context context){
        mContext = context;
    }

    protected void onDaemonDead(){
        IDaemonStrategy daemonStrategy = IDaemonStrategy.Fetcher.fetchStrategy();
        if (daemonStrategy != null){
            daemonStrategy.onDaemonDead();
        }
    }

    public void onPrepare(){
        Log.d("Daemon","------------------守护进程开启成功----");
    }
}
