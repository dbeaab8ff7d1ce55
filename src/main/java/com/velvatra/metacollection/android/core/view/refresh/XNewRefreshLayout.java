/*
 * Bridges SwipeRefreshLayout to the app's own refresh listener: a finished pull gesture and a
 * programmatic start both reach notifyRefresh, which passes this layout to the listener, if one is
 * set.
 */
package com.velvatra.metacollection.android.core.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvatra.metacollection.android.core.view.layout.api.RefreshLayout;

/**
 * 包裹一个列表的下拉刷新布局。setRefreshing(true) 会像用户下拉一样回调刷新监听。
 */
public class XNewRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private com.velvatra.metacollection.android.core.view.layout.listener.OnRefreshListener onRefreshListener;

    public XNewRefreshLayout(Context context) {
        this(context, null);
    }

    public XNewRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pull-down gesture ends here.
        super.setOnRefreshListener(this::notifyRefresh);
    }

    /**
     * Takes the app's listener type, which overloads the base setter instead of replacing the
     * callback bound in the constructor.
     */
    public void setOnRefreshListener(com.velvatra.metacollection.android.core.view.layout.listener.OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * true starts a refresh and calls the listener, unless one is already running; false ends it.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        // Read before the base call changes the refreshing flag; e.g. true while idle notifies
        // once, while true during a refresh or any false notifies nothing.
        boolean start = refreshing && !isRefreshing();
        super.setRefreshing(refreshing);
        if (start) {
            notifyRefresh();
        }
    }

    private void notifyRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
