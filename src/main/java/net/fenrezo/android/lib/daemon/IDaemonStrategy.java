/*
 * Callbacks a daemon strategy receives for each process role and when the daemon dies, plus
 * Fetcher, which picks one implementation and caches it in a static field for later calls.
 */
package net.fenrezo.android.lib.daemon;

import android.content.Context;
import android.os.Build;

import net.fenrezo.android.lib.daemon.strategy.DaemonStrategyUnder21;
import net.fenrezo.android.lib.daemon.strategy.DaemonStrategyUp21;
import net.fenrezo.android.lib.daemon.strategy.DaemonStrategyXiaomi;

public interface IDaemonStrategy {

    void onDaemonAssistantCreate(Context context,DaemonConfigurations configurations);

    void onPersistentCreate(Context context,DaemonConfigurations configurations);

    boolean onInitialization(Context context,DaemonConfigurations configurations);

    void onDaemonDead();


    class Fetcher{
        private static IDaemonStrategy mDaemonStrategy;

        public static IDaemonStrategy fetchStrategy(){
            if (mDaemonStrategy != null){
                return mDaemonStrategy;
            }else{
                // API 21 and up always gets the up-21 strategy. Below that, a lower-cased model
                // starting with "mi" or "hm" selects the model-specific one; for example, model
                // "HM 1S" becomes "hm 1s" and matches. All other models get the under-21 strategy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    mDaemonStrategy = new DaemonStrategyUp21();
                }else{
                    if ((Build.MODEL != null && Build.MODEL.toLowerCase().startsWith("mi")) || Build.MODEL.toLowerCase().startsWith("hm")){
                        mDaemonStrategy = new DaemonStrategyXiaomi();
                    }else {
                        mDaemonStrategy = new DaemonStrategyUnder21();
                    }
                }
                return mDaemonStrategy;
            }
        }
    }
}
