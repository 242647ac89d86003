/*
 * Creates the pool's threads and names them in creation order, from "AsyncTask #1" upward; the
 * atomic counter keeps the numbers distinct when threads are created concurrently.
 */
package com.letv.tvos.paysdk.application.imagecache;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AsyncTask 线程池的线程工厂，线程依次命名为 "AsyncTask #n"
 */
class DefaultThreadFactory implements ThreadFactory {
    private final AtomicInteger mCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
    }
}
