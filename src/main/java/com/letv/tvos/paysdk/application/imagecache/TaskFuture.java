/*
 * Completion hook for a task's FutureTask. When the future ends, whether normally or by
 * cancellation, it passes the outcome to AsyncTask.postResultIfNotInvoked.
 */
package com.letv.tvos.paysdk.application.imagecache;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 包装 TaskWorker；任务在开始前被取消时也补发结果，保证回调 onCancelled
 */
class TaskFuture<Result> extends FutureTask<Result> {
    private final AsyncTask<?, ?, Result> task;

    TaskFuture(AsyncTask<?, ?, Result> task, Callable<Result> worker) {
        super(worker);
        this.task = task;
    }

    @Override
    protected void done() {
        try {
            AsyncTask.postResultIfNotInvoked(task, get());
        } catch (InterruptedException e) {
            Log.w("AsyncTask", e);
        } catch (ExecutionException e) {
            // An exception thrown by doInBackground is rethrown unchecked with its original cause,
            // so it is not silently dropped.
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            // A cancelled future has no value, so null is passed as the result.
            AsyncTask.postResultIfNotInvoked(task, null);
        }
    }
}
