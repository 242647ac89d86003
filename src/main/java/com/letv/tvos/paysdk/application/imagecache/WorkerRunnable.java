/*
 * Carries the params array that the worker passes to doInBackground when it is called.
 */
package com.letv.tvos.paysdk.application.imagecache;

import java.util.concurrent.Callable;

/**
 * 带执行参数的后台任务，参数在 executeOnExecutor 中设置
 */
abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
    Params[] params;
}
