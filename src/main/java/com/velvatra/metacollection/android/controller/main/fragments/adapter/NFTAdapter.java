/*
 * Binds market rows of NumberNFTEntity: price, limit count, a sale-status label with an icon, an
 * image sized to its aspect ratio, a bold title, and a tap that opens NFTDetailsActivity with the
 * item's ID. The status comes from SELL_STATE and, for upcoming sales, from isShowCountdown. A
 * sale less than a day away gets a Timer whose ticks are posted to the UI thread and rewrite the
 * label each second through computationTime. The map ties each holder to at most one live Timer.
 */
package com.velvatra.metacollection.android.controller.main.fragments.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.nftdetails.NFTDetailsActivity;
import com.velvatra.metacollection.android.core.activity.ActivityManager;
import com.velvatra.metacollection.android.core.base.adapter.XSingleAdapter;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.service.model.NumberNFTEntity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapter for the market list. Items about to go on sale get a one-second countdown Timer. Timers
 * are kept in map by row so that rebinding or recycling the row stops its old one.
 */
public class NFTAdapter extends XSingleAdapter<NumberNFTEntity> {

    private int screenWidth;
    private int screenHeight;
    /**
     * Row to its running countdown. An entry is removed when its countdown reaches the sale time,
     * and when the row is bound again or recycled.
     */
    private Map<BaseViewHolder, Timer> map = new HashMap<>();

    public NFTAdapter() {
        super(R.layout.number_nft_item_layout);
        // The constructor reads the window manager of ActivityManager's current activity, so the
        // adapter must be created while an activity is current.
        WindowManager wm = ActivityManager.getInstance().currentActivity().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // screenWidth is the display width in pixels minus 48dp, which is 12dp taken four times.
        screenWidth = metrics.widthPixels - Utils.dp2px(ActivityManager.getInstance().currentActivity(), 12 * 4);

    }

