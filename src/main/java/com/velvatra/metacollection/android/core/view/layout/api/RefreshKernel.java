package com.velvatra.metacollection.android.core.view.layout.api;

/**
 * 刷新布局交给头部/尾部的内核。
 */
public interface RefreshKernel {
}
