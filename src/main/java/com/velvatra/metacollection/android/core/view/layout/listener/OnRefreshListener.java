/*
 * Called when a refresh starts; the layout that began it is passed back.
 */
package com.velvatra.metacollection.android.core.view.layout.listener;

import androidx.annotation.NonNull;

import com.velvatra.metacollection.android.core.view.layout.api.RefreshLayout;

/**
 * 刷新回调。
 */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
