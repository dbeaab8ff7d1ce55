/*
 * Public facade over one BaseLoad that offers get and post overloads and adapts its listener.
 * setListener wraps the caller's IListener in a BaseLoad.IListener. The wrapper drops results when
 * the activity given to the constructor is finishing or destroyed; otherwise it hands them to
 * NetStateHandler.Companion.proxy. Overloads without requestFlag pass true, so the dialog is
 * shown.
 */
package com.velvatra.metacollection.android.service.core.network.impl;

import android.app.Activity;
import android.content.Context;

import com.velvatra.metacollection.android.service.core.network.helper.BaseListener;
import com.velvatra.metacollection.android.service.core.network.helper.IWebServer;
import com.velvatra.metacollection.android.service.core.network.helper.NetStateHandler;
import com.velvatra.metacollection.android.service.core.network.helper.RequestState;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：网路请求封装支持
 * 备注：
 *      支持替换更优的网络层实现
 *      IListener 请求成功回调
 *      BaseListener 完整版回调模式
 *      默认自动cancel请求
 * @param <T>
 */
@SuppressWarnings("unused")
public class MetaLoad<T> {

    /**
     * Set only by the one-argument constructor; bindLifecycler(Context) leaves it null, so the
     * activity-state filter then never drops results.
     */
    private Activity mActivity;

    private BaseLoad<T> mLoad = new BaseLoad<>();

    // 主动关闭请求请调用cancel
    // onDestroy自动关闭请求
    public interface IListener<T> extends BaseListener<T>{
        /**
         * An empty default lets callers implement only the success callback.
         */
        @Override
        default void onError(RequestState state){}
    }

    public MetaLoad(){}

    public MetaLoad(Activity activity){
        this.mActivity = activity;
        mLoad.bindLifecycler(activity);
    }


    public MetaLoad<T> setRequestCore(IWebServer requestCore) {
        mLoad.setRequestCore(requestCore);
        return this;
    }

    public MetaLoad<T> setListener(IListener<T> listener) {
        // A null class makes BaseLoad parse into an untyped XModel.
        return setListener(null,listener);
    }

    public MetaLoad<T> setListener(Class<T> tClass, IListener<T> listener) {
        // 过滤掉activity已经不存在的回调
        BaseLoad.IListener<T> baseListener = model -> {
            if(mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed())){
                return;
            }
            NetStateHandler.Companion.proxy(listener, model);
        };

        mLoad.setListener(tClass, baseListener);
        return this;
    }

    public MetaLoad<T> setInterface(String api) {
        mLoad.setInterface(api);
        return this;
    }

    /**
     * An empty map means the URL is the interface alone, with no "?".
     */
    public void get() {
        get(new HashMap<>());
    }

    public void get(Map<String, String> map) {
        mLoad.get(map);
    }

    public void get(Map<String, String> map, Boolean requestFlag) {
        mLoad.get(map, requestFlag);
    }

    public void get(Boolean requestFlag) {
        get(new HashMap<>(), requestFlag);
    }

    public void post(Map<String, String> map, Boolean requestFlag) {
        mLoad.post(map, requestFlag);
    }

    public void post(Map<String, String> map) {
        post(map, true);
    }


    public void post(String json, Boolean requestFlag) {
        mLoad.post(json, requestFlag);
    }

    public void post(String json) {
        post(json, true);
    }


    public MetaLoad<T> cancel() {
        mLoad.cancel();
        return this;
    }

    public MetaLoad<T> bindLifecycler(Context context) {
        mLoad.bindLifecycler(context);
        return this;
    }

}
