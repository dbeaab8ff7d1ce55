/*
 * Builds the personal center, made of a header, a row of shortcuts, a WeChat share button and a
 * two-tab pager. The header shows the avatar, nickname, chain address, an unread-message badge and
 * an optional promotion card; the shortcuts open other screens; the pager holds the user's own
 * collectibles and the synthesized ones. init wires every view and listener, then calls loadData,
 * which requests mineInfo and passes a successful result to initView to fill the header and
 * rewrite the tab titles with counts. Pull-to-refresh repeats that request and also tells both
 * child pages to refresh. The REFRESH_MINE_INFO event handler puts the same layout into its
 * refreshing state.
 */
package com.velvatra.metacollection.android.controller.main.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.action.ActionActivity;
import com.velvatra.metacollection.android.controller.conversioncode.ConversionCodeActivity;
import com.velvatra.metacollection.android.controller.efrecord.ExamplesOfRecordActivity;
import com.velvatra.metacollection.android.controller.main.fragments.minesubs.MyDropFragment;
import com.velvatra.metacollection.android.controller.main.fragments.minesubs.MyNFTFragment;
import com.velvatra.metacollection.android.controller.orderlist.OrderListActivity;
import com.velvatra.metacollection.android.controller.setting.SettingActivity;
import com.velvatra.metacollection.android.controller.systemmessage.SystemMessageActivity;
import com.velvatra.metacollection.android.core.appsetting.ConfigConstant;
import com.velvatra.metacollection.android.core.base.controller.fragment.BaseFragment;
import com.velvatra.metacollection.android.core.event.EventConstant;
import com.velvatra.metacollection.android.core.event.EventType;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.core.view.XToast;
import com.velvatra.metacollection.android.core.view.layout.api.RefreshLayout;
import com.velvatra.metacollection.android.core.view.layout.listener.OnRefreshListener;
import com.velvatra.metacollection.android.core.view.refresh.XNewRefreshLayout;
import com.velvatra.metacollection.android.core.view.tablayout.SlidingTabLayout;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.MineInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 *
 */
public class MineFragment extends BaseFragment {

    private MyNFTFragment myCollectionFragment;
    private MyDropFragment myDropFragment;
    private ImageView settingImageView;
    private ImageView headImageView;
    private TextView nicknameTextView;
    private TextView addressTextView;
    private TextView title;
    private ImageView coptImageView;
    private TextView all_unread_number;
    private TextView descTextView;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private XNewRefreshLayout refreshLayout;
    private FrameLayout actionFrameLayout;

    /**
     * Tab titles that initView edits in place to add counts. getPageTitle reads this same array,
     * so later title lookups also see the counted titles.
     */
    private String[] mTitles = {"我的藏品", "合成藏品"};
    private List<Fragment> fragmentList = new ArrayList<>();
    private MyPagerAdapter adapter;
    private ImageView wxLinearLayout;

