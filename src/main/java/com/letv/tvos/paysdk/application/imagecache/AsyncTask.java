/*
 * Runs doInBackground off the calling thread and hands its result back through a shared handler.
 * execute or executeOnExecutor submits the task's FutureTask to an executor, and the package's
 * worker, future and handler classes call back in through finish, postResult and
 * postResultIfNotInvoked. Each instance runs at most once, because status moves from PENDING to
 * RUNNING to FINISHED and never back. The atomic cancelled flag picks onCancelled or
 * onPostExecute, and taskInvoked makes postResultIfNotInvoked post only when it is still false.
 */
package com.letv.tvos.paysdk.application.imagecache;

import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTask<Params, Progress, Result> {
    private static final ThreadFactory sThreadFactory = new DefaultThreadFactory();
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue(10);
    /**
     * Keeps 5 core threads and a queue of 10, then grows to 128 threads, and idle extra threads
     * end after 1 second. When all of these are full, the oldest queued task is dropped and never
     * runs.
     */
    public static final Executor sThreadPoolExecutor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    /**
     * TaskUtils.useSerialExecutor picks between SerialExecutor and a single-thread executor, which
     * runs tasks one at a time in submission order.
     */
    public static final Executor sSerialExecutor = TaskUtils.useSerialExecutor() ? new SerialExecutor() : Executors.newSingleThreadExecutor(sThreadFactory);
    public static final Executor sDualThreadExecutor = Executors.newFixedThreadPool(2, sThreadFactory);
    private static final InternalHandler sInternalHandler;
    /**
     * Volatile so a change made on one thread is seen by execute() on others; the static block
     * sets it to sSerialExecutor.
     */
    private static volatile Executor sDefaultExecutor;
    final AtomicBoolean cancelled;
    private final FutureTask<Result> future;
    volatile Status status;
    final AtomicBoolean taskInvoked;
    private final WorkerRunnable<Params, Result> worker;

    protected static void init() {
    }

    // Hooks used by the handler, worker and future classes of this package.
    static void finish(AsyncTask task, Object result) {
        // If cancel() was called at any point before this, onCancelled receives the result instead
        // of onPostExecute. Status becomes FINISHED only after the callback returns.
        if (task.cancelled.get()) {
            task.onCancelled(result);
        } else {
            task.onPostExecute(result);
        }
        task.status = Status.FINISHED;
    }

    static Object postResult(AsyncTask task, Object result) {
        return task.postResult(result);
    }

    static void postResultIfNotInvoked(AsyncTask task, Object result) {
        if (!task.taskInvoked.get()) {
            task.postResult(result);
        }
    }

    private Result postResult(Result result) {
        // sendToTarget queues the wrapped task and result on InternalHandler's thread, and the
        // same result is returned to the caller.
        Message message = sInternalHandler.obtainMessage(1, new AsyncTaskResult(this, result));
        message.sendToTarget();
        return result;
    }

    static {
        sInternalHandler = new InternalHandler();
        sDefaultExecutor = sSerialExecutor;
    }

    public AsyncTask() {
        this.status = Status.PENDING;
        this.cancelled = new AtomicBoolean();
        this.taskInvoked = new AtomicBoolean();
        this.worker = new TaskWorker(this);
        this.future = new TaskFuture(this, this.worker);
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    /**
     * The flag is set before the future is cancelled, so finish chooses onCancelled even when the
     * future had already completed and this returns false.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        this.cancelled.set(true);
        return this.future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return this.cancelled.get();
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // PENDING passes; RUNNING or FINISHED throws, so one task object can never be executed
        // twice.
        if (this.status != Status.PENDING) {
            switch (this.status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }
        this.status = Status.RUNNING;
        // Params must be stored before exec.execute, because the worker may start as soon as the
        // future is submitted.
        this.worker.params = params;
        exec.execute(this.future);
        return this;
    }

    /**
     * AsyncTask 的状态：未执行、执行中、已结束
     */
    public enum Status {
        PENDING, RUNNING, FINISHED
    }
}
