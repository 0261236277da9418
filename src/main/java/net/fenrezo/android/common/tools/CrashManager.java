/*
 * Uncaught exceptions are logged to timestamped files under the app's "crash" folder, then passed
 * to the handler that was the default before. The constructor captures that handler and only then
 * installs this object, so uncaughtException can write first and then chain to it. getInstance
 * builds the single instance once, on first use.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes every uncaught exception, with the device and app version, to a file in the app's
 * "crash" folder, then hands it on to the handler that was installed before.
 */
public class CrashManager implements Thread.UncaughtExceptionHandler {

    private static CrashManager sInstance;

    private final File mCrashDir;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashManager(Context context) {
        mCrashDir = new File(context.getFilesDir(), "crash");
        // Must be read before the next line; swapping them would capture this object and make
        // uncaughtException call itself without end.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized CrashManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the lasting instance never holds the caller's
            // activity.
            sInstance = new CrashManager(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Writing comes before chaining because the chained handler may end the process.
        saveCrash(thread, throwable);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveCrash(Thread thread, Throwable throwable) {
        // When the folder cannot be made, nothing is written, but the exception is still chained.
        if (!mCrashDir.exists() && !mCrashDir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Names resolve to the second, so two crashes in one second share a file and the later
        // write replaces it.
        File file = new File(mCrashDir, "crash_" + time + ".log");
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(file));
            writer.println("time: " + time);
            writer.println("version: " + DeviceUtil.versionName);
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            writer.println("thread: " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException ignored) {
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
