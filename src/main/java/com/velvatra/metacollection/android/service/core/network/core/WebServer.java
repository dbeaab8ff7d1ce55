/*
 * Holds a path and a callback and runs each request through a replaceable IWebServer, with
 * ConfigConstant.ROOT prefixed to the path; setUrl and setCallBack return this so they chain
 * before get or post.
 */
package com.velvatra.metacollection.android.service.core.network.core;

import com.velvatra.metacollection.android.core.appsetting.ConfigConstant;
import com.velvatra.metacollection.android.service.core.network.helper.CallBack;
import com.velvatra.metacollection.android.service.core.network.helper.IWebServer;
import com.velvatra.metacollection.android.service.core.network.model.HttpRequestModel;

/**
 * web 服务核心：在接口前拼上 ConfigConstant.ROOT，交给 IWebServer 执行
 */
public class WebServer {

    /**
     * Each WebServer starts with its own OkHttpWebServer, so close() cancels only the calls made
     * through this one.
     */
    private IWebServer requestCore = new OkHttpWebServer();
    private String url;
    private CallBack<HttpRequestModel> callBack;

    /**
     * 切换底层请求实现
     */
    public void setRequestCore(IWebServer requestCore) {
        this.requestCore = requestCore;
    }

    public WebServer setUrl(String url) {
        this.url = url;
        return this;
    }

    public WebServer setCallBack(CallBack<HttpRequestModel> callBack) {
        this.callBack = callBack;
        return this;
    }

    public void get() {
        requestCore.get(ConfigConstant.ROOT + url, callBack);
    }

    public void post(String json) {
        requestCore.post(ConfigConstant.ROOT + url, json, callBack);
    }

    /**
     * 取消进行中的请求
     */
    public void close() {
        requestCore.close();
    }
}
