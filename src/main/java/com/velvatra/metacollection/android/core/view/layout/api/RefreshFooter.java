package com.velvatra.metacollection.android.core.view.layout.api;

/**
 * 上拉加载尾部。
 */
public interface RefreshFooter extends RefreshInternal {

    /** @return true if the footer shows the no-more-data state itself */
    boolean setNoMoreData(boolean noMoreData);
}