    @Override
    protected void convert(BaseViewHolder holder, NumberNFTEntity item) {
        // Views are rebound on scroll, often for another item. Cancelling this row's earlier timer
        // first stops the old item's countdown from writing into it.
        Timer timer = map.remove(holder);
        if (timer != null) {
            timer.cancel();
        }
        TextView priceTextView = holder.getView(R.id.priceTextView);
        String price = "\uffe5" + Utils.changeF2Y(item.getNFT_PRICE());
        priceTextView.setText(price);

        TextView limitTextView = holder.getView(R.id.limitTextView);
        limitTextView.setText(item.getLIMIT_SELL_COUNT() + "份");

        TextView sellTime = holder.getView(R.id.sellTime);
        ImageView selfIcon = holder.getView(R.id.selfIcon);
        // State 1 splits on REMAINING_COUNT. Zero or below shows the same grey sold-out label and
        // icon as any state other than 1 or 2; otherwise the on-sale label shows.
        if (item.getSELL_STATE() == 1) {
            if (item.getREMAINING_COUNT() <= 0) {
                sellTime.setText("已售罄");
                selfIcon.setImageResource(R.drawable.shijian);
                sellTime.setTextColor(Color.parseColor("#8A8582"));
            } else {
                sellTime.setText("开售中");
                sellTime.setTextColor(Color.parseColor("#E9B558"));
                selfIcon.setImageResource(R.drawable.shijian1);
            }
        } else if (item.getSELL_STATE() == 2) {
            // State 2 counts down only when the sale is less than a day away. Further out, the
            // label shows the sale date from Utils.formatToDateString instead.
            if (isShowCountdown(item.getSELL_TIME())) {
                Timer timer2 = new Timer();
                // The Timer is registered before it is scheduled, so the first tick's identity
                // check already finds it in the map.
                map.put(holder, timer2);


                // A delay of 0 and a period of 1000 give an immediate first tick and then one per
                // second. TimerTask.run executes on the Timer's own thread, so the view changes
                // are handed to the UI thread with post.
                timer2.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sellTime.post(new Runnable() {
                            @Override
                            public void run() {
                                // A tick posted before the row was rebound or recycled is dropped.
                                if (map.get(holder) != timer2) return;
                                // Each tick re-checks isShowCountdown. Once the sale time passes,
                                // l turns negative and the check returns false, so the row
                                // switches to the on-sale label and the Timer cancels itself and
                                // leaves the map.
                                if (isShowCountdown(item.getSELL_TIME())) {
                                    sellTime.setText("即将开售 " + computationTime(item.getSELL_TIME()));
                                    sellTime.setTextColor(Color.parseColor("#A5D792"));
                                    selfIcon.setImageResource(R.drawable.shijian2);
                                } else {
                                    sellTime.setText("开售中");
                                    sellTime.setTextColor(Color.parseColor("#E9B558"));
                                    timer2.cancel();
                                    map.remove(holder);
                                    selfIcon.setImageResource(R.drawable.shijian1);
                                }
                            }
                        });

                    }
                }, 0, 1000);


            } else {
                sellTime.setText("敬请期待 " + Utils.formatToDateString(item.getSELL_TIME()));
                sellTime.setTextColor(Color.parseColor("#A5D792"));
                selfIcon.setImageResource(R.drawable.shijian2);
            }
        } else {
            sellTime.setText("已售罄");
            selfIcon.setImageResource(R.drawable.shijian);
            sellTime.setTextColor(Color.parseColor("#8A8582"));
        }


        ImageView contentImageView = holder.getView(R.id.contentImageView);
        // The tag holds this exact item, keyed by the view's own id, so the load callback below
        // can compare by identity.
        contentImageView.setTag(R.id.contentImageView, item);
        ImageLoad.loadBitmapListener(mContext, item.getNFT_URL(), new ImageLoad.ILoadBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // A bitmap that arrives after the row was rebound for another item is dropped.
                if (contentImageView.getTag(R.id.contentImageView) != item) return;
                // Height is fixed at 180dp and width follows the bitmap's aspect ratio. If that
                // width exceeds the screen width minus 96dp, the width is capped and the height
                // rescaled to keep the ratio. For example, a 400x200 bitmap at density 3 gives
                // height 540px and width 1080px; on a 1080px screen the cap is 792px, so the size
                // becomes 792 by 396.
                float hh = Utils.dp2px(mContext, 180);
                float ww = bitmap.getWidth() * hh / bitmap.getHeight();
                if (ww > Utils.getScreenWidth(mContext) - Utils.dp2px(mContext, 48 * 2)) {
                    ww = Utils.getScreenWidth(mContext) - Utils.dp2px(mContext, 48 * 2);
                    hh = ww / bitmap.getWidth() * bitmap.getHeight();
                }

                // This cast requires the image view's parent to be a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentImageView.getLayoutParams();
                layoutParams.height = (int) hh;
                layoutParams.width = (int) ww;
                contentImageView.setLayoutParams(layoutParams);

                // The decoded bitmap is used only for measuring. The shown image is loaded again
                // from the URL with corner radius 10.
                ImageLoad.loadImageForRounded(mContext, item.getNFT_URL(), contentImageView, 10);
            }
        });

        TextView titleView = holder.getView(R.id.title);
        Utils.typefaceDinBold(titleView);
        titleView.setText(item.getNFT_NAME());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NFTDetailsActivity.class);
                intent.putExtra("ID", item.getID());
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * A recycled row stops its countdown; it starts again when the row is bound.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        Timer timer = map.remove(holder);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Formats the remaining time as HH:mm:ss with whole days dropped, or returns an empty string
     * on any exception. It is called only from a tick that has just passed isShowCountdown, so day
     * is 0 there and hour stays below 24.
     */
    public String computationTime(String endTime) {
        String timeStr;
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();
            Date end = df.parse(endTime);
            long l = end.getTime() - now.getTime();
            long day = l / (24 * 60 * 60 * 1000);
            long hour = (l - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
            long min = ((l - day * 24 * 60 * 60 * 1000) - hour * 60 * 60 * 1000) / (60 * 1000);
            long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            timeStr = hour < 10 ? "0" + hour : hour + "";
            timeStr += min < 10 ? ":0" + min : ":" + min;
            timeStr += s < 10 ? ":0" + s : ":" + s;
        } catch (Exception e) {
            timeStr = "";
        }
        return timeStr;
    }


    /**
     * Returns true for a sale time from now up to just under a day ahead and false for a day or
     * more ahead or for a past time. Truncating division makes any l below one day give day 0. A
     * parse failure returns true.
     */
    public boolean isShowCountdown(String sellTime) {
        boolean isShow;
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();
            Date sell = df.parse(sellTime);
            long l = sell.getTime() - now.getTime();
            long day = l / (24 * 60 * 60 * 1000);
            if (day > 0) {
                isShow = false;
            } else {
                if (l < 0) {
                    isShow = false;
                } else {
                    isShow = true;
                }
            }

        } catch (Exception e) {
            isShow = true;
        }
        return isShow;
    }

}
