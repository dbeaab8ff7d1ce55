/*
 * On process start, registers the callbacks returned by ActivityListener.init for every activity
 * of the app, then starts Bugly crash reporting with debug output off.
 */
package com.velvatra.metacollection.android.core.base.application;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.velvatra.metacollection.android.core.activity.listener.ActivityListener;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ActivityListener.init());
        // 调试时，将第三个参数改为true
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
}
