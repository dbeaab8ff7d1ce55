/*
 * Binds rows of the synthetic list. Each SyntheticListEntity shows a rounded image, its title, one
 * line combining its limit and remaining counts, and its description, and a tap opens
 * SyntheticActivity for the item's ID.
 */
package com.velvatra.metacollection.android.controller.main.fragments.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.synthetic.SyntheticActivity;
import com.velvatra.metacollection.android.core.base.adapter.XSingleAdapter;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.service.model.SyntheticListEntity;

/**
 * 功能：合成列表适配器
 */
public class SyntheticListAdapter extends XSingleAdapter<SyntheticListEntity> {

    public SyntheticListAdapter() {
        super(R.layout.synthtic_list_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, SyntheticListEntity item) {
        TextView priceTextView = holder.getView(R.id.priceTextView);
        ImageView contentImageView = holder.getView(R.id.contentImageView);
        // Corner radius 8 is used here, where the other list adapters pass 10.
        ImageLoad.loadImageForRounded(mContext, item.getNFT_URL(), contentImageView, 8);
        TextView title = holder.getView(R.id.title);
        title.setText(item.getSYNTHETIC_TITLE());
        TextView limitTextView = holder.getView(R.id.limitTextView);
        // The count line joins LIMIT_SELL_COUNT and REMAINING_COUNT around a vertical-bar
        // separator, each followed by the same unit suffix that the other adapters' limit labels
        // use.
        limitTextView.setText("限量" + item.getLIMIT_SELL_COUNT() + "份"+"  |  剩余"+item.getREMAINING_COUNT()+"份");
        // In this layout, the view id priceTextView holds the description text, not a price.
        priceTextView.setText(item.getSYNTHETIC_DESC());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SyntheticActivity.launch(mContext, item.getID());
            }
        });
    }
}
