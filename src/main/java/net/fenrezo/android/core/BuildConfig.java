package net.fenrezo.android.core;

/**
 * Build settings of the core library, as a release build has them.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
