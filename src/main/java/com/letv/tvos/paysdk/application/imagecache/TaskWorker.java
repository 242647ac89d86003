/*
 * The callable that a task's future runs on a pool thread. It marks the task as invoked, lowers
 * the thread's priority, runs doInBackground with the stored params and posts the result.
 */
package com.letv.tvos.paysdk.application.imagecache;

import android.os.Process;

/**
 * 在后台线程执行 doInBackground，并把结果发往主线程
 */
class TaskWorker<Params, Result> extends WorkerRunnable<Params, Result> {
    private final AsyncTask<Params, ?, Result> task;

    TaskWorker(AsyncTask<Params, ?, Result> task) {
        this.task = task;
    }

    @Override
    public Result call() throws Exception {
        // Set before any work is done, so the flag is already true even if doInBackground throws.
        task.taskInvoked.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return (Result) AsyncTask.postResult(task, task.doInBackground(params));
    }
}
