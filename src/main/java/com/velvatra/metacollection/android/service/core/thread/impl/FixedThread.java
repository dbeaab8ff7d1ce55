package com.velvatra.metacollection.android.service.core.thread.impl;

import com.velvatra.metacollection.android.service.core.thread.IThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FixedThread implements IThread{

    /**
     * Ten core workers, so up to ten tasks run at once (with an unbounded queue the pool never grows
     * past its core size). The unbounded queue means submissions are never rejected for capacity.
     */
    private static ExecutorService fixedThreadPool = new ThreadPoolExecutor(10,
            10,
            0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    @Override
    public Future<?> start(Runnable runnable) {
        return fixedThreadPool.submit(runnable);
    }
}
