package com.velvatra.metacollection.android.core.view.panel.view.panel;

/**
 * 可被 PanelSwitchHelper 切换的面板。
 */
public interface IPanelView {
}
