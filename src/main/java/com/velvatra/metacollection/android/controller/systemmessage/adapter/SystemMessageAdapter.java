/*
 * Binds one system message row: an unread marker, the formatted creation time and the message
 * text.
 */
package com.velvatra.metacollection.android.controller.systemmessage.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.adapter.XSingleAdapter;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.service.model.SystemMessageEntity;

public class SystemMessageAdapter extends XSingleAdapter<SystemMessageEntity> {


    /**
     * UI绑定
     */
    public SystemMessageAdapter() {
        super(R.layout.system_message_item_layout);
    }


    /**
     * 数据绑定
     */
    @Override
    protected void convert(BaseViewHolder helper, SystemMessageEntity item) {

        View newMessageView = helper.getView(R.id.newMessageView);

        // Only the exact string "Y" counts as read, so null or any other value shows the marker,
        // and putting the literal first avoids dereferencing null; setting both branches keeps a
        // recycled row from showing a stale marker.
        if ("Y".equals(item.getIS_READ())) {
            newMessageView.setVisibility(View.GONE);
        } else {
            newMessageView.setVisibility(View.VISIBLE);
        }

        TextView timeTextView = helper.getView(R.id.timeTextView);

        timeTextView.setText(Utils.formatTime(item.getCREATETIME()));

        TextView content = helper.getView(R.id.content);
        content.setText(item.getCONTENT());

    }
}
