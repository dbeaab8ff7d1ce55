/*
 * The refresh states a pull-to-refresh header or load-more footer passes through.
 */
package com.velvatra.metacollection.android.core.view.layout.constant;

/**
 * 刷新状态。
 */
public enum RefreshState {
    None, PullDownToRefresh, RefreshReleased, Refreshing, RefreshFinish, Loading, LoadFinish
}
