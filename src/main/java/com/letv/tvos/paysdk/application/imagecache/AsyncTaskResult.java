/*
 * Pairs a finished task with its result, so the main-thread handler knows which task to complete
 * and with what value.
 */
package com.letv.tvos.paysdk.application.imagecache;

/**
 * 从工作线程发往主线程的任务结果
 */
class AsyncTaskResult {
    final AsyncTask task;
    final Object data;

    AsyncTaskResult(AsyncTask task, Object data) {
        this.task = task;
        this.data = data;
    }
}
