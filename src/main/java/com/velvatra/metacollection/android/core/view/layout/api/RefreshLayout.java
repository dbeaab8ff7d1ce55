package com.velvatra.metacollection.android.core.view.layout.api;

/**
 * 刷新布局（头部/尾部回调里传回的布局）。
 */
public interface RefreshLayout {
}
