package net.fenrezo.android.core.common;

import android.app.Application;

/**
 * Holds the application the core library works in; init is called once from Application.onCreate.
 */
public class XLApp {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application get() {
        return sApplication;
    }
}
