package com.velvatra.metacollection.android.core.view.layout.constant;

/**
 * 头部/尾部的移动方式。
 */
public enum SpinnerStyle {
    /** moves with the content */
    Translate
}
