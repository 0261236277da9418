package net.fenrezo.android.lib.daemon;

import android.content.Context;

public interface IDaemonClient {

    /**
     * Called after the base context is set.
     */
    void onAttachBaseContext(Context base);

}
