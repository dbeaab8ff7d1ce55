/*
 * Supplies the adapter library's LoadMoreView with the footer layout and the ids of its three
 * state views: loading, load failed and load end. The library switches between these views as the
 * list's load-more state changes.
 */
package com.velvatra.metacollection.android.core.base.adapter;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.velvatra.metacollection.android.R;

/**
 * 列表加载更多底部：加载中 / 加载失败 / 没有更多
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.custom_load_more_view;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
