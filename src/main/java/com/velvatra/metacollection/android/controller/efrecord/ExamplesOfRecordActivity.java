/*
 * Shows the user's transfer records as a paged list fetched from /metauser/mineExamplesOfRecord.
 * PAGE is the shared page cursor: pull-to-refresh resets it to 0, load-more advances it, and
 * loadData copies it into each request so the reply knows whether to replace the list or append to
 * it. A failed load-more moves PAGE back one step, so the same page is asked for again. onCreate
 * itself sends no request; its last step only puts the refresh layout into the refreshing state.
 */
package com.velvatra.metacollection.android.controller.efrecord;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.efrecord.adapter.ExamplesOfRecordAdapter;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.view.layout.api.RefreshLayout;
import com.velvatra.metacollection.android.core.view.layout.listener.OnRefreshListener;
import com.velvatra.metacollection.android.core.view.refresh.XNewRefreshLayout;
import com.velvatra.metacollection.android.service.core.network.helper.RequestState;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.ExamplesOfRecordModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 转赠记录
 */
public class ExamplesOfRecordActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ExamplesOfRecordAdapter adapter;

    /**
     * Zero-based page index, sent to the server as the PAGE field; 0 is the first page and takes
     * the replace path.
     */
    private int PAGE = 0;

    private XNewRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_examples_of_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMetaToolbar("转赠记录");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        refreshLayout = findViewById(R.id.refreshLayout);

        adapter = new ExamplesOfRecordAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request so the next page is fetched. The
                // callback chooses between append and replace by that page.
                PAGE++;
                loadData(false);
            }
        }, recyclerView);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 0 makes the reply replace the whole list instead of appending to
                // it.
                PAGE = 0;
                loadData(false);
            }
        });

        refreshLayout.setRefreshing(true);
    }

    /**
     * isLoading is handed to post unchanged; both callers here pass false.
     */
    private void loadData(boolean isLoading) {
        // The page asked for: the reply replaces or appends by it, whatever PAGE is on arrival.
        final int page = PAGE;
        Map<String, String> body = new HashMap<>();
        // The page travels as a decimal string, so page 2 is sent as "2".
        body.put("PAGE", String.valueOf(page));
        new MetaLoad<ExamplesOfRecordModel>()
                .setInterface("/metauser/mineExamplesOfRecord")
                .setListener(ExamplesOfRecordModel.class, new MetaLoad.IListener<ExamplesOfRecordModel>() {
                    @Override
                    public void onCallBack(XModel<ExamplesOfRecordModel> model) {
                        // Both the success and error paths stop the refresh spinner. An error
                        // leaves the current list unchanged; a failed load-more steps PAGE back,
                        // unless a refresh restarted paging meanwhile, and shows the retry view.
                        refreshLayout.setRefreshing(false);
                        if (model.isSuccess()) {
                            if (page == 0) {
                                // Page 0 swaps the adapter's list for the reply's DATAS, which
                                // drops rows loaded from earlier pages.
                                adapter.setNewData(model.getData().getDATAS());
                            } else {
                                adapter.addData(model.getData().getDATAS());
                            }
                        } else {
                            model.showDesc();
                            // Example: PAGE was 2 and load-more raised it to 3. If page 3 fails,
                            // PAGE returns to 2, so the next load-more asks for 3 again. If a
                            // refresh has set PAGE to 0 in the meantime, page 3 no longer equals
                            // PAGE and nothing is rolled back.
                            if (page > 0 && page == PAGE) {
                                PAGE--;
                                adapter.loadMoreFail();
                            }
                        }
                    }

                    // Called when the request itself fails rather than on a server reply. No
                    // message is shown, but the spinner and the load-more rollback follow the same
                    // rules as the error branch above.
                    @Override
                    public void onError(RequestState requestState) {
                        refreshLayout.setRefreshing(false);
                        if (page > 0 && page == PAGE) {
                            PAGE--;
                            adapter.loadMoreFail();
                        }
                    }
                })
                .post(body, isLoading);
    }
}
