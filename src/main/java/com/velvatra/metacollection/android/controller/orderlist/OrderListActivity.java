/*
 * Shows the user's orders in four tabs: all, awaiting payment, paid and cancelled. Each tab is a
 * fragment inside a ViewPager driven by a sliding tab strip. The four fragments are created once
 * in onCreate and kept in fragmentList. The inner pager adapter serves pages from that list and
 * tab titles from mTitles by the same index, so the two must stay in step.
 */
package com.velvatra.metacollection.android.controller.orderlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.orderlist.fragments.AllOrderListFragment;
import com.velvatra.metacollection.android.controller.orderlist.fragments.AlreadyPayOrderListFragment;
import com.velvatra.metacollection.android.controller.orderlist.fragments.CancelPayOrderListFragment;
import com.velvatra.metacollection.android.controller.orderlist.fragments.WaitingOrderListFragment;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * mTitles is indexed in parallel with fragmentList: getCount uses the list's size while
     * getPageTitle indexes this array, so both must have the same length and order.
     */
    private String[] mTitles = {"全部订单", "待付款", "已付款", "已取消"};


    private AllOrderListFragment mAllOrderListFragment;

    private WaitingOrderListFragment mWaitingOrderListFragment;

    private AlreadyPayOrderListFragment mAlreadyPayOrderListFragment;

    private CancelPayOrderListFragment mCancelPayOrderListFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initMetaToolbar("我的订单");


        mAllOrderListFragment = new AllOrderListFragment();

        mWaitingOrderListFragment = new WaitingOrderListFragment();

        mAlreadyPayOrderListFragment = new AlreadyPayOrderListFragment();

        mCancelPayOrderListFragment = new CancelPayOrderListFragment();


        // The order of these adds sets the tab order and must match mTitles.
        fragmentList.add(mAllOrderListFragment);

        fragmentList.add(mWaitingOrderListFragment);

        fragmentList.add(mAlreadyPayOrderListFragment);

        fragmentList.add(mCancelPayOrderListFragment);


        tabLayout = findViewById(R.id.tabLayout);

        viewPager = findViewById(R.id.viewPager);

        // The adapter is attached before the tab strip is bound, so the pager already has its
        // pages when setViewPager runs.
        viewPager.setAdapter(new MyPagerAdapter(getXSupportFragmentManager()));

        // Up to two pages on each side of the current one stay alive. From tab 0, tabs 1 and 2 are
        // kept and tab 3 may be destroyed; from tab 1 or 2, all four are kept.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setViewPager(viewPager);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    /**
     * An inner, non-static class, so it reads the activity's fragmentList and mTitles directly.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for
            // the position. After a recreation, the restored fragments are shown instead of these
            // newly built instances.
            return fragmentList.get(position);
        }

    }
}
