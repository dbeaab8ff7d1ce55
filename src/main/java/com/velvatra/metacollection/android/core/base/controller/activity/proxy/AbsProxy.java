/*
 * Base proxy that holds the host Activity and a typed listener. setListener returns this for
 * chaining, and getListener throws a RuntimeException when no listener has been set.
 */
package com.velvatra.metacollection.android.core.base.controller.activity.proxy;

import android.app.Activity;

/**
 * 连接类，用于处理 View和Activity直接交互
 *
 * @param <T> 专门处理某个类的回调的接口
 */
public abstract class AbsProxy<T> implements IProxy {
    private T mListener;
    protected Activity context;

    public T getListener() {
        if (mListener == null) {
            throw new RuntimeException("mListener 不能为空");
        }
        return mListener;
    }

    public <E extends AbsProxy> E setListener(T mListener) {
        this.mListener = mListener;
        // Unchecked cast: if E does not match the runtime class, a ClassCastException occurs at
        // the call site.
        return (E) this;
    }

    public AbsProxy(Activity context) {
        this.context = context;
    }

    @Override
    public void bindProxy(Activity context) {
        this.context = context;
    }

    @Override
    public void cancelProxy() {
        // context stays null after this until bindProxy sets it again.
        this.context = null;
    }
}
