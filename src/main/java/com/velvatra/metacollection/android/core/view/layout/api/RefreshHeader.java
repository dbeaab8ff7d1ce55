package com.velvatra.metacollection.android.core.view.layout.api;

/**
 * 下拉刷新头部。
 */
public interface RefreshHeader extends RefreshInternal {
}
