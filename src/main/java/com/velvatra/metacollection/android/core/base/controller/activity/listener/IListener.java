package com.velvatra.metacollection.android.core.base.controller.activity.listener;

/**
 * 回调方法
 */
public interface IListener {
}
