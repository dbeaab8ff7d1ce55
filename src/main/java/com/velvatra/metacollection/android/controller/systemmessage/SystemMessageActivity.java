/*
 * Shows the user's system messages as a paged list fetched from "/metauser/mineSystemMessage".
 * Pull-to-refresh resets PAGE to 0 and the reply replaces the list, while the adapter's load-more
 * hook advances PAGE and the reply is appended. PAGE is the one state that the refresh listener,
 * the load-more listener and the network callbacks share, and a failed load-more rolls it back so
 * the same page is requested again.
 */
package com.velvatra.metacollection.android.controller.systemmessage;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.systemmessage.adapter.SystemMessageAdapter;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.view.layout.api.RefreshLayout;
import com.velvatra.metacollection.android.core.view.layout.listener.OnRefreshListener;
import com.velvatra.metacollection.android.core.view.refresh.XNewRefreshLayout;
import com.velvatra.metacollection.android.service.core.network.helper.RequestState;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.SystemMessageModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：系统信息
 */
public class SystemMessageActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_message;
    }


    //UI
    private RecyclerView recyclerView;
    private XNewRefreshLayout refreshLayout;


    //数据适配器
    private SystemMessageAdapter adapter;

    //分页页码
    private int PAGE = 0;


    /**
     * Activity创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化标题栏
        initMetaToolbar("系统消息");

        //初始化适配器
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SystemMessageAdapter();
        recyclerView.setAdapter(adapter);

        //初始化刷新控件
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting before loadData makes the reply replace every row, dropping pages
                // loaded earlier.
                PAGE = 0;
                loadData();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, so loadData asks for the next page
                // and the callback appends it.
                PAGE = PAGE + 1;
                loadData();
            }
        }, recyclerView);

        // Only shows the refresh indicator; loadData is called only from the two listeners above,
        // with PAGE still 0 at this point.
        refreshLayout.setRefreshing(true);


    }


    /**
     * 加载数据
     */
    private void loadData() {

        // The page asked for: the reply replaces or appends by it, whatever PAGE is on arrival.
        final int page = PAGE;
        Map<String, String> map = new HashMap<>();
        // The server receives the page number as a decimal string under the key PAGE.
        map.put("PAGE", String.valueOf(page));

        new MetaLoad<SystemMessageModel>()
                .setInterface("/metauser/mineSystemMessage")
                .setListener(SystemMessageModel.class, new MetaLoad.IListener<SystemMessageModel>() {
                    @Override
                    public void onCallBack(XModel<SystemMessageModel> model) {

                        // The indicator is cleared in both callbacks, whatever the outcome of the
                        // request.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }

                        if (model.isSuccess()) {
                            // Decided by the captured page, not PAGE, so a reply to page 0
                            // replaces the list even if a load-more has since moved PAGE on.
                            if (page == 0) {
                                adapter.setNewData(model.getData().getDATAS());
                            } else {
                                adapter.addData(model.getData().getDATAS());
                            }

                        } else {
                            // A failed load-more steps PAGE back, unless a refresh restarted
                            // paging meanwhile, and shows the footer's retry view.
                            model.showDesc();
                            if (page > 0 && page == PAGE) {
                                PAGE--;
                                adapter.loadMoreFail();
                            }
                        }

                    }

                    // Network failures get the same rollback as a failed reply but show no
                    // message: with PAGE at 2 and the request for 2 failing, PAGE returns to 1 and
                    // the next load-more asks for 2 again.
                    @Override
                    public void onError(RequestState state) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (page > 0 && page == PAGE) {
                            PAGE--;
                            adapter.loadMoreFail();
                        }
                    }
                }).post(map, false);

    }


}
