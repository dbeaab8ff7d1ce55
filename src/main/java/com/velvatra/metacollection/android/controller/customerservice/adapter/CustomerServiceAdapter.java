/*
 * Binds customer-service chat messages into a list with two layouts, one for item type 2 and one
 * for type 1. Every bind hides the warning, receipt and sending views. It shows a time header only
 * when the gap from the previous message calls for it, then loads the round avatar and the message
 * text.
 */
package com.velvatra.metacollection.android.controller.customerservice.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.adapter.XMultiAdapter;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.service.model.CustomerServiceModel;

public class CustomerServiceAdapter extends XMultiAdapter<CustomerServiceModel> {


    public CustomerServiceAdapter() {
        addItemType(2, R.layout.im_me_send_layout);
        addItemType(1, R.layout.im_other_send_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerServiceModel item) {
        TextView sendTimeTxt = helper.getView(R.id.jmui_send_time_txt);
        ImageView avatarIv = helper.getView(R.id.jmui_avatar_iv);
        ImageView sendingIv = helper.getView(R.id.jmui_sending_iv);
        TextView textReceipt = helper.getView(R.id.text_receipt);
        TextView warningTextView = helper.getView(R.id.warningTextView);
        // Checked for null because getView returns null when the inflated layout has no view with
        // that id.
        if (warningTextView != null) {
            warningTextView.setVisibility(View.GONE);
        }

        // The first row always gets a time header, since there is no earlier message to compare it
        // with.
        if (helper.getAdapterPosition() == 0) {
            if (sendTimeTxt != null) {
                sendTimeTxt.setText(Utils.formatTime(item.getCreateTime()));
                sendTimeTxt.setVisibility(View.VISIBLE);
            }
        } else {
            long currentTime = item.getCreateTime();
            CustomerServiceModel previous = getData().get(helper.getAdapterPosition() - 1);
            long lastTime = previous.getCreateTime();
            // Times are compared in milliseconds against 300000, which is five minutes. A previous
            // time of 1000000 and a current time of 1300001 differ by 300001, so the header shows.
            // A gap of exactly 300000 hides it.
            if (currentTime - lastTime > 5 * 60 * 1000L) {
                sendTimeTxt.setText(Utils.formatTime(item.getCreateTime()));
                sendTimeTxt.setVisibility(View.VISIBLE);
            } else {
                sendTimeTxt.setVisibility(View.GONE);
            }
        }


        if (textReceipt != null) {
            textReceipt.setVisibility(View.GONE);
        }
        if (sendingIv != null) {
            sendingIv.setVisibility(View.GONE);
        }

        ImageLoad.loadUserRoundImage(mContext, item.getImageUrl(), avatarIv);
        TextView contentTextView = helper.getView(R.id.jmui_msg_content);
        contentTextView.setVisibility(View.VISIBLE);
        contentTextView.setText(item.getMessage());
    }
}
