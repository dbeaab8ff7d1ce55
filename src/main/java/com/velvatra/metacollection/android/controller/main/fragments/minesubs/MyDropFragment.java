/*
 * Shows the user's synthetic list from one endpoint. It loads once in init and again whenever
 * refresh is called. loadData posts the current PAGE and, on success, replaces or appends
 * according to PAGE's value when the reply arrives. A refused request only shows the server's
 * message.
 */
package com.velvatra.metacollection.android.controller.main.fragments.minesubs;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.main.fragments.adapter.SyntheticListAdapter;
import com.velvatra.metacollection.android.core.base.controller.fragment.BaseFragment;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.SyntheticListModel;

import java.util.HashMap;
import java.util.Map;

public class MyDropFragment extends BaseFragment {
    private RecyclerView recyclerView;

    private SyntheticListAdapter adapter;

    /**
     * Sent as "PAGE" and read again in the callback. Nothing in this class changes it from 0, so
     * each successful reply replaces the list.
     */
    private int PAGE = 0;
    @Override
    protected void init(View view, Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new SyntheticListAdapter();
        recyclerView.setAdapter(adapter);

        loadData();
    }

    /**
     * Reloads with the current PAGE; unlike the other list fragments, it does not reset PAGE
     * first.
     */
    public void refresh() {
        loadData();
    }

    private void loadData() {

        Map<String, String> param = new HashMap<>();
        param.put("PAGE", String.valueOf(PAGE));

        new MetaLoad<SyntheticListModel>()
                .setInterface("/nft/gainMineSyntheticList")
                .setListener(SyntheticListModel.class, new MetaLoad.IListener<SyntheticListModel>() {
                    // Only onCallBack is overridden, so transport failures get no handling in this
                    // class.
                    @Override
                    public void onCallBack(XModel<SyntheticListModel> xModel) {
                        if (xModel.isSuccess()) {
                            SyntheticListModel model = xModel.getData();
                            if (PAGE == 0) {
                                adapter.setNewData(model.getDATAS());
                            } else {
                                adapter.addData(model.getDATAS());
                            }
                        } else {
                            xModel.showDesc();
                        }
                    }
                })
                .post(param, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_drop_fragment_layout;
    }
}
