/*
 * Multi-type list adapter built on BaseMultiItemQuickAdapter that turns on load-more with
 * CustomLoadMoreView and treats empty pages as the end of the list. A null or empty list from
 * setNewData shows the no_data layout, with the text from setNoDataDesc when set, and closes
 * load-more. An empty addData only closes load-more.
 */
package com.velvatra.metacollection.android.core.base.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.activity.ActivityManager;

import java.util.Collection;
import java.util.List;

public abstract class XMultiAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    /**
     * Read only when setNewData receives an empty list, so it must be set before that call to take
     * effect.
     */
    private String noDataDesc;

    public void setNoDataDesc(String noDataDesc) {
        this.noDataDesc = noDataDesc;
    }

    public XMultiAdapter(List<T> data) {
        super(data);

        initAdapter();
    }


    public XMultiAdapter() {
        super(null);

        initAdapter();
    }

    @Override
    public void setNewData(List<T> data) {
        if (data == null || data.size() == 0) {
            super.setNewData(data);
            // The empty view is inflated from the current activity; with no activity the list
            // stays empty without it, but load-more is still ended.
            if (ActivityManager.getInstance().currentActivity() != null) {
                View emptyView = LayoutInflater.from(ActivityManager.getInstance().currentActivity()).inflate(R.layout.no_data, null);
                TextView noDataTitle = emptyView.findViewById(R.id.title);
                if (!TextUtils.isEmpty(noDataDesc)) {
                    noDataTitle.setText(noDataDesc);
                }

                setEmptyView(emptyView);
            }
            // loadMoreComplete clears the loading footer; loadMoreEnd then marks that there are no
            // more pages, so the list stops asking for more.
            loadMoreComplete();
            loadMoreEnd();
        } else {
            super.setNewData(data);
            loadMoreComplete();
        }
    }


    @Override
    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.size() == 0) {
            loadMoreComplete();
            loadMoreEnd();
        } else {
            super.addData(newData);
            loadMoreComplete();
        }
    }


    private void initAdapter() {
        setEnableLoadMore(true);
        setLoadMoreView(new CustomLoadMoreView());
    }


}
