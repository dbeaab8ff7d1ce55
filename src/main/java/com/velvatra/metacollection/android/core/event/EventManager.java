/*
 * Delivers events to registered receivers by reflection. post walks a snapshot of the receivers,
 * finds each declared method whose @EventType type equals the posted code, and calls it with the
 * posted args. The isUiThread flag picks the thread: the main looper through handler, or
 * ThreadManager when posted from the main thread. init must run before a background post reaches a
 * UI-thread handler, because handler is only set there. register, unRegister and post lock the
 * class; isRegistered does not.
 */
package com.velvatra.metacollection.android.core.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvatra.metacollection.android.service.core.thread.ThreadManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件分发管理类
 */
public class EventManager {

    /**
     * Receivers in registration order. add does not check for duplicates, so a receiver registered
     * twice is called twice per event, and each unRegister removes one occurrence.
     */
    private static volatile List<Object> mList = new ArrayList<>();

    /**
     * Main-looper handler created by init; it stays null until init is called.
     */
    private static Handler handler;

    public static void init(Context ctx) {
        handler = new Handler(ctx.getMainLooper());
    }

    private EventManager() {
    }

    public static synchronized void register(Object receiver) {
        mList.add(receiver);
    }

    public static synchronized void unRegister(Object receiver) {
        if (receiver == null)
            return;
        mList.remove(receiver);
    }

    public static boolean isRegistered(Object receiver) {
        return mList.contains(receiver);
    }

    public static synchronized void post(@EventConstant int type, Object... args) {
        try {
            // A copy, so a handler run inline may register or unregister receivers.
            for (Object object : new ArrayList<>(mList)) {
                if (object == null)
                    continue;
                // getDeclaredMethods covers only the receiver's own class, so handler methods
                // inherited from a superclass are never found.
                for (Method method : object.getClass().getDeclaredMethods()) {
                    // Lets private handler methods be invoked.
                    method.setAccessible(true);
                    Annotation[] annotations = method.getAnnotations();
                    if (annotations == null || annotations.length == 0)
                        continue;
                    for (Annotation annotation : annotations) {
                        if (annotation instanceof EventType) {
                            EventType eventType = (EventType) annotation;
                            if (eventType.type() != type)
                                continue;
                            // Four cases: UI handler on the main thread runs inline; UI handler
                            // off it is queued to the main looper; background handler on the main
                            // thread goes to ThreadManager; background handler off it runs inline.
                            if (eventType.isUiThread()) {
                                if (isUiThread()) {
                                    invoke(method, object, args);
                                } else {
                                    handler.post(() -> {
                                        invoke(method, object, args);
                                    });
                                }
                            } else {
                                if (isUiThread()) {
                                    ThreadManager.getInstance().runCacheThread(() -> {
                                        invoke(method, object, args);
                                    });
                                } else {
                                    // Runs on the posting thread while the class lock is still
                                    // held, so register and unRegister on other threads wait until
                                    // it returns.
                                    invoke(method, object, args);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // A throwable here ends dispatch for every receiver not yet reached and is only
            // printed.
            e.printStackTrace();
        }
    }

    private static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Empty args call the method with no arguments. Otherwise the method is called only when the
     * arg count equals its parameter count, and skipped if not. Exceptions from the handler arrive
     * wrapped in InvocationTargetException and are only printed, as are args that do not fit the
     * handler's parameters.
     */
    private static void invoke(Method method, Object object, Object... args) {
        try {
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (args == null || args.length == 0) {
                method.invoke(object);
            } else if (parameterTypes.length == args.length) {
                method.invoke(object, args);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
