/*
 * Contract for submitting a Runnable to a pool and getting back its Future.
 */
package com.velvatra.metacollection.android.service.core.thread;

import java.util.concurrent.Future;

public interface IThread {

    /**
     * 在该线程池中运行
     */
    Future<?> start(Runnable runnable);
}
