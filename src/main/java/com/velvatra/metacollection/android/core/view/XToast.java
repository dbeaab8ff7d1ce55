/*
 * Shows toasts from any thread: on the main thread the toast is shown at once, elsewhere it is
 * posted to a main-looper Handler. Every public method goes through toast; show, success and
 * confusing use the short duration, showLong the long one.
 */
package com.velvatra.metacollection.android.core.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velvatra.metacollection.android.XApplication;

/**
 * Toast 工具：任何线程都可调用，在主线程用 Application 弹出。
 */
public class XToast {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void show(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        toast(text, Toast.LENGTH_LONG);
    }

    /** 成功提示 */
    public static void success(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    /** 疑问/异常提示 */
    public static void confusing(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    private static void toast(String text, int duration) {
        // A null message (Kotlin callers pass String?) shows nothing.
        if (text == null) {
            return;
        }
        // Comparing loopers tells whether the caller is on the main thread; otherwise the toast
        // appears only once the main queue reaches the posted runnable.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(XApplication.getApplication(), text, duration).show();
        } else {
            HANDLER.post(() -> Toast.makeText(XApplication.getApplication(), text, duration).show());
        }
    }
}
