package com.velvatra.metacollection.android.core.base.controller.activity.proxy;

import android.app.Activity;

/**
 * ProxyActivity calls bindProxy in onCreate and cancelProxy in onDestroy.
 */
public interface IProxy {

    void bindProxy(Activity context);

    void cancelProxy();
}
