/*
 * Pages through the user's orders for TYPE 3 from /metauser/mineOrderList and shows them with
 * AllOrderListAdapter. Pull-to-refresh sets PAGE to 0 and load-more raises it by one, and each
 * then calls loadData once. On a reply, page 0 replaces the adapter's data and any later page is
 * appended, while a failed later page lowers PAGE so the same page is sent again next time.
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

public class CancelPayOrderListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private XNewRefreshLayout refreshLayout;
    private AllOrderListAdapter adapter;

    /**
     * Holds the page most recently requested; it starts at 0, the first page.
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
        // Each fragment owns its own adapter, so the lists and their load-more state are kept
        // apart.
        adapter = new AllOrderListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised first so loadData reads the new value; from PAGE 3 the request sends 4.
                PAGE++;
                loadData(false);
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets paging so the reply's page 0 path clears rows appended by earlier
                // load-mores.
                PAGE = 0;
                loadData(false);
            }
        });
        refreshLayout.setRefreshing(true);
    }

    private void loadData(boolean showDialog) {
        // The page asked for: the reply replaces or appends by it, whatever PAGE is on arrival.
        final int page = PAGE;
        Map<String, String> body = new HashMap<>();
        body.put("PAGE", String.valueOf(page));
        // The only field that differs from the sibling fragments' request bodies.
        body.put("TYPE", "3");
        new MetaLoad<OrderModel>().setInterface("/metauser/mineOrderList").setListener(OrderModel.class, new MetaLoad.IListener<OrderModel>() {
            @Override
            public void onCallBack(XModel<OrderModel> response) {
                // Cleared on every reply so the spinner never keeps running after a failed
                // refresh.
                refreshLayout.setRefreshing(false);
                if (response.isSuccess()) {
                    OrderModel orderModel = response.getData();
                    if (page == 0) {
                        adapter.setNewData(orderModel.getDATAS());
                    } else {
                        // Pages after the first are added after the rows already shown.
                        adapter.addData(orderModel.getDATAS());
                    }
                } else {
                    // The list is left unchanged. A failed load-more steps PAGE back, unless a
                    // refresh restarted paging meanwhile, and shows the footer's retry view.
                    response.showDesc();
                    // Example: load-more sent page 3, PAGE is still 3 and the reply fails, so PAGE
                    // becomes 2 and the next load-more asks for 3 again.
                    if (page > 0 && page == PAGE) {
                        PAGE--;
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(RequestState state) {
                refreshLayout.setRefreshing(false);
                // A transport failure takes the same rollback path, with no showDesc call.
                if (page > 0 && page == PAGE) {
                    PAGE--;
                    adapter.loadMoreFail();
                }
            }
        }).post(body, showDialog);
    }
}
