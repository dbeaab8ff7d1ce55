/*
 * Binds rows of owned items (MineNFTEntity): a serial number, a date built from CREATETIME, a
 * rounded image and a bold title, with a tap opening MineNFTDetailActivity for the item's ID.
 * convert calls only formatToDateString. The other helpers are self-contained date utilities that
 * parse the same yyyy-MM-dd HH:mm:ss form with a fresh SimpleDateFormat on every call, some of
 * them comparing against the current time.
 */
package com.velvatra.metacollection.android.controller.main.fragments.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.minenft.MineNFTDetailActivity;
import com.velvatra.metacollection.android.core.base.adapter.XSingleAdapter;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.service.model.MineNFTEntity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MyNFTAdapter extends XSingleAdapter<MineNFTEntity> {

    public MyNFTAdapter() {
        super(R.layout.my_collection_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, MineNFTEntity item) {
        TextView limitTextView = holder.getView(R.id.limitTextView);
        // In this layout, the ids limitTextView and priceTextView carry the serial number and the
        // collected date rather than a limit or a price.
        limitTextView.setText(item.getSERIAL_NUMBER());

        TextView priceTextView = holder.getView(R.id.priceTextView);
        priceTextView.setText("收藏于 "+formatToDateString(item.getCREATETIME()));

        ImageView imageView = holder.getView(R.id.contentImageView);
        ImageLoad.loadImageForRounded(mContext, item.getNFT_URL(), imageView, 10);

        TextView titleView = holder.getView(R.id.title);
        Utils.typefaceDinBold(titleView);
        titleView.setText(item.getNFT_NAME());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineNFTDetailActivity.launch(mContext,item.getID());
            }
        });

    }

    /**
     * Returns the time left until endTime as HH:mm:ss. Whole days are split off first and never
     * printed, so only the remainder below a day appears. For example, 3,725,000 ms left gives day
     * 0, hour 1, min 2, s 5 and "01:02:05". Any exception, including a parse failure, yields an
     * empty string.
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
            // Seconds are taken from whole seconds of l minus the larger units, so leftover
            // milliseconds are truncated, not rounded.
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
     * Returns the HH:mm part of a yyyy-MM-dd HH:mm:ss string, or the input unchanged when it
     * cannot be parsed.
     */
    public static String formatToTimeString(String time) {
        String resultText = "";
        try {
            TimeZone.setDefault(TimeZone.getDefault());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(time);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            resultText = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            resultText = time;
        }
        return resultText;
    }

    /**
     * Returns year, month and day joined by CJK unit characters. On ParseException the raw input
     * is returned unchanged.
     */
    public static String formatToDateString(String time) {
        String resultText = "";
        try {
            TimeZone.setDefault(TimeZone.getDefault());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            resultText = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            resultText = time;
        }
        return resultText;
    }

    /**
     * True only when the sale time lies from now up to just under 24 hours ahead. day is l divided
     * by one day of milliseconds, truncated toward zero, so 23 hours ahead gives day 0 and true,
     * while 25 hours gives day 1 and false. A past time makes l negative and returns false. Any
     * exception returns true.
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
