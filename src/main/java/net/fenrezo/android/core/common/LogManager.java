package net.fenrezo.android.core.common;

import android.util.Log;

/**
 * Logging entry of the libraries; a message without a tag goes under the default tag.
 */
public class LogManager {

    private static final String TAG = "XLLog";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg, Throwable tr) {
        Log.d(TAG, String.valueOf(msg), tr);
    }
}
