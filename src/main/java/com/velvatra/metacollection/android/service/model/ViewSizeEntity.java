/*
 * Mutable pair of pixel width and height, both 0 until set.
 */
package com.velvatra.metacollection.android.service.model;

/**
 * 视图宽高（px），缓存后用于显示占位图片
 */
public class ViewSizeEntity {

    public int width;
    public int height;
}
