/*
 * Single-layout list adapter built on BaseQuickAdapter with the same empty-page rules as
 * XMultiAdapter: a null or empty list ends load-more and, when there is a current activity, sets
 * an empty view. The three setNewData forms differ only in that empty view: the no_data layout, a
 * view from the caller, or the no_data layout only when asked. The CustomLoadMoreView built at
 * construction is kept so callers can reach it through getCustomLoadMoreView.
 */
package com.velvatra.metacollection.android.core.base.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.activity.ActivityManager;

import java.util.Collection;
import java.util.List;

public abstract class XSingleAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    public XSingleAdapter(List<T> lists) {
        super(lists);
        initAdapter();
    }

    public XSingleAdapter(int layoutResId) {
        super(layoutResId);
        initAdapter();
    }

    public XSingleAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
        initAdapter();
    }

    @Override
    public void setNewData(List<T> data) {
        if (data == null || data.size() == 0) {
            super.setNewData(data);
            if (ActivityManager.getInstance().currentActivity() != null) {
                View emptyView = LayoutInflater.from(ActivityManager.getInstance().currentActivity()).inflate(R.layout.no_data, null);
                setEmptyView(emptyView);
            }
            loadMoreComplete();
            loadMoreEnd();
        } else {
            super.setNewData(data);
            loadMoreComplete();
        }
    }

    /**
     * The caller's view is set only while ActivityManager reports a current activity, even though
     * it is not inflated here.
     */
    public void setNewData(List<T> data, View emptyView) {
        if (data == null || data.size() == 0) {
            super.setNewData(data);
            if (ActivityManager.getInstance().currentActivity() != null) {
                setEmptyView(emptyView);
            }
            loadMoreComplete();
            loadMoreEnd();
        } else {
            super.setNewData(data);
            loadMoreComplete();
        }
    }

    /**
     * With isShowEmptyView false only the new no_data inflation is skipped; any empty view set
     * earlier stays in place.
     */
    public void setNewData(List<T> data, boolean isShowEmptyView) {
        if (data == null || data.size() == 0) {
            super.setNewData(data);
            if (ActivityManager.getInstance().currentActivity() != null && isShowEmptyView) {
                View emptyView = LayoutInflater.from(ActivityManager.getInstance().currentActivity()).inflate(R.layout.no_data, null);
                setEmptyView(emptyView);
            }
            loadMoreComplete();
            loadMoreEnd();
        } else {
            super.setNewData(data);
            loadMoreComplete();
        }
    }

    @Override
    public void addData(Collection<? extends T> newData) {
        // An empty next page marks the end of the list: nothing is added and load-more stops.
        if (newData == null || newData.size() == 0) {
            loadMoreComplete();
            loadMoreEnd();
        } else {
            super.addData(newData);
            loadMoreComplete();
        }
    }

    /**
     * Assigned in initAdapter, so it is non-null once any constructor has returned.
     */
    private CustomLoadMoreView customLoadMoreView;

    private void initAdapter() {
        setEnableLoadMore(true);

        setLoadMoreView(customLoadMoreView = new CustomLoadMoreView());
    }

    public CustomLoadMoreView getCustomLoadMoreView() {

        return customLoadMoreView;
    }


}
