/*
 * Told when the helper opens or closes the keyboard, with an estimated height in pixels, 0 when
 * closed.
 */
package com.velvatra.metacollection.android.core.view.panel.interfaces.listener;

/**
 * 系统键盘显示/隐藏回调。
 */
public interface OnKeyboardStateListener {
    void onKeyboardChange(boolean visible, int height);
}
