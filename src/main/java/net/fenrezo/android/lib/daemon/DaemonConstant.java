/*
 * Holds the NOTIFICATION_TIP_COUNT key, whose value equals its own name.
 */
package net.fenrezo.android.lib.daemon;

public class DaemonConstant {
    public static final String NOTIFICATION_TIP_COUNT = "NOTIFICATION_TIP_COUNT";
}
