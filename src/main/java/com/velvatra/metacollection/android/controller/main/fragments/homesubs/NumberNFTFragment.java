/*
 * Lists NFTs for the home screen in pages fetched from the home-list endpoint. PAGE is the state
 * shared by the two triggers: pull-to-refresh resets it to 0 and the adapter's load-more listener
 * raises it by one, each then calling loadData. loadData snapshots PAGE so that a late reply lands
 * by the page it asked for. A failed later page rolls PAGE back so the next load-more asks for the
 * same page again.
 */
package com.velvatra.metacollection.android.controller.main.fragments.homesubs;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.main.fragments.adapter.NFTAdapter;
import com.velvatra.metacollection.android.core.base.controller.fragment.BaseFragment;
import com.velvatra.metacollection.android.core.view.layout.api.RefreshLayout;
import com.velvatra.metacollection.android.core.view.layout.listener.OnRefreshListener;
import com.velvatra.metacollection.android.core.view.refresh.XNewRefreshLayout;
import com.velvatra.metacollection.android.service.core.network.helper.RequestState;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.NumberNFTModel;

import java.util.HashMap;
import java.util.Map;

public class NumberNFTFragment extends BaseFragment {

    private XNewRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Owns the rows: page 0 replies replace them, later pages append to them, and loadMoreFail
     * switches its footer to the retry view.
     */
    private NFTAdapter adapter;
    /**
     * Zero-based page number sent as "PAGE". A reply for page 0 replaces the list; any other page
     * appends to it.
     */
    private int PAGE = 0;

    @Override
    protected void init(View view, Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = findViewById(R.id.refreshLayout);

        adapter = new NFTAdapter();
        recyclerView.setAdapter(adapter);
        // Registered against recyclerView so the adapter can fire it when the end of the list
        // comes into view. PAGE is raised before the request, so the first load-more from page 0
        // asks for page 1.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                PAGE++;
                loadData(false);
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting PAGE before loadData makes the snapshot 0, so the reply replaces the
                // whole list instead of appending to it.
                PAGE = 0;
                loadData(false);
            }
        });
        // loadData is called only from the refresh and load-more listeners, so the first page is
        // reached through one of them.
        refreshLayout.setRefreshing(true);
    }

    private void loadData(boolean show) {
        // The page asked for: the reply replaces or appends by it, whatever PAGE is on arrival.
        final int page = PAGE;
        Map<String, String> param = new HashMap<>();
        param.put("PAGE", String.valueOf(page));

        new MetaLoad<NumberNFTModel>()
                .setInterface("/nft/gainHomeList")
                .setListener(NumberNFTModel.class, new MetaLoad.IListener<NumberNFTModel>() {
                    @Override
                    public void onCallBack(XModel<NumberNFTModel> xModel) {
                        refreshLayout.setRefreshing(false);
                        if (xModel.isSuccess()) {
                            NumberNFTModel model = xModel.getData();
                            if (page == 0) {
                                adapter.setNewData(model.getDATAS());
                            } else {
                                adapter.addData(model.getDATAS());
                            }
                        } else {
                            // A failed load-more steps PAGE back, unless a refresh restarted paging
                            // meanwhile, and shows the footer's retry view.
                            xModel.showDesc();
                            // Example: a load-more for page 2 is sent, then a refresh sets PAGE to
                            // 0. When page 2 then fails, 2 is not equal to 0, so PAGE stays at 0
                            // and the refresh's paging is left alone.
                            if (page > 0 && page == PAGE) {
                                PAGE--;
                                adapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(RequestState error) {
                        // The rows already shown stay; a failed load-more steps back as above.
                        refreshLayout.setRefreshing(false);
                        if (page > 0 && page == PAGE) {
                            PAGE--;
                            adapter.loadMoreFail();
                        }
                    }
                })
                .post(param, show);
    }

    /**
     * Detaching the adapter recycles every row, which stops the running countdowns.
     */
    @Override
    public void destroy() {
        recyclerView.setAdapter(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.market_fragment_layout;
    }
}
