/*
 * Binds sale-calendar rows of NumberNFTEntity items. Each row shows a date label and a time label
 * taken from the item's sell time, plus a price, a limit count, a rounded image and a bold title,
 * and a tap opens NFTDetailsActivity with the item's ID. Both labels come from the two static
 * formatters, which reparse the same yyyy-MM-dd HH:mm:ss string. Whether a label is visible
 * depends on the previous item in getData(), so consecutive rows read as groups under one date and
 * time.
 */
package com.velvatra.metacollection.android.controller.main.fragments.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.nftdetails.NFTDetailsActivity;
import com.velvatra.metacollection.android.core.base.adapter.XSingleAdapter;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.service.model.NumberNFTEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CalendarAdapter extends XSingleAdapter<NumberNFTEntity> {

    public CalendarAdapter() {
        super(R.layout.my_calendar_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, NumberNFTEntity item) {
        TextView dataTextView = holder.getView(R.id.dataTextView);
        TextView timeTextView = holder.getView(R.id.timeTextView);

        Utils.typefaceDinBold(dataTextView);
        Utils.typefaceDinBold(timeTextView);

        // Text is set even when the label is hidden below, so the visibility branches only decide
        // whether the label shows.
        dataTextView.setText(formatToDateString(item.getSELL_TIME()));
        timeTextView.setText(formatToTimeString(item.getSELL_TIME()));

        // The first row has no previous item to compare with, so both labels show. Every branch
        // sets both visibilities explicitly because reused views may still be GONE from an earlier
        // item.
        if (holder.getAdapterPosition() == 0) {
            dataTextView.setVisibility(View.VISIBLE);
            timeTextView.setVisibility(View.VISIBLE);
        } else {
            // A label is hidden when it equals the previous row's. The time label is hidden only
            // on the same date, so a run at "05-12" / "10:00" shows each label once, and a new
            // date always shows its time.
            String data = formatToDateString(getData().get(holder.getAdapterPosition() - 1).getSELL_TIME());
            String time = formatToTimeString(getData().get(holder.getAdapterPosition() - 1).getSELL_TIME());

            String curentData = formatToDateString(item.getSELL_TIME());
            String curentTime = formatToTimeString(item.getSELL_TIME());
            if (data.equals(curentData)) {
                dataTextView.setVisibility(View.GONE);
            } else {
                dataTextView.setVisibility(View.VISIBLE);
            }

            if (curentTime.equals(time) && data.equals(curentData)) {
                timeTextView.setVisibility(View.GONE);
            } else {
                timeTextView.setVisibility(View.VISIBLE);
            }
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NFTDetailsActivity.class);
                intent.putExtra("ID", item.getID());
                mContext.startActivity(intent);
            }
        });
        TextView priceTextView = holder.getView(R.id.priceTextView);
        // The price text is the fullwidth currency sign followed by whatever Utils.changeF2Y
        // returns for NFT_PRICE.
        String price = "\uffe5" + Utils.changeF2Y(item.getNFT_PRICE());
        priceTextView.setText(price);

        TextView limitTextView = holder.getView(R.id.limitTextView);
        limitTextView.setText(item.getLIMIT_SELL_COUNT() + "份");

        ImageView imageView = holder.getView(R.id.contentImageView);
        ImageLoad.loadImageForRounded(mContext, item.getNFT_URL(), imageView, 10);

        TextView titleView = holder.getView(R.id.title);
        Utils.typefaceDinBold(titleView);
        titleView.setText(item.getNFT_NAME());
    }

    /**
     * Parses a full yyyy-MM-dd HH:mm:ss string and keeps its HH:mm part, so "10:30:00" in the time
     * field gives "10:30". On ParseException the raw input is returned, and it then compares equal
     * only to the same raw text. A new SimpleDateFormat is built on every call, so no formatter is
     * shared between calls.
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
     * Uses the same parse as formatToTimeString but keeps only MM-dd and drops the year. The same
     * month and day in different years therefore compare equal and are grouped under one date
     * label.
     */
    public static String formatToDateString(String time) {
        String resultText = "";
        try {
            TimeZone.setDefault(TimeZone.getDefault());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(time);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            resultText = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            resultText = time;
        }
        return resultText;
    }

}
