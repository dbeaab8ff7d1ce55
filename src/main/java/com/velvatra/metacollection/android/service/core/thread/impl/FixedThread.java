package com.velvatra.metacollection.android.service.core.thread.impl;

import com.velvatra.metacollection.android.service.core.thread.IThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FixedThread implements IThread{

    /**
     * Core size 0 with zero keep-alive means no worker stays alive once idle. The unbounded queue
     * means submissions are never rejected for capacity.
     */
    private static ExecutorService cachedThreadPool = new ThreadPoolExecutor(0,
            10,
            0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    @Override
    public Future<?> start(Runnable runnable) {
        return cachedThreadPool.submit(runnable);
    }
}
