package com.velvatra.metacollection.android.core.base.controller.activity.proxy;

import android.app.Activity;

/**
 * ProxyActivity calls bingProxy in onCreate and cancelProxy in onDestroy.
 */
public interface IProxy {

    void bingProxy(Activity context);

    void cancelProxy();
}
