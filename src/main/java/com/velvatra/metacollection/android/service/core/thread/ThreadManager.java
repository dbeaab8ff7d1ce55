/*
 * Singleton that routes tasks to the factory's shared cached pool or its shared single-thread
 * pool.
 */
package com.velvatra.metacollection.android.service.core.thread;

import java.util.concurrent.Future;

public class ThreadManager {

    /**
     * Resolved during class initialization. Because the factory hands out shared instances, tasks
     * submitted here mix with those of any other caller of the same type.
     */
    private static volatile IThread cachedThreadPool = ThreadFactory.getThread(ThreadFactory.Type.CACHED);
    private static volatile IThread singleThreadPool= ThreadFactory.getThread(ThreadFactory.Type.SINGLE);
    private static ThreadManager sManager = new ThreadManager();

    public static ThreadManager getInstance() {
        return sManager;
    }

    private ThreadManager() {
    }

    public Future runCacheThread(Runnable runnable) {
        return cachedThreadPool.start(runnable);
    }

    public Future runSingleThread(Runnable runnable) {
        return singleThreadPool.start(runnable);
    }
}
