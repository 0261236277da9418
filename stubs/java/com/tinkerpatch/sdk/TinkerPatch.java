// Stand-in for the TinkerPatch SDK, which no public registry serves. Its patch server cannot be
// had: the stand-in keeps the settings it is given and counts the update checks; no patch is ever
// found, so the app runs as built.
package com.tinkerpatch.sdk;

import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerPatch {

    private static TinkerPatch instance;

    private final ApplicationLike applicationLike;
    private boolean reflectPatchLibrary;
    private boolean rollbackOnScreenOff;
    private boolean restartOnScreenOff;
    private int fetchCount;
    private boolean lastFetchImmediately;

    private TinkerPatch(ApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
    }

    public static synchronized TinkerPatch init(ApplicationLike applicationLike) {
        instance = new TinkerPatch(applicationLike);
        return instance;
    }

    public static synchronized TinkerPatch with() {
        if (instance == null) {
            throw new IllegalStateException("TinkerPatch.init has not been called");
        }
        return instance;
    }

    public TinkerPatch reflectPatchLibrary() {
        reflectPatchLibrary = true;
        return this;
    }

    public TinkerPatch setPatchRollbackOnScreenOff(boolean rollback) {
        rollbackOnScreenOff = rollback;
        return this;
    }

    public TinkerPatch setPatchRestartOnSrceenOff(boolean restart) {
        restartOnScreenOff = restart;
        return this;
    }

    /** Asks the patch server for an update; there is none to be had here. */
    public synchronized TinkerPatch fetchPatchUpdate(boolean immediately) {
        fetchCount++;
        lastFetchImmediately = immediately;
        return this;
    }

    public synchronized int getFetchCount() {
        return fetchCount;
    }

    public synchronized boolean isLastFetchImmediately() {
        return lastFetchImmediately;
    }
}