    @Override
    protected void init(View view, Bundle savedInstanceState) {

        // One API handle is created per init and captured by the share click listener below.
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), ConfigConstant.WX_APP_ID);

        actionFrameLayout = findViewById(R.id.actionFrameLayout);

        settingImageView = findViewById(R.id.settingImageView);
        wxLinearLayout = findViewById(R.id.wxLinearLayout);

        wxLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享网页到微信
                if (api.isWXAppInstalled()) {
                    // This branch builds a web-page message with a link, a title, a description
                    // and the app icon as thumbnail bytes, and runs only when the WeChat app is
                    // installed; otherwise a toast asks the user to install it.
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "https://app-share.example/html/index.html";
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "数藏地球App";
                    msg.description = "区块链数字藏品平台，一起开启艺术欣赏、收藏与分享数字文化生活。";
                    Bitmap thum = BitmapFactory.decodeResource(getResources(),R.mipmap.app_icon);
                    msg.thumbData = Utils.bmpToByteArrayX(thum);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds is used as the transaction tag of this
                    // request.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // WXSceneSession sends the page to a chat, not to moments or favorites.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);

                } else {
                    XToast.show("请先安装微信");
                }
            }
        });
        all_unread_number = findViewById(R.id.all_unread_number);
        descTextView = findViewById(R.id.descTextView);

        settingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SettingActivity.class));
            }
        });

        // The order added sets the tab order: index 0 holds the user's collectibles and index 1
        // the synthesized ones. This matches mTitles and the getTitleView indexes used in
        // initView.
        myDropFragment = new MyDropFragment();
        myCollectionFragment =  new MyNFTFragment();

        fragmentList.add(myCollectionFragment);
        fragmentList.add(myDropFragment);

        title = findViewById(R.id.title);
        viewPager = findViewById(R.id.viewPager);


        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both child fragments alive when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        //从id中获取SlidingTabLayout
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setViewPager(viewPager);

        Utils.typefaceDinBold(title);
        findViewById(R.id.codeLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ConversionCodeActivity.class));
            }
        });
        findViewById(R.id.orderLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), OrderListActivity.class));
            }
        });
        findViewById(R.id.eoLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ExamplesOfRecordActivity.class));
            }
        });
        findViewById(R.id.messageLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SystemMessageActivity.class));
                // The badge is hidden as soon as the message screen opens, and it reappears only
                // if a later mineInfo load reports unread messages.
                all_unread_number.setVisibility(View.GONE);

            }
        });

        addressTextView = findViewById(R.id.addressTextView);
        headImageView = findViewById(R.id.headImageView);
        // The default avatar shows until a mineInfo result supplies HEAD_PORTRAIT.
        ImageLoad.loadUserRoundImage(getContext(), R.drawable.man_def_icon, headImageView);

        nicknameTextView = findViewById(R.id.nicknameTextView);
        coptImageView = findViewById(R.id.coptImageView);
        refreshLayout = findViewById(R.id.refreshLayout);
        // A pull reloads the header data and both tabs. The null checks guard the child fragments,
        // which are created earlier in init.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(false);
                if(myDropFragment != null) {
                    myDropFragment.refresh();
                }
                if(myCollectionFragment != null) {
                    myCollectionFragment.refresh();
                }
            }
        });
        actionFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ActionActivity.class));
            }
        });

        loadData(false);
    }

    /**
     * Fills the header from one mineInfo result; only the loadData callback calls this, and only
     * after a success.
     */
    void initView(MineInfoModel data) {

        ImageLoad.loadUserRoundImage(getContext(), data.getHEAD_PORTRAIT(), headImageView);
        nicknameTextView.setText(data.getNICKNAME());
        // A null or empty address shows a waiting message instead of a blank line.
        if(TextUtils.isEmpty(data.getBLOCK_CHAIN_ADDRESS())) {
            addressTextView.setText("正在为您上链中，请稍等。");
        } else {
            addressTextView.setText(data.getBLOCK_CHAIN_ADDRESS());
        }

        // The listener is replaced on every load, so the copy button uses the address from the
        // most recent result.
        coptImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.copy(getContext(),data.getBLOCK_CHAIN_ADDRESS());
                XToast.show("区块链地址已拷贝到粘贴板");
            }
        });

        // A count above zero is appended in parentheses: MINE_NFT_COUNT 3 gives "我的藏品(3)". Zero or
        // less restores the bare title, so the count disappears when it drops to 0.
        if(data.getMINE_NFT_COUNT() > 0) {
            mTitles[0] = "我的藏品(" + data.getMINE_NFT_COUNT() + ")";
            tabLayout.getTitleView(0).setText(mTitles[0]);
        } else {
            mTitles[0] =  "我的藏品";
            tabLayout.getTitleView(0).setText(mTitles[0]);
        }
        // The same rule applies to tab 1 with SYNTHETIC_COUNT: 2 gives "合成藏品(2)", and 0 gives the
        // bare title.
        if(data.getSYNTHETIC_COUNT() > 0) {
            mTitles[1] = "合成藏品(" + data.getSYNTHETIC_COUNT() + ")";
            tabLayout.getTitleView(1).setText(mTitles[1]);
        } else {
            mTitles[1] = "合成藏品";
            tabLayout.getTitleView(1).setText(mTitles[1]);
        }
        if(data.getUNREAD_SYSTEM_MESSAGE_COUNT() > 0) {
            // Prefixing an empty string turns the int count into its decimal text, so 12 becomes
            // "12".
            all_unread_number.setText(""+ data.getUNREAD_SYSTEM_MESSAGE_COUNT());
            all_unread_number.setVisibility(View.VISIBLE);
        } else {
            all_unread_number.setVisibility(View.GONE);
        }

        title.setText(data.getACTION_TITLE());
        descTextView.setText(data.getACTION_DESC());

        // The promotion card shows only for exactly "Y"; null or any other value hides it.
        if("Y".equals(data.getIS_SHOW_ACTION())) {
            actionFrameLayout.setVisibility(View.VISIBLE);
        } else {
            actionFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * isRefresh is passed straight to MetaLoad's get, and every caller in this class passes false.
     */
    private void loadData(boolean isRefresh) {
        new MetaLoad<MineInfoModel>().setInterface("/metauser/mineInfo").setListener(MineInfoModel.class, new MetaLoad.IListener<MineInfoModel>() {

            @Override
            public void onCallBack(XModel<MineInfoModel> model) {
                // The spinner is stopped first whatever the outcome, so a failed load does not
                // leave it spinning.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (model.isSuccess()) {
                    initView(model.getData());

                } else {
                    // On failure the header keeps its previous values, and showDesc is called on
                    // the result instead.
                    model.showDesc();
                }
            }
        }).get(isRefresh);
    }

    /**
     * Handler for REFRESH_MINE_INFO events. It puts refreshLayout into its refreshing state, so it
     * needs init to have assigned refreshLayout first.
     */
    @EventType(type = EventConstant.REFRESH_MINE_INFO)
    public void refreshMineInfo() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment_layout;
    }

    /**
     * The adapter reads fragmentList and mTitles by position, and both hold two entries.
     */
    public  class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

}
