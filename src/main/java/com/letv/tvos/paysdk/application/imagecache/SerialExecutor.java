/*
 * Queues submitted runnables and hands them one at a time to the shared pool. Each one is wrapped
 * so that, when it returns or throws, its finally block schedules the next, so at most one of
 * these tasks runs at once, in submission order.
 */
package com.letv.tvos.paysdk.application.imagecache;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * 串行执行器：任务按提交顺序一个接一个地在 AsyncTask.sThreadPoolExecutor 上执行
 */
class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
    private Runnable mActive;

    SerialExecutor() {
    }

    @Override
    public synchronized void execute(final Runnable r) {
        mTasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        // Starts the chain only when nothing is active; otherwise the running wrapper's finally
        // block picks this task up later.
        if (mActive == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        if ((mActive = mTasks.poll()) != null) {
            AsyncTask.sThreadPoolExecutor.execute(mActive);
        }
    }
}
