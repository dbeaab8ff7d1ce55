/*
 * Shows one NFT's details for the "ID" extra of the launching Intent, reloading on
 * pull-to-refresh. loadData posts that ID to the details endpoint, and each successful reply goes
 * through initView. initView rebuilds the description list, sizes and loads the images, and binds
 * the contract address, price and sell state, along with the buy and calendar-alert buttons. For a
 * presale item less than a day from sale, a per-second Timer updates a countdown on the UI thread.
 * Timers are kept in map by NFT ID so a later load or onDestroy can cancel them. A logged-in user
 * whose real-name flag is "N" gets a dialog whose two buttons both leave this screen.
 */
package com.velvatra.metacollection.android.controller.nftdetails;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.authidcard.AuthIdCardActivity;
import com.velvatra.metacollection.android.controller.login.LoginActivity;
import com.velvatra.metacollection.android.controller.main.dialog.AuthAlertDialog;
import com.velvatra.metacollection.android.controller.main.dialog.PayDialog;
import com.velvatra.metacollection.android.core.activity.ActivityManager;
import com.velvatra.metacollection.android.core.appsetting.AppSetting;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.event.EventConstant;
import com.velvatra.metacollection.android.core.event.EventManager;
import com.velvatra.metacollection.android.core.event.EventType;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.core.utils.CalendarReminderUtils;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.core.utils.permission.PermissionListener;
import com.velvatra.metacollection.android.core.view.XToast;
import com.velvatra.metacollection.android.core.view.layout.api.RefreshLayout;
import com.velvatra.metacollection.android.core.view.layout.listener.OnRefreshListener;
import com.velvatra.metacollection.android.core.view.refresh.XNewRefreshLayout;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.NumberNFTEntity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * NFT详情
 */
public class NFTDetailsActivity extends BaseActivity {

    private ImageView contentImageView;

    private TextView hashTextView;
    private TextView titleTextView;
    private TextView limitTextView;
    private TextView bnicknameTextView;
    private TextView isuerNickname;
    private TextView priceTextView;

    private ImageView headImageView;

    private XNewRefreshLayout refreshLayout;

    private int screenWidth;
    private int screenHeight;

    private TextView buyTextView;

    /**
     * NFT ID to its running countdown Timer; initView removes any entry for the ID before it may
     * put a new one, so each ID holds at most one timer.
     */
    private Map<String, Timer> map = new HashMap<>();
    private LinearLayout alertLinearLayout;
    private LinearLayout sellStateLinearLayout;

    private TextView vouchersTextView;

    private LinearLayout parentLinearLayout;

    private ImageView coptImageView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initMetaToolbar();

        vouchersTextView = findViewById(R.id.vouchersTextView);
        parentLinearLayout = findViewById(R.id.parentLinearLayout);
        alertLinearLayout = findViewById(R.id.alertLinearLayout);
        coptImageView = findViewById(R.id.coptImageView);
        refreshLayout = findViewById(R.id.refreshLayout);
        hashTextView = findViewById(R.id.hashTextView);
        sellStateLinearLayout = findViewById(R.id.sellStateLinearLayout);
        isuerNickname = findViewById(R.id.isuerNickname);
        // Display metrics are read through the window manager of the activity that ActivityManager
        // reports as current.
        WindowManager wm = ActivityManager.getInstance().currentActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        buyTextView = findViewById(R.id.buyTextView);
        priceTextView = findViewById(R.id.priceTextView);
        wm.getDefaultDisplay().getMetrics(dm);

        // Full display width in pixels minus 48dp (6 + 42) converted for the current activity's
        // density.
        screenWidth = dm.widthPixels - Utils.dp2px(ActivityManager.getInstance().currentActivity(), 6 + 42);

