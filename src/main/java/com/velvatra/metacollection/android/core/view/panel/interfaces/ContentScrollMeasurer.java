package com.velvatra.metacollection.android.core.view.panel.interfaces;

/**
 * 面板/键盘弹出时内容区的滚动距离。
 */
public interface ContentScrollMeasurer {

    /** @param defaultDistance the height of the keyboard or panel that opens */
    int getScrollDistance(int defaultDistance);

    /** the id of the view that scrolls */
    int getScrollViewId();
}
