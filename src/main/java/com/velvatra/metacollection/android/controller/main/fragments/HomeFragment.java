/*
 * Builds the home screen, which has three parts: a banner carousel filled by a server request, a
 * two-tab pager holding the collectibles page and the release calendar page, and two prompts that
 * the user can close, one asking them to log in and one asking them to verify their identity. init
 * runs initView, which creates the child pages, binds the pager to the sliding tabs and sends the
 * banner request. The banner stays hidden unless that request returns at least one entry. onResume
 * then re-reads the login and verification state each time the screen comes back, so the prompts
 * follow changes made on the login or verification screens.
 */
package com.velvatra.metacollection.android.controller.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.authidcard.AuthIdCardActivity;
import com.velvatra.metacollection.android.controller.login.LoginActivity;
import com.velvatra.metacollection.android.controller.main.fragments.homesubs.CalendarFragment;
import com.velvatra.metacollection.android.controller.main.fragments.homesubs.NumberNFTFragment;
import com.velvatra.metacollection.android.controller.web.WebActivity;
import com.velvatra.metacollection.android.core.base.controller.fragment.BaseFragment;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.view.tablayout.SlidingTabLayout;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.BannerEntity;
import com.velvatra.metacollection.android.service.model.BannerModel;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 *
 */
public class HomeFragment extends BaseFragment {

    /**
     * Child pages are kept as fields and also in fragmentList, and the order in which they are
     * added sets their tab position.
     */
    private NumberNFTFragment numberNFTFragment;
    private CalendarFragment calendarFragment;

    /**
     * The page list and mTitles are matched by index: position 0 is the first title and the first
     * fragment added. A new page needs a title at the same index, or getPageTitle reads past the
     * end of the array.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private String[] mTitles = {"数字藏品", "发售日历"};
    private Banner           mBanner;
    private SlidingTabLayout tabLayout;
    private ViewPager        viewPager;
    private FrameLayout loginAlertFrameLayout;
    private FrameLayout authAccountFrameLayout;
    private ImageView cancelImageView;
    private TextView loginTextView;
    private TextView authTextView;

    @Override
    protected void init(View view, Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        numberNFTFragment = new NumberNFTFragment();
        calendarFragment = new CalendarFragment();

        fragmentList.add(numberNFTFragment);
        fragmentList.add(calendarFragment);

        mBanner = findViewById(R.id.banner);

        authTextView = findViewById(R.id.authTextView);
        authAccountFrameLayout = findViewById(R.id.authAccountFrameLayout);
        cancelImageView = findViewById(R.id.cancelImageView);

        loginTextView = findViewById(R.id.loginTextView);
        loginAlertFrameLayout = findViewById(R.id.loginAlertFrameLayout);

        //从id中获取SlidingTabLayout
        tabLayout = findViewById(R.id.tabLayout);
        //从id中获取ViewPager
        viewPager = findViewById(R.id.viewPager);
        //给ViewPager设置适配器
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        //viewpager加载页面数
        viewPager.setOffscreenPageLimit(2);
        //将ViewPager和SlidingTabLayout绑定在一起
        tabLayout.setViewPager(viewPager);

        // The banner is hidden at first so that an empty or failed request leaves no blank
        // carousel; loadData reveals it only when the list has entries.
        mBanner.setVisibility(View.GONE);
        loadData();

    }

    private void loadData(){

        // The callback touches the banner only when the result reports success and carries a
        // non-null, non-empty DATAS list; in every other case the banner stays hidden.
        new MetaLoad<BannerModel>().setInterface("/metauser/bannerList").setListener(
                BannerModel.class ,new MetaLoad.IListener<BannerModel>() {
                    @Override
                    public void onCallBack(XModel<BannerModel> result) {
                        if (result.isSuccess() && result.getData() != null){
                            if (result.getData().getDATAS() != null && result.getData().getDATAS().size() > 0){
                                mBanner.setVisibility(View.VISIBLE);
                                proxyBanner(mBanner ,result.getData().getDATAS());
                            }
                        }
                    }
                }
        ).get(false);

    }

    /**
     * 处理banner
     *
     */

    public void proxyBanner(Banner banner ,List<BannerEntity> list){

        // Splits the entries into two parallel lists, image URLs and descriptions, so index i in
        // each of them and in list refers to the same banner. The click listener relies on this to
        // map a slide position back to its BANNER_URL.
        int bannarCount = list.size();
        List<String> listImgUrl = new ArrayList<>();
        List<String> listDesc = new ArrayList<>();

        for (int i =0 ; i< bannarCount ;i ++){
            listImgUrl.add(list.get(i).getIMAGEURL());
            listDesc.add(list.get(i).getBANNER_DESC());
        }
        //banner图片
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The loader receives the elements of listImgUrl, so path is a String here; each
                // image is center-cropped to fill its slide.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoad.loadShowImageAnimation(context, (String) path, imageView);

            }
        });

        banner.setBannerStyle(3);
        //传入图片路径的集合
        banner.setImages(listImgUrl);
        //传入标题的集合
        banner.setBannerTitles(listDesc);

        // proxyBanner is public and may be given an empty list. With no entries the banner is
        // configured but never started, and no click handler is set.
        if (bannarCount > 0){
            banner.start();
            // position indexes the same list that was passed in, so tapping the second slide opens
            // list.get(1)'s BANNER_URL in WebActivity.
            banner.setOnBannerListener(position -> {
                WebActivity.launch(getContext(),list.get(position).getBANNER_URL());
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set again on every resume; setOnClickListener replaces the previous
        // listener, so they do not stack up.
        authTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authAccountFrameLayout.setVisibility(View.GONE);
                // Putting the literal "Y" first keeps a null flag from throwing. Any value other
                // than "Y" counts as unverified and opens the ID card screen, and the prompt is
                // hidden in either case.
                if(!"Y".equals(UserManager.getManager().getUser().getREAL_NAME_AUTHENTICATION())) {
                    startActivity(new Intent(getContext(), AuthIdCardActivity.class));
                }
            }
        });

        findViewById(R.id.cancelAuthImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authAccountFrameLayout.setVisibility(View.GONE);
            }
        });

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAlertFrameLayout.setVisibility(View.GONE);
                // The prompt is hidden on every tap; the login screen opens only if the user is
                // still logged out.
                if(!UserManager.getManager().isLogin()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });


        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAlertFrameLayout.setVisibility(View.GONE);
            }
        });

        // When logged in, the login prompt is hidden and the verification prompt is shown unless
        // the flag is "Y". When logged out, the login prompt is shown and the verification prompt
        // keeps whatever visibility it already had.
        if(UserManager.getManager().isLogin()) {
            loginAlertFrameLayout.setVisibility(View.GONE);

            if("Y".equals(UserManager.getManager().getUser().getREAL_NAME_AUTHENTICATION())) {
                authAccountFrameLayout.setVisibility(View.GONE);
            } else {
                authAccountFrameLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loginAlertFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_layout;
    }

    /**
     * The adapter reads straight from fragmentList and mTitles, so the two must stay the same
     * length.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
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