        contentImageView = findViewById(R.id.contentImageView);
        bnicknameTextView = findViewById(R.id.bnicknameTextView);
        headImageView = findViewById(R.id.headImageView);
        // A pull refresh reloads without the loading indicator; the load callback stops the
        // refresh spinner whatever the result.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(false);
            }
        });


        Utils.typefaceDinBold(findViewById(R.id.descTextView));

        titleTextView = findViewById(R.id.titleTextView);
        limitTextView = findViewById(R.id.limitTextView);

        // The first load shows the loading indicator.
        loadData(true);
    }

    /**
     * Sends the Intent's "ID" extra as the "ID" parameter; success hands the entity to initView,
     * failure lets the model show its own description.
     */
    private void loadData(boolean isShowLoading) {
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("ID", getIntent().getStringExtra("ID"));
        new MetaLoad<NumberNFTEntity>()
                .setInterface("/nft/findNFTDetailsById")
                .setListener(NumberNFTEntity.class, new MetaLoad.IListener<NumberNFTEntity>() {
                    @Override
                    public void onCallBack(XModel<NumberNFTEntity> model) {
                        if (refreshLayout != null)
                            refreshLayout.setRefreshing(false);
                        if (model.isSuccess()) {
                            initView(model.getData());
                        } else {
                            model.showDesc();
                        }
                    }
                })
                .post(parameterMap, isShowLoading);
    }

    /**
     * Parses the sale time as "yyyy-MM-dd HH:mm:ss" in the default time zone and subtracts 600,000
     * ms; a time parsing to T ms gives T − 600,000. Parse failure or a null string returns 0,
     * which is then used as the calendar event time.
     */
    public long gain10MinutesBefore(String beginTime) {
        try {
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date begin = dfs.parse(beginTime);

            return begin.getTime() - 10 * 60 * 1000;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Runs after every successful load, so it re-sets all listeners and clears state left by the
     * previous load: description views are removed and any countdown timer for this ID is
     * cancelled.
     */
    private void initView(NumberNFTEntity data) {
        alertLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for both calendar permissions; the grant callback acts only when it
                // receives two entries, so the event is added only with both granted.
                Utils.requestPermission(NFTDetailsActivity.this, new PermissionListener() {
                    @Override
                    public void permissionGranted(String[] permission) {
                        if (permission.length == 2) {
                            CalendarReminderUtils.addCalendarEvent(NFTDetailsActivity.this, "数藏地球"
                                    , "抢购藏品《" + data.getNFT_NAME() + "》"
                                    , gain10MinutesBefore(data.getSELL_TIME()));
                            XToast.show("已添加提醒");

                            // The flag is stored under the entity's ID, and later loads read it
                            // back under the Intent's "ID" extra to keep the alert button hidden.
                            AppSetting.saveSettingAlert(data.getID());
                            alertLinearLayout.setVisibility(View.GONE);
                        }
                    }
                }
                        , "android.permission.WRITE_CALENDAR"
                        , "android.permission.READ_CALENDAR");

            }
        });

        // Sell state 2 is presale; the alert button appears only for presale items whose alert has
        // not been saved.
        if (data.getSELL_STATE() == 2) {//预售
            if(AppSetting.isSettingAlert(getIntent().getStringExtra("ID"))){
                alertLinearLayout.setVisibility(View.GONE);
            }else {
                alertLinearLayout.setVisibility(View.VISIBLE);
            }
        }else {
            alertLinearLayout.setVisibility(View.GONE);
        }


        //添加列表
        if(data.getDESCRIBES() != null && data.getDESCRIBES().size() > 0){
            parentLinearLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps a refresh from appending a second copy of the list.
            parentLinearLayout.removeAllViews();

            for (int i = 0; i < data.getDESCRIBES().size(); i++) {
                if (data.getDESCRIBES().get(i).getItemType() == 1) {
                    View inflate = View.inflate(NFTDetailsActivity.this, R.layout.nft_details_item_text_layout, null);
                    ((TextView)inflate.findViewById(R.id.content)).setText(data.getDESCRIBES().get(i).getContent());
                    parentLinearLayout.addView(inflate);
                } else {
                    View inflate = View.inflate(NFTDetailsActivity.this, R.layout.nft_details_item_image_layout, null);
                    ImageView imageView = inflate.findViewById(R.id.imageView);

                    // The image row is added before its bitmap arrives, so rows keep list order
                    // however the loads finish.
                    parentLinearLayout.addView(inflate);
                    // A final copy of the index for use inside the callback.
                    int finalI = i;
                    ImageLoad.loadBitmapListener(NFTDetailsActivity.this, data.getDESCRIBES().get(i).getContent(), new ImageLoad.ILoadBitmapListener() {
                        @Override
                        public void onSuccess(Bitmap resource) {
                            // Width is the screen width minus 84dp (24 + 60), and the height keeps
                            // the bitmap's aspect: height = width / (w / h). Example: width 900px,
                            // bitmap 600×400 gives ratio 1.5 and height 600px.
                            float width = Utils.getScreenWidth(NFTDetailsActivity.this) - Utils.dp2px(NFTDetailsActivity.this, 24 + 60);

                            float height = width / (((float) resource.getWidth()) / ((float) resource.getHeight()));

                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                            layoutParams.height = (int) height;
                            layoutParams.width = (int) width;
                            imageView.setLayoutParams(layoutParams);
                            // The bitmap was only used for measuring; the URL is loaded again into
                            // the now-sized view.
                            ImageLoad.load(NFTDetailsActivity.this, data.getDESCRIBES().get(finalI).getContent(), imageView);
                        }
                    });
                }
            }
        } else {
            parentLinearLayout.setVisibility(View.GONE);
        }


        //hash
        hashTextView.setText(data.getCONTRACT_ADDRESS());
        coptImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.copy(NFTDetailsActivity.this, data.getCONTRACT_ADDRESS());
                XToast.show("已拷贝");
            }
        });


        ImageLoad.loadBitmapListener(NFTDetailsActivity.this, data.getNFT_URL(), new ImageLoad.ILoadBitmapListener() {
            @Override
            public void onSuccess(Bitmap resource) {

                // Starts from a fixed 240dp height and scales the width by aspect. Example at
                // density 3: height 720px; a 2000×1000 bitmap gives width 1440. If the screen is
                // 1080px, the cap is 1080 − 144 = 936, so the width becomes 936 and the height 936
                // / 2000 × 1000 = 468.
                float height = Utils.dp2px(NFTDetailsActivity.this, 240);
                float width = resource.getWidth() * height / resource.getHeight();

                if(width > Utils.getScreenWidth(NFTDetailsActivity.this) - Utils.dp2px(NFTDetailsActivity.this, 24 + 6 + 18)){
                    width = Utils.getScreenWidth(NFTDetailsActivity.this) - Utils.dp2px(NFTDetailsActivity.this, 24 + 6 + 18);
                    // width is a float, so this division keeps its fraction.
                    height = (width / resource.getWidth())*resource.getHeight();
                }


                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentImageView.getLayoutParams();

                layoutParams.height = (int) height;
                layoutParams.width = (int) width;
                contentImageView.setLayoutParams(layoutParams);
                /******设置圆角图片***/
                ImageLoad.loadImageForRounded(NFTDetailsActivity.this, data.getNFT_URL(), contentImageView, 10);
            }
        });

        titleTextView.setText(data.getNFT_NAME());
        // The limit count is shown followed by the unit "份".
        limitTextView.setText(data.getLIMIT_SELL_COUNT() + "份");
        ImageLoad.loadUserRoundImage(NFTDetailsActivity.this, data.getBRAND_PARTY_HEAD_PORTRAIT(), headImageView);
        bnicknameTextView.setText(data.getBRAND_PARTY_NICKNAME());
        isuerNickname.setText(data.getISSUER_NICKNAME());
        // Logged-in users open the pay dialog for this NFT ID; others go to the login screen.
        buyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getManager().isLogin()) {
                    PayDialog.pay(NFTDetailsActivity.this, data.getID());
                } else {
                    startActivity(new Intent(NFTDetailsActivity.this, LoginActivity.class));
                }


            }
        });
        priceTextView.setText("￥" + Utils.changeF2Y(data.getNFT_PRICE()));


        TextView sellTime = findViewById(R.id.sellTime);
        //0：未上架，1：在售，2：预售，3：下架
        ImageView selfIcon = findViewById(R.id.selfIcon);
        // A refresh stops the countdown of the earlier load before the state is shown again.
        Timer running = map.remove(data.getID());
        if (running != null) {
            running.cancel();
        }
        // On sale: a remaining count of zero or less shows the sold-out state and hides the buy
        // button; otherwise the buy button is shown.
        if (data.getSELL_STATE() == 1) {

            if(data.getREMAINING_COUNT() <= 0){
                sellTime.setText("已售罄");
                selfIcon.setImageResource(R.drawable.shijian);
                sellTime.setTextColor(Color.parseColor("#8A8582"));

                sellStateLinearLayout.setVisibility(View.VISIBLE);
                buyTextView.setVisibility(View.GONE);
            }else {
                sellTime.setText("开售中");
                sellTime.setTextColor(Color.parseColor("#E9B558"));
                selfIcon.setImageResource(R.drawable.shijian1);

                sellStateLinearLayout.setVisibility(View.GONE);
                buyTextView.setVisibility(View.VISIBLE);
            }


        } else if (data.getSELL_STATE() == 2) {

            // The countdown runs only when the sale time is less than a day ahead and not yet
            // past.
            if (isShowCountdown(data.getSELL_TIME())) {
                Timer timer = new Timer();
                // Kept by NFT ID so a refresh or onDestroy can cancel it, and the entry is removed
                // once the countdown ends.
                map.put(data.getID(), timer);
                // Starts at once and repeats every 1000 ms. TimerTask runs on the timer's own
                // thread, so each tick posts its view changes to the UI thread through sellTime.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sellTime.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each tick checks again. Once the sale time passes, the item
                                // switches to the on-sale look, the timer stops, and its map entry
                                // is dropped. The alert button is also hidden, since there is
                                // nothing left to remind about.
                                if (isShowCountdown(data.getSELL_TIME())) {
                                    sellTime.setText("即将开售 " + computationTime(data.getSELL_TIME()));
                                    sellTime.setTextColor(Color.parseColor("#A5D792"));
                                    selfIcon.setImageResource(R.drawable.shijian2);

                                    sellStateLinearLayout.setVisibility(View.VISIBLE);
                                    buyTextView.setVisibility(View.GONE);
                                } else {
                                    sellTime.setText("开售中");
                                    sellTime.setTextColor(Color.parseColor("#E9B558"));
                                    timer.cancel();

                                    alertLinearLayout.setVisibility(View.GONE);

                                    map.remove(data.getID());

                                    selfIcon.setImageResource(R.drawable.shijian1);

                                    sellStateLinearLayout.setVisibility(View.GONE);
                                    buyTextView.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                    }
                }, 0, 1000);
            } else {
                // Reached when the sale is a day or more away, or already past while the state is
                // still presale; either way the formatted sale time is shown instead of a
                // countdown.
                sellTime.setText("敬请期待 " + Utils.formatToDateString(data.getSELL_TIME()));
                sellTime.setTextColor(Color.parseColor("#A5D792"));
                selfIcon.setImageResource(R.drawable.shijian2);

                sellStateLinearLayout.setVisibility(View.VISIBLE);
                buyTextView.setVisibility(View.GONE);
            }
        } else {
            sellTime.setText("已售罄");
            selfIcon.setImageResource(R.drawable.shijian);
            sellTime.setTextColor(Color.parseColor("#8A8582"));

            sellStateLinearLayout.setVisibility(View.VISIBLE);
            buyTextView.setVisibility(View.GONE);
        }

        // Only a logged-in user whose flag equals "N" sees the dialog. It cannot be dismissed by
        // back or outside taps, and both buttons finish this activity; agreeing first opens the
        // ID-card screen.
        if (UserManager.getManager().isLogin() && "N".equals(UserManager.getManager().getUser().getREAL_NAME_AUTHENTICATION())) {
            AuthAlertDialog dialog = new AuthAlertDialog(this);

            dialog.setCancelable(false);

            dialog.setCancelListener(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setAgreeListener(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(NFTDetailsActivity.this, AuthIdCardActivity.class));
                    dialog.dismiss();
                    finish();
                }
            });

            dialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nftdetails;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown threads hold this screen's views; they stop with it.
        for (Timer timer : map.values()) {
            timer.cancel();
        }
    }

    /**
     * Handler tagged for the PAY_SUCCESS event: shows the delayed-delivery notice and posts
     * REFRESH_MINE_INFO so the user info is reloaded.
     */
    @EventType(type = EventConstant.PAY_SUCCESS)
    public void paySuccess(){
        XToast.show("支付成功，藏品可能会延迟到账，请耐心等待！");
        EventManager.post(EventConstant.REFRESH_MINE_INFO);
    }

    /**
     * Splits the time left until the parsed moment into days, hours, minutes and seconds, then
     * drops the days and pads each part to two digits. Example: 3,725,000 ms left gives 0 days, 1
     * hour, 2 minutes, 5 seconds, shown as "01:02:05". Parse failure returns "".
     */
    public String computationTime(String shijian) {
        try {

            String shi = "";
            String fen = "";
            String miao = "";


            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();
            //当前时间
            Date d1 = df.parse(shijian);
            //指定时间
            long diff = d1.getTime() - now.getTime();
            // The constants stay within int range: 1000*60*60*24 is 86,400,000; each subtraction
            // is done in long because diff is long.
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
                    / (1000 * 60);
            long seconds = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (60 * 1000)) / 1000;
            //计算时间差

            shi = hours + "";
            fen = minutes + "";
            miao = seconds + "";

            if(hours < 10){
                shi = "0"+hours;
            }
            if(minutes < 10){
                fen = "0"+minutes;
            }
            if(seconds < 10){
                miao = "0"+seconds;
            }

            return shi + ":" + fen + ":" + miao;
        } catch (Exception e) {
            return "";
        }
    }

    //距开售不足一天且尚未开售时显示倒计时
    public boolean isShowCountdown(String sysDate) {

        try {

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();
            //当前时间
            Date d1 = df.parse(sysDate);
            //指定时间
            long diff = d1.getTime() - now.getTime();
            // Division truncates toward zero, so days is 0 for any diff between −86,399,999 and
            // 86,399,999 ms. The diff < 0 check then excludes past times. Example: diff 90,000,000
            // gives days 1 and returns false.
            long days = diff / (1000 * 60 * 60 * 24);
            //计算时间差

            if (days > 0) {
                return false;
            } else if (diff < 0) {
                return false;
            } else {
                return true;
            }


        } catch (Exception e) {
            // A time that cannot be parsed returns true, so a presale item with such a time takes
            // the countdown branch and computationTime shows an empty time.
            return true;
        }

    }


}
