/*
 * Thin wrappers over android.util.Log under the tag "~": d logs at debug level, e and info at
 * error level.
 */
package com.velvatra.metacollection.android.core.utils;

import android.util.Log;

public class Logs {
    private static final String TAG = "~";

    public static void d(Object obj) {
        Log.d(TAG, obj.toString() + "");
    }

    public static void info(String msg) {

        // info frames the message with blank lines and dashed rules, all at error level so the
        // block stands out.
        Log.e(TAG, " ");
        Log.e(TAG, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
        Log.e(TAG, msg);
        Log.e(TAG, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
        Log.e(TAG, " ");
    }
    public static void e(Object obj) {
        Log.e(TAG, obj.toString() + "");
    }
}
