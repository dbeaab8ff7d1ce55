/*
 * Market screen that inflates the market layout and, during init, calls loadData only when the
 * user is logged in; a logged-out user gets the layout with no load.
 */
package com.velvatra.metacollection.android.controller.main.fragments;

import android.os.Bundle;
import android.view.View;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.controller.fragment.BaseFragment;
import com.velvatra.metacollection.android.core.user.manager.UserManager;

/**
 * 市场
 *
 */
public class MarketFragment extends BaseFragment {


    @Override
    protected void init(View view, Bundle savedInstanceState) {
       if(UserManager.getManager().isLogin()) {
           loadData();
       }
    }

    private void loadData() {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.market_fragment_layout;
    }

    public void refresh() {
    }
}
