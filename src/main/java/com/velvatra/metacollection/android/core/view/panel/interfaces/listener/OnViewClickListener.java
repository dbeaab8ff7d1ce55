/*
 * Gets the tapped view while the previous keyboard or panel is still showing.
 */
package com.velvatra.metacollection.android.core.view.panel.interfaces.listener;

import android.view.View;

/**
 * 输入框或面板触发按钮被点击时，在切换之前回调。
 */
public interface OnViewClickListener {
    void onClickBefore(View view);
}
