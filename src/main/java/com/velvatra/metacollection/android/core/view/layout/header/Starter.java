/*
 * Hands header code the application-wide Context, which outlives any single activity, for reaching
 * system services.
 */
package com.velvatra.metacollection.android.core.view.layout.header;

import android.content.Context;

import com.velvatra.metacollection.android.XApplication;

/**
 * 头部取系统服务用的全局 Context。
 */
public class Starter {

    public static Context getContext() {
        return XApplication.getApplication();
    }
}
