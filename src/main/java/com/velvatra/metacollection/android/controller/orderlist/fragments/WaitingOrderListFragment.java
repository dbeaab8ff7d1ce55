/*
 * Fetches TYPE 4 orders page by page from /metauser/mineOrderList into AllOrderListAdapter.
 * Refresh and load-more both end in loadData, after setting PAGE to 0 or raising it by one. The
 * callback works from the page it captured when the request was sent: page 0 replaces the list,
 * later pages append, and a failed later page undoes its increment while it is still the current
 * one.
 */
package com.velvatra.metacollection.android.controller.orderlist.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.orderlist.adapter.AllOrderListAdapter;
import com.velvatra.metacollection.android.core.base.controller.fragment.BaseFragment;
import com.velvatra.metacollection.android.core.view.layout.api.RefreshLayout;
import com.velvatra.metacollection.android.core.view.layout.listener.OnRefreshListener;
import com.velvatra.metacollection.android.core.view.refresh.XNewRefreshLayout;
import com.velvatra.metacollection.android.service.core.network.helper.RequestState;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.OrderModel;

import java.util.HashMap;
import java.util.Map;

public class WaitingOrderListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private XNewRefreshLayout refreshLayout;
    private AllOrderListAdapter adapter;

    /**
     * Page index sent as the PAGE field; 0 asks for the first page.
     */
    private int PAGE = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.order_fragment_layout;
    }

    @Override
    protected void init(View view, Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = findViewById(R.id.refreshLayout);
        adapter = new AllOrderListAdapter();
        recyclerView.setAdapter(adapter);
        // Registered with the RecyclerView so the adapter can fire this when the list is scrolled
        // to its end.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: after pages 0 and 1 have loaded, PAGE goes from 1 to 2 and the request
                // asks for page 2.
                PAGE++;
                loadData(false);
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                PAGE = 0;
                loadData(false);
            }
        });
        // This only shows the refresh indicator; no request is sent from init.
        refreshLayout.setRefreshing(true);
    }

    private void loadData(boolean showDialog) {
        // The page asked for: the reply replaces or appends by it, whatever PAGE is on arrival.
        final int page = PAGE;
        Map<String, String> body = new HashMap<>();
        body.put("PAGE", String.valueOf(page));
        // Chooses which order list the server returns for this fragment.
        body.put("TYPE", "4");
        new MetaLoad<OrderModel>().setInterface("/metauser/mineOrderList").setListener(OrderModel.class, new MetaLoad.IListener<OrderModel>() {
            @Override
            public void onCallBack(XModel<OrderModel> response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccess()) {
                    OrderModel orderModel = response.getData();
                    // A refresh reply replaces whatever rows are shown; any other page is
                    // appended.
                    if (page == 0) {
                        adapter.setNewData(orderModel.getDATAS());
                    } else {
                        adapter.addData(orderModel.getDATAS());
                    }
                } else {
                    // The list is left unchanged. A failed load-more steps PAGE back, unless a
                    // refresh restarted paging meanwhile, and shows the footer's retry view.
                    response.showDesc();
                    // Keeps PAGE in step after a failed load-more, so a retry asks for the page
                    // that failed and not the one after it.
                    if (page > 0 && page == PAGE) {
                        PAGE--;
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(RequestState state) {
                refreshLayout.setRefreshing(false);
                // Same rollback for a request that got no usable reply; showDesc is not called on
                // this path.
                if (page > 0 && page == PAGE) {
                    PAGE--;
                    adapter.loadMoreFail();
                }
            }
        }).post(body, showDialog);
    }
}
