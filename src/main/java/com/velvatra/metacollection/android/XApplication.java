/*
 * Application class that keeps a static reference to itself and initializes EventManager and
 * FileDownloader at startup.
 */
package com.velvatra.metacollection.android;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.velvatra.metacollection.android.core.base.application.BaseApplication;
import com.velvatra.metacollection.android.core.event.EventManager;

/**
 * 应用入口
 */
public class XApplication extends BaseApplication {

    private static XApplication application;

    public static XApplication getApplication() {
        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The reference is set in attachBaseContext, which runs before onCreate. Code that reads
        // getApplication during startup, such as Utils' static androidID initializer, therefore
        // finds it already set.
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventManager.init(this);
        FileDownloader.setup(this);
    }
}
