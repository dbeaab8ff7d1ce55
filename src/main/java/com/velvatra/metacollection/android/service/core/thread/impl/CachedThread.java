/*
 * Wraps an on-demand pool that starts threads as needed and reuses idle ones.
 */
package com.velvatra.metacollection.android.service.core.thread.impl;

import com.velvatra.metacollection.android.service.core.thread.IThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CachedThread implements IThread{

    /**
     * Static, so all instances share one pool. Idle threads end after sixty seconds.
     */
    private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    @Override
    public Future<?> start(Runnable runnable) {
        return cachedThreadPool.submit(runnable);
    }
}
