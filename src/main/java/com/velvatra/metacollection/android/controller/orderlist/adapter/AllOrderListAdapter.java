/*
 * Binds each OrderEntity to one row of the order list item layout: a rounded image, name, serial
 * number, formatted creation time, pay channel and amount. convert picks one of three pay-state
 * labels. PAYSTATE 2 is shown as paid. Otherwise isCanPay compares TIME_EXPIRE with the clock: a
 * future expiry marks the row pending and lets a tap open PayDialog for the order's cell id, and
 * any other case is shown as cancelled.
 */
package com.velvatra.metacollection.android.controller.orderlist.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.main.dialog.PayDialog;
import com.velvatra.metacollection.android.core.activity.ActivityManager;
import com.velvatra.metacollection.android.core.base.adapter.XSingleAdapter;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.service.model.OrderEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AllOrderListAdapter extends XSingleAdapter<OrderEntity> {

    /**
     * Reassigned on every convert call, so it only ever points at the title view of the row bound
     * last.
     */
    private TextView title;

    public AllOrderListAdapter() {
        super(R.layout.order_list_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderEntity item) {
        ImageView imageView = helper.getView(R.id.contentImageView);
        ImageLoad.loadImageForRounded(mContext, item.getNFT_URL(), imageView, 10);
        title = helper.getView(R.id.title);
        title.setText(item.getNFT_NAME());

        // Rows are recycled and only the pending branch sets a listener, so this clears one left
        // by an earlier binding; without it a paid or cancelled row could open the pay dialog.
        helper.itemView.setOnClickListener(null);
        TextView payStateTextView = helper.getView(R.id.payStateTextView);
        if (item.getPAYSTATE() == 2) {
            payStateTextView.setText("支付成功");
            payStateTextView.setTextColor(Color.parseColor("#E9B558"));
        } else if (isCanPay(item.getTIME_EXPIRE())) {
            payStateTextView.setText("待支付");
            payStateTextView.setTextColor(Color.parseColor("#A5D792"));
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the dialog on whichever activity ActivityManager reports as current at
                    // tap time, with the cell id of the item captured for this binding.
                    PayDialog.pay(ActivityManager.getInstance().currentActivity(), item.getCELL_ID());
                }
            });
        } else {
            payStateTextView.setText("支付取消");
            payStateTextView.setTextColor(Color.parseColor("#8A8582"));
        }

        TextView limitTextView = helper.getView(R.id.limitTextView);
        limitTextView.setText(item.getNFT_SERIAL_NUMBER());
        TextView priceTextView = helper.getView(R.id.priceTextView);
        priceTextView.setText(Utils.formatTime(item.getCREATETIME()));

        TextView payStateTv = helper.getView(R.id.payState);
        // Only pay types 1 and 2 set this label; any other value leaves the view's text as it was.
        if (item.getPAYTYPE() == 1) {
            payStateTv.setText("支付宝付款");
        } else if (item.getPAYTYPE() == 2) {
            payStateTv.setText("微信付款");
        }

        TextView priceTextView2 = helper.getView(R.id.priceTextView2);
        priceTextView2.setText("￥" + Utils.changeF2Y(item.getPAY_MONEY()));
    }

    /**
     * True only when expireTime parses as yyyy-MM-dd HH:mm:ss in the device's default time zone
     * and lies strictly after now. For an expiry 1500 ms ahead, remaining is 1500 and the row is
     * payable. A null or malformed string throws inside the try, is swallowed and ends at false.
     */
    public boolean isCanPay(String expireTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();

            Date date = sdf.parse(expireTime);

            long remaining = date.getTime() - now.getTime();

            // Equal times give remaining = 0, which counts as not payable.
            if(remaining > 0){
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }
}
