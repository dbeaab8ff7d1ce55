package com.velvatra.metacollection.android.service.core.network.helper;

import com.velvatra.metacollection.android.service.core.network.model.HttpRequestModel;

/**
 * Webserver 接口类.
 */
public interface IWebServer {
    /**
     * 关闭webServer 释放所有资源
     */
    void close();

    /**
     * GET 请求
     */
    void get(String url, CallBack<HttpRequestModel> callBack);

    /**
     * POST 请求
     */
    void post(String url, String params, CallBack<HttpRequestModel> callBack);

    /**
     * 进度监听
     */
    void setProgressListener(ResponseProgressListener responseProgressListener);
}
