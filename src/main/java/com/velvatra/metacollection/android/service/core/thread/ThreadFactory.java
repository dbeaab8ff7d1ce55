/*
 * Maps a pool type to one of three executor wrappers built once at class load, so each request for
 * the same type returns the same shared instance.
 */
package com.velvatra.metacollection.android.service.core.thread;

import com.velvatra.metacollection.android.service.core.thread.impl.CachedThread;
import com.velvatra.metacollection.android.service.core.thread.impl.FixedThread;
import com.velvatra.metacollection.android.service.core.thread.impl.SingleThread;

public class ThreadFactory {

    private static SingleThread sSingleThread = new SingleThread();
    private static CachedThread sCachedThread = new CachedThread();
    private static FixedThread sFixedThread = new FixedThread();

    public enum Type {
        SINGLE,
        CACHED,
        FIXED
    }

    public static IThread getThread(Type type) {

        switch (type) {
            case SINGLE:
                return sSingleThread;
            case CACHED:
                return sCachedThread;
            case FIXED:
                return sFixedThread;
            default:
                // Reached only by a constant that has no case above. A null type fails earlier, at
                // the switch, with a NullPointerException.
                throw new RuntimeException("Type not found");
        }
    }
}
