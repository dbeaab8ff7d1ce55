/*
 * Lists the user's orders for TYPE 2 from /metauser/mineOrderList, paging through them with the
 * shared AllOrderListAdapter. The refresh listener sets PAGE to 0 and the load-more listener
 * raises it, and both send one request through loadData. The reply's handler keys on the page
 * captured at send time: page 0 replaces the rows, later pages append, and a failed later page
 * steps PAGE back by one.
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

public class AlreadyPayOrderListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private XNewRefreshLayout refreshLayout;
    /**
     * The same row binder as the all-orders list, so rows here also take their paid, pending or
     * cancelled label from each item's own fields.
     */
    private AllOrderListAdapter adapter;

    /**
     * Zero-based page counter shared by both listeners and the reply handlers in loadData.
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
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with PAGE at 0 after a refresh, the first load-more sends page 1 and
                // its reply is appended.
                PAGE++;
                loadData(false);
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarting at 0 makes the next successful reply replace the list instead of
                // appending to it.
                PAGE = 0;
                loadData(false);
            }
        });
        // The spinner is set here, but nothing in init calls loadData.
        refreshLayout.setRefreshing(true);
    }

    private void loadData(boolean showDialog) {
        // The page asked for: the reply replaces or appends by it, whatever PAGE is on arrival.
        final int page = PAGE;
        Map<String, String> body = new HashMap<>();
        body.put("PAGE", String.valueOf(page));
        // The server filters orders by this value; only it distinguishes this fragment's request
        // from the others in the package.
        body.put("TYPE", "2");
        new MetaLoad<OrderModel>().setInterface("/metauser/mineOrderList").setListener(OrderModel.class, new MetaLoad.IListener<OrderModel>() {
            @Override
            public void onCallBack(XModel<OrderModel> response) {
                // Runs before the success check so the spinner stops whether or not the reply
                // succeeded.
                refreshLayout.setRefreshing(false);
                if (response.isSuccess()) {
                    OrderModel orderModel = response.getData();
                    if (page == 0) {
                        // Page 0 replaces every row shown, including pages appended earlier.
                        adapter.setNewData(orderModel.getDATAS());
                    } else {
                        adapter.addData(orderModel.getDATAS());
                    }
                } else {
                    // The list is left unchanged. A failed load-more steps PAGE back, unless a
                    // refresh restarted paging meanwhile, and shows the footer's retry view.
                    response.showDesc();
                    if (page > 0 && page == PAGE) {
                        PAGE--;
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(RequestState state) {
                refreshLayout.setRefreshing(false);
                // Rolls back only a load-more whose page is still current; a failure after a
                // refresh has reset PAGE to 0 leaves it alone.
                if (page > 0 && page == PAGE) {
                    PAGE--;
                    adapter.loadMoreFail();
                }
            }
        }).post(body, showDialog);
    }
}
