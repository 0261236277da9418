// Stand-in for the TinkerPatch SDK, which no public registry serves. Its patch server cannot be
// had: the stand-in takes the settings it is given and counts the update checks; no patch is ever
// found, so the app runs as built.
package com.tinkerpatch.sdk;

import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerPatch {

    private static TinkerPatch instance;

    private int fetchCount;

    public static synchronized TinkerPatch init(ApplicationLike applicationLike) {
        instance = new TinkerPatch();
        return instance;
    }

    public static synchronized TinkerPatch with() {
        if (instance == null) {
            throw new IllegalStateException("TinkerPatch.init has not been called");
        }
        return instance;
    }

    public TinkerPatch reflectPatchLibrary() {
        return this;
    }

    public TinkerPatch setPatchRollbackOnScreenOff(boolean rollback) {
        return this;
    }

    public TinkerPatch setPatchRestartOnSrceenOff(boolean restart) {
        return this;
    }

    /** Asks the patch server for an update; there is none to be had here. */
    public synchronized TinkerPatch fetchPatchUpdate(boolean immediately) {
        fetchCount++;
        return this;
    }

    public synchronized int getFetchCount() {
        return fetchCount;
    }
}
