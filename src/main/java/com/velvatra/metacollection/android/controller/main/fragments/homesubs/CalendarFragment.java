/*
 * Shows the issuance calendar as one vertical list that pull-to-refresh reloads. init wires the
 * RecyclerView, the CalendarAdapter and the refresh listener. That listener is the only caller of
 * loadData, which posts an empty parameter map to the calendar endpoint and hands the reply's
 * DATAS list to the adapter. Both callbacks clear the spinner, so it stops whether the request
 * succeeds, is refused or fails at the transport level.
 */
package com.velvatra.metacollection.android.controller.main.fragments.homesubs;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.main.fragments.adapter.CalendarAdapter;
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

public class CalendarFragment extends BaseFragment {

    private XNewRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created once in init and kept in a field so that loadData's callback can replace its rows.
     */
    private CalendarAdapter adapter;

    @Override
    protected void init(View view, Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = findViewById(R.id.refreshLayout);

        adapter = new CalendarAdapter();
        recyclerView.setAdapter(adapter);
        // Each pull runs a full reload and no page number is kept, so every successful reply
        // replaces what is shown.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(false);
            }
        });
        // Shows the spinner at start; loadData itself is reached only through the listener set
        // just above.
        refreshLayout.setRefreshing(true);
    }

    private void loadData(boolean show) {
        Map<String, String> param = new HashMap<>();

        new MetaLoad<NumberNFTModel>()
                .setInterface("/nft/gainIssuanceOfCalendar")
                .setListener(NumberNFTModel.class, new MetaLoad.IListener<NumberNFTModel>() {
                    @Override
                    public void onCallBack(XModel<NumberNFTModel> xModel) {
                        refreshLayout.setRefreshing(false);
                        if (xModel.isSuccess()) {
                            NumberNFTModel model = xModel.getData();
                            // setNewData swaps in the whole list rather than appending to it,
                            // which fits the single-request, no-paging design.
                            adapter.setNewData(model.getDATAS());
                        } else {
                            // A refused request keeps the rows already shown and only shows the
                            // server's message.
                            xModel.showDesc();
                        }
                    }

                    @Override
                    public void onError(RequestState error) {
                        // A transport error shows nothing and keeps the previous rows, so the user
                        // can pull again to retry.
                        refreshLayout.setRefreshing(false);
                    }
                })
                .post(param, show);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.calendar_fragment_layout;
    }
}
