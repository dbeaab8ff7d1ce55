/*
 * Generic server reply whose code, desc and data are filled by parsing, plus a network status
 * copied in afterwards from the HttpRequestModel that carried it.
 */
package com.velvatra.metacollection.android.service.core.network.model;

import com.velvatra.metacollection.android.core.view.XToast;

/**
 * 服务端返回：{code, desc, data}，code "0" 为成功
 *
 * @param <T> data 实体
 */
public class XModel<T> {

    private String code;
    private String desc;
    private T data;
    /**
     * 网络层状态，不参与解析
     */
    private transient NetState netState;

    public boolean isSuccess() {
        // A null code, like any code other than "0", counts as failure.
        return "0".equals(code);
    }

    /**
     * 提示服务端消息
     */
    public void showDesc() {
        XToast.show(desc);
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getData() {
        return data;
    }

    public NetState getNetState() {
        return netState;
    }

    public void setNetState(HttpRequestModel model) {
        // Until this is called getNetState returns null.
        this.netState = new NetState(model.getCode(), model.getError());
    }
}
