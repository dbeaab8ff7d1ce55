/*
 * Sends one HTTP request through WebServer and returns the parsed result on the main thread. get
 * builds a query URL from mInterface and the map, and post sends a JSON body to mInterface; both
 * register responseHandler as the callback. responseHandler turns every response into an XModel
 * carrying the network state and posts it to the main looper. There, proxyResult removes the
 * lifecycle fragment, and handleResult dismisses the dialog and calls the listener. Call
 * setInterface and setListener before get or post, because those fields are read when the request
 * is sent and when the response arrives.
 */
package com.velvatra.metacollection.android.service.core.network.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.velvatra.metacollection.android.core.utils.ParameterizedTypeImpl;
import com.velvatra.metacollection.android.core.utils.XLog;
import com.velvatra.metacollection.android.service.core.network.core.WebServer;
import com.velvatra.metacollection.android.service.core.network.helper.ILoadFragmentListener;
import com.velvatra.metacollection.android.service.core.network.helper.IWebServer;
import com.velvatra.metacollection.android.service.core.network.helper.LoadFragment;
import com.velvatra.metacollection.android.service.core.network.helper.RequestDialog;
import com.velvatra.metacollection.android.service.core.network.model.HttpRequestModel;
import com.velvatra.metacollection.android.service.core.network.model.XModel;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 功能：网络请求
 * 备注：可绑定activity生命周期，销毁时自动cancel
 *
 * @param <T> 实体
 */
public class BaseLoad<T> implements ILoadFragmentListener {
    /**
     * Shown only when requestFlag is true; handleResult dismisses it when a result arrives.
     */
    private final RequestDialog mDialog = new RequestDialog();
    /**
     * Bound to the main looper, so the listener runs on the UI thread whichever thread WebServer
     * calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Non-null only while a LoadFragment is attached; cancelFragmentListener uses this as its
     * "bound" marker.
     */
    private FragmentManager fragmentManager;
    private LoadFragment loadFragment;

    private final WebServer service = new WebServer(); //web 服务核心

    private String mInterface = null; //接口协议
    /**
     * A null value means the body is parsed as a raw XModel with no type argument.
     */
    private Class<T> mTClass;
    private IListener<T> mListener = null;

    protected BaseLoad<T> setInterface(String api) {
        this.mInterface = api;
        return this;
    }

    @Override
    public void onDestroy() {
        service.close();
        cancelFragmentListener();
    }

    public void bindLifecycler(Context context) {
        // Other Context types are ignored, so nothing is bound for them.
        if(context instanceof AppCompatActivity){
            AppCompatActivity activity = (AppCompatActivity) context;
            // 判断activity是否正在结束
            if (activity.isFinishing()) {
                return;
            }
            fragmentManager = activity.getSupportFragmentManager();
            loadFragment = new LoadFragment(this);
            // commitAllowingStateLoss lets the add go through even after the activity's state has
            // been saved, where commit would throw.
            fragmentManager.beginTransaction().add(loadFragment, activity.getPackageName()).commitAllowingStateLoss();
        }
    }

    /**
     * Defaults requestFlag to true, so the dialog is shown.
     */
    protected void get(Map<String, String> map) {
        get(map, true);
    }

    protected BaseLoad<T> setListener(Class<T> tClass, IListener<T> listener) {
        this.mListener = listener;
        this.mTClass = tClass;
        return this;
    }

    /**
     * 切换底层请求实现
     */
    public void setRequestCore(IWebServer requestCore) {
        service.setRequestCore(requestCore);
    }

    protected void post(Map<String, String> map, boolean requestFlag) {
        if (requestFlag) mDialog.show();
        // The map is serialized by Gson into a JSON object; the URL is mInterface with no query
        // string.
        service.setUrl(mInterface).setCallBack(this::responseHandler).post(new Gson().toJson(map));
    }

    protected void post(String json, boolean requestFlag) {
        if (requestFlag) mDialog.show();
        service.setUrl(mInterface).setCallBack(this::responseHandler).post(json);
    }

    private void proxyResult(XModel result) {
        // The request has finished, so the fragment no longer needs to cancel it on destroy.
        cancelFragmentListener();
        handleResult(result);
    }

    protected void get(Map<String, String> map, boolean requestFlag) {
        if (requestFlag) mDialog.show();

        StringBuilder stringBuilder = new StringBuilder();

        // With a null or empty interface and a non-empty map, the URL starts with "?".
        if (!TextUtils.isEmpty(mInterface))
            stringBuilder.append(mInterface);

        // Example: interface "a/b" and map {x=1, y=2} give "a/b?x=1&y=2", in map iteration order
        // and with values URL-encoded. An empty map leaves the URL as mInterface alone.
        if (map.size() > 0)
            stringBuilder.append("?");

        // hasPairs turns true after the first pair, so "&" only goes between pairs.
        boolean hasPairs = false;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (hasPairs)
                stringBuilder.append("&");
            // Only the value goes through Uri.encode; the key is appended unchanged.
            stringBuilder.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
            hasPairs = true;
        }

        service.setUrl(stringBuilder.toString()).setCallBack(this::responseHandler).get();

    }

    private void responseHandler(HttpRequestModel model) {
        // All three paths produce an XModel that carries the network state, so the listener always
        // gets a non-null result.
        if (model.isSuccess()) {
            try {
                if (mTClass == null)
                {
                    // If the content is empty, Gson returns null and setNetState throws; the catch
                    // then supplies an empty XModel.
                    XModel result = new Gson().fromJson(model.getContent(), XModel.class);
                    result.setNetState(model);
                    handler.post(() -> proxyResult(result));
                }
                else
                {
                    // Builds the type XModel with mTClass as its type argument, so Gson can fill
                    // the generic payload as T.
                    Type type = new ParameterizedTypeImpl(XModel.class, new Class[]{mTClass});
                    XModel result = new Gson().fromJson(model.getContent(), type);
                    result.setNetState(model);
                    handler.post(() -> proxyResult(result));
                }
            } catch (Exception e) {
                XLog.e(e);
                XModel result = new XModel();
                result.setNetState(model);
                handler.post(() -> proxyResult(result));
            }
        } else {
            XModel result = new XModel();
            result.setNetState(model);
            handler.post(() -> proxyResult(result));
        }
    }

    private void handleResult(XModel<T> result) {
        mDialog.dismiss();
        // With no listener set, the result is dropped, but the dialog is still dismissed.
        if (mListener != null) {
            if (result == null) {
                mListener.onCallBack(null);
            } else {
                mListener.onCallBack(result);
            }
        }
    }

    /**
     * Does the same as onDestroy, for callers that stop a request themselves.
     */
    protected void cancel() {
        service.close();
        cancelFragmentListener();
    }

    //移除生命周期监听fragment
    private void cancelFragmentListener() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().remove(loadFragment).commitAllowingStateLoss();
            // Clearing both references makes repeated calls no-ops.
            fragmentManager = null;
            loadFragment = null;
        }
    }

    /**
     * 请求监听
     *
     * @param <T> 实体
     */
    public interface IListener<T> {
        //结果回调
        void onCallBack(XModel<T> result);
    }
}
