/*
 * Single-method callback through which a network request delivers its result.
 */
package com.velvatra.metacollection.android.service.core.network.helper;

/**
 * 网络请求 回调.
 */
public interface CallBack<T> {
    void data(T data);
}
