/*
 * Logs a throwable's full stack trace as text through Logs.e.
 */
package com.velvatra.metacollection.android.core.utils;

import android.util.Log;

/**
 * 异常日志：带堆栈写入 Logs
 */
public class XLog {

    public static void e(Throwable e) {
        Logs.e(Log.getStackTraceString(e));
    }
}
