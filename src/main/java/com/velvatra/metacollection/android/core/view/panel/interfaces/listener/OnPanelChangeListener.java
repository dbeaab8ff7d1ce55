/*
 * Told after each switch of PanelSwitchHelper whether the keyboard, nothing or a panel is now
 * shown, and when a panel's width or height changes.
 */
package com.velvatra.metacollection.android.core.view.panel.interfaces.listener;

import com.velvatra.metacollection.android.core.view.panel.view.panel.IPanelView;

/**
 * 键盘 / 面板 / 全部隐藏 之间的切换回调。
 */
public interface OnPanelChangeListener {

    void onKeyboard();

    void onNone();

    void onPanel(IPanelView panel);

    void onPanelSizeChange(IPanelView panel, boolean portrait, int oldWidth, int oldHeight, int width, int height);
}
