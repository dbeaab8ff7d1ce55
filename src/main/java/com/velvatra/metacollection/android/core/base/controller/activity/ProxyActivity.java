/*
 * Activity base that owns one proxy of type T, which the subclass supplies through bindProxy. The
 * proxy is attached to this activity after super.onCreate and released after super.onDestroy.
 */
package com.velvatra.metacollection.android.core.base.controller.activity;

import android.os.Bundle;

import com.velvatra.metacollection.android.core.base.controller.activity.proxy.IProxy;

public abstract class ProxyActivity<T extends IProxy> extends BaseActivity {
    protected T proxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 数据 */
        this.proxy = bindProxy();
        // bindProxy may return null, so the proxy is optional and both lifecycle steps skip it.
        if (this.proxy != null) {
            this.proxy.bindProxy(this);
        }
    }

    /**
     * Activity 和 View 取消绑定
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (proxy != null) {
            proxy.cancelProxy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 连接类
     *
     * @return View连接类
     */
    protected abstract T bindProxy();

}
