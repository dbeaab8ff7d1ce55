/*
 * Lists the NFTs the user owns, fetched page by page from the owned-NFT endpoint. init loads page
 * 0, the adapter's load-more listener raises PAGE and loads the next page, and the public refresh
 * method resets PAGE to 0 and reloads. loadData snapshots PAGE so that each reply replaces or
 * appends by the page it asked for. A failed later page rolls PAGE back so it can be asked for
 * again.
 */
package com.velvatra.metacollection.android.controller.main.fragments.minesubs;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.main.fragments.adapter.MyNFTAdapter;
import com.velvatra.metacollection.android.core.base.controller.fragment.BaseFragment;
import com.velvatra.metacollection.android.service.core.network.helper.RequestState;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.MineNFTModel;

import java.util.HashMap;
import java.util.Map;

public class MyNFTFragment extends BaseFragment {

    /**
     * Holds all loaded rows across pages; its load-more footer is driven by setOnLoadMoreListener
     * and loadMoreFail.
     */
    private MyNFTAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Zero-based page number sent as "PAGE". A reply for page 0 replaces the list; any other page
     * appends to it.
     */
    private int PAGE = 0;

    @Override
    protected void init(View view, Bundle savedInstanceState) {

        adapter = new MyNFTAdapter();
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The listener raises PAGE before loading, so from page 0 the first load-more asks for
        // page 1.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                PAGE++;
                loadData();
            }
        }, recyclerView);
        loadData();
    }

    /**
     * Setting page 0 makes the reply replace every row loaded so far rather than append to them.
     */
    public void refresh() {
        PAGE = 0;
        loadData();
    }

    private void loadData() {

        // The page asked for: the reply replaces or appends by it, whatever PAGE is on arrival.
        final int page = PAGE;
        Map<String, String> param = new HashMap<>();
        param.put("PAGE", String.valueOf(page));

        new MetaLoad<MineNFTModel>()
                .setInterface("/nft/findMineNFTs")
                .setListener(MineNFTModel.class, new MetaLoad.IListener<MineNFTModel>() {
                    @Override
                    public void onCallBack(XModel<MineNFTModel> xModel) {
                        if (xModel.isSuccess()) {
                            MineNFTModel model = xModel.getData();
                            if (page == 0) {
                                adapter.setNewData(model.getDATAS());
                            } else {
                                adapter.addData(model.getDATAS());
                            }
                        } else {
                            // On failure the message is shown and the loaded rows stay. A failed
                            // load-more steps PAGE back, unless a refresh restarted paging
                            // meanwhile, and shows the footer's retry view.
                            xModel.showDesc();
                            // Example: page 3 is sent and fails while PAGE is still 3. PAGE drops
                            // to 2, so the next load-more asks for page 3 again.
                            if (page > 0 && page == PAGE) {
                                PAGE--;
                                adapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(RequestState state) {
                        // A transport error shows no message and only the load-more rollback
                        // applies, so a failed page 0 leaves the list as it was.
                        if (page > 0 && page == PAGE) {
                            PAGE--;
                            adapter.loadMoreFail();
                        }
                    }
                })
                .post(param, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_collection_fragment_layout;
    }
}
