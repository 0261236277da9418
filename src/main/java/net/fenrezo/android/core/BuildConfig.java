package net.fenrezo.android.core;

/**
 * Written by hand: the library module's build would generate it. Release settings.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
