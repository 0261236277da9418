/*
 * Contract for anything whose pull-to-refresh can be switched on and off.
 */
package net.fenrezo.xueleed.largescreen.util;

public interface IPullRefreshProvider {
    void enablePull();

    void disablePull();
}
