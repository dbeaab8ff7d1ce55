/*
 * Base for lifecycle observers. It keeps the Activity given at construction in a protected field
 * that subclasses use to reach their host.
 */
package com.velvatra.metacollection.android.core.base.lifecycle;

import android.app.Activity;

import androidx.lifecycle.LifecycleObserver;

/**
 * 由 @LifecycleMapping 绑定到 Activity 生命周期的观察者，子类需提供 (Activity) 构造方法
 */
public abstract class AbsLifecycleObserver implements LifecycleObserver {

    protected Activity activity;

    public AbsLifecycleObserver(Activity activity) {
        this.activity = activity;
    }
}
