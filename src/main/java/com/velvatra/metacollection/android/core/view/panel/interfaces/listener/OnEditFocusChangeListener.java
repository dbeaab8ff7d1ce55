/*
 * Told of every focus change of an EditText the helper found, before any switch.
 */
package com.velvatra.metacollection.android.core.view.panel.interfaces.listener;

import android.view.View;

/**
 * 输入框焦点变化回调。
 */
public interface OnEditFocusChangeListener {
    void onFocusChange(View view, boolean hasFocus);
}
