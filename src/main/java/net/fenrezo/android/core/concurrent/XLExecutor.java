package net.fenrezo.android.core.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool for background work, and the one main-thread Handler of the libraries. A task still
 * waiting in the queue can be taken back with cancelWaitingTask.
 */
public class XLExecutor implements Executor {

    public static final XLExecutor DEFAULT = new XLExecutor(Math.max(2, Runtime.getRuntime().availableProcessors()));

    private static Handler sMainHandler;

    private final ThreadPoolExecutor mPool;

    private XLExecutor(int threads) {
        final AtomicInteger count = new AtomicInteger();
        mPool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "XLExecutor-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        mPool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        mPool.execute(command);
    }

    /**
     * Removes the task if it has not started yet; a running task is left alone.
     */
    public void cancelWaitingTask(Runnable task) {
        mPool.remove(task);
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null || sMainHandler.getLooper() != Looper.getMainLooper()) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /**
     * Posts to the main thread, also when called from it, so the runnable runs after the current
     * message.
     */
    public static void runOnUiThread(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallback(Runnable runnable) {
        mainHandler().removeCallbacks(runnable);
    }
}
