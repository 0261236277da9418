/*
 * Base class for a background job whose result, failure or cancellation is delivered through
 * overridable callbacks. executeOnExecutor wraps the task in a new XLTaskProxy, stores it with the
 * executor, and hands the proxy to that executor, which runs doInBackground and the callbacks.
 * cancel sets a flag that the proxy checks between steps.
 */
package net.fenrezo.android.core.concurrent;

import android.support.annotation.WorkerThread;

import java.util.concurrent.Executor;

@SuppressWarnings("ALL")
public abstract class XLTask<T> {

    /**
     * Written by cancel and read by the proxy on a worker thread; volatile makes the write visible
     * across those threads.
     */
    private volatile boolean isCanceled;
    private boolean          callbackOnWorkerThread;
    private Executor         executor;
    private Runnable         proxy;

    public XLTask() {
    }

    public XLTask(boolean callbackOnWorkerThread) {
        this.callbackOnWorkerThread = callbackOnWorkerThread;
    }

    /**
     * 取消任务
     */
    public final void cancel() {
        if (!isCanceled) {
            isCanceled = true;

            // Before executeOnExecutor, executor is null, so instanceof is false and cancel only
            // sets the flag.
            if (executor instanceof XLExecutor) {
                ((XLExecutor)executor).cancelWaitingTask(proxy);
            }
        }
    }

    /**
     * 在工作线程中执行
     */
    @WorkerThread
    protected abstract T doInBackground() throws Throwable;

    /**
     * 使用默认XLExecutor异步执行
     */
    public final XLTask<T> execute() {
        return executeOnExecutor(XLExecutor.DEFAULT);
    }

    /**
     * 执行子线程任务
     */
    public final XLTask<T> executeOnExecutor(Executor executor) {
        // Each call makes a new proxy and overwrites both fields, so a later cancel only reaches
        // the most recent proxy and executor.
        proxy = new XLTaskProxy<>(this);
        this.executor = executor;
        executor.execute(proxy);
        return this;
    }

    final boolean isCallbackOnWorkerThread() {
        return callbackOnWorkerThread;
    }

    /**
     * 是否已取消
     */
    public final boolean isCanceled() {
        return isCanceled;
    }

    //以下回调默认在UI线程中执行，callbackOnWorkerThread为true时在工作线程中执行
    protected void onCanceled() {
    }

    protected void onError(Throwable e) {
    }

    protected void onPreExecute() {
    }

    protected abstract void onSuccess(T result);

}
