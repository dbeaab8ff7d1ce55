/*
 * Runs submitted tasks one at a time, in submission order, on a single shared worker.
 */
package com.velvatra.metacollection.android.service.core.thread.impl;

import com.velvatra.metacollection.android.service.core.thread.IThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SingleThread implements IThread{

    /**
     * Public and static, so direct submissions here share the same single worker and ordering as
     * calls to start.
     */
    public static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    @Override
    public Future<?> start(Runnable runnable) {
        return singleThreadExecutor.submit(runnable);
    }
}
