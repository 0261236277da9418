/*
 * Runs one XLTask's lifecycle: check cancel, onPreExecute, check, doInBackground, check, then
 * onSuccess. Cancellation is signalled by throwing the private CanceledException, which run turns
 * into onCanceled, and any other Throwable goes to onError. Callbacks run directly when the task
 * asked for worker-thread callbacks, otherwise they are posted through XLExecutor.runOnUiThread.
 * Only onPreExecute makes the worker wait for the UI thread.
 */
package net.fenrezo.android.core.concurrent;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * 任务代理 会检测task是否已经取消，调用生命周期方法
 */
class XLTaskProxy<T> implements Runnable {

    private static class CanceledException extends RuntimeException {

        private static final long serialVersionUID = 2370179270934008018L;

    }

    private XLTask<T> task;

    XLTaskProxy(XLTask<T> task) {
        this.task = task;
    }

    private void checkCanceled() throws CanceledException {
        if (task.isCanceled()) {
            throw new CanceledException();
        }
    }

    private void handleCancel() {
        if (task.isCallbackOnWorkerThread()) {
            task.onCanceled();
        }
        else {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    task.onCanceled();
                }
            });
        }
    }

    private void handleError(final Throwable t) {
        if (task.isCallbackOnWorkerThread()) {
            task.onError(t);
        }
        else {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    task.onError(t);
                }
            });
        }
    }

    private void handlePreExecute() {
        // When already on the main looper, onPreExecute is called directly instead of being posted
        // and waited for.
        if (task.isCallbackOnWorkerThread() || Looper.myLooper() == Looper.getMainLooper()) {
            task.onPreExecute();
        }
        else {
            // The worker blocks until onPreExecute has finished on the UI thread, so
            // doInBackground never overlaps it.
            final CountDownLatch latch = new CountDownLatch(1);
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.onPreExecute();
                    }
                    finally {
                        // Counting down in finally releases the worker even if onPreExecute
                        // throws; that exception is raised on the UI thread, not passed to
                        // onError.
                        latch.countDown();
                    }
                }
            });
            try {
                latch.await();
            }
            catch (InterruptedException e) {
                // Restores the interrupt flag; the RuntimeException reaches run's Throwable catch
                // and becomes onError.
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }
    }

    private void handleSuccess(final T result) {
        if (task.isCallbackOnWorkerThread()) {
            task.onSuccess(result);
        }
        else {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    task.onSuccess(result);
                }
            });
        }
    }

    @Override
    public void run() {
        try {
            checkCanceled();

            handlePreExecute();
            checkCanceled();

            T result = task.doInBackground();
            // A cancel during doInBackground discards the result and calls onCanceled instead of
            // onSuccess.
            checkCanceled();

            handleSuccess(result);
        }
        catch (CanceledException e) {
            handleCancel();
        }
        catch (Throwable e) {
            // With worker-thread callbacks, an exception thrown by onSuccess also lands here, so
            // onError can follow onSuccess.
            handleError(e);
        }
    }

}
