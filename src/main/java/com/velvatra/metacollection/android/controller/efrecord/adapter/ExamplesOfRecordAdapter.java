/*
 * Binds one transfer record per row: item image, name, serial number and time. It then picks the
 * direction by comparing the current user's blockchain address with the record's sender address. A
 * match marks the row as sent and shows the receiver's address; otherwise the row is marked
 * received and shows the sender's address. The copy icon copies whichever address is shown and
 * confirms with a toast.
 */
package com.velvatra.metacollection.android.controller.efrecord.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.adapter.XSingleAdapter;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.core.view.XToast;
import com.velvatra.metacollection.android.service.model.ExamplesOfRecordEntity;

/**
 * 描述: 转赠记录
 */
public class ExamplesOfRecordAdapter extends XSingleAdapter<ExamplesOfRecordEntity> {

    public ExamplesOfRecordAdapter() {
        super(R.layout.examples_of_record_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamplesOfRecordEntity item) {
        ImageView contentImageView = helper.getView(R.id.contentImageView);
        // The trailing 4 is the corner value handed to ImageLoad; ExamplesOfActivity passes 10 for
        // its larger image.
        ImageLoad.loadImageForRounded(mContext, item.getNFT_URL(), contentImageView, 4);

        TextView title = helper.getView(R.id.title);
        title.setText(item.getNFT_NAME());

        TextView limitTextView = helper.getView(R.id.limitTextView);
        limitTextView.setText(item.getSERIAL_NUMBER());

        TextView addressTextView = helper.getView(R.id.addressTextView);

        // 转赠时间
        TextView timeTextView = helper.getView(R.id.timeTextView);
        timeTextView.setText(item.getCREATETIME());

        ImageView copyImageView = helper.getView(R.id.copyImageView);

        TextView stateTextView = helper.getView(R.id.stateTextView);
        // equals is called on the user's address, so a record with no sender address never matches
        // and falls to the received branch.
        if (UserManager.getManager().getUser().getBLOCK_CHAIN_ADDRESS().equals(item.getBLOCK_CHAIN_ADDRESS())) {
            stateTextView.setText("已转赠");
            // 自己转出，显示接收方的地址
            addressTextView.setText(item.getRECEIVE_BLOCK_CHAIN_ADDRESS());

            // Each branch sets its own listener on every bind, so a recycled row never keeps the
            // copy target of the record it showed before.
            copyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.copy(mContext, item.getRECEIVE_BLOCK_CHAIN_ADDRESS());
                    XToast.show("已拷贝");
                }
            });
        } else {
            addressTextView.setText(item.getBLOCK_CHAIN_ADDRESS());

            copyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.copy(mContext, item.getBLOCK_CHAIN_ADDRESS());
                    XToast.show("已拷贝");
                }
            });

            stateTextView.setText("已接收");
        }
    }
}
