/*
 * List adapter for invite reward items. Each row reuses synthetic_item_layout and binds a rounded
 * image and a count label from a SyntheticMaterialsEntity.
 */
package com.velvatra.metacollection.android.controller.action.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.adapter.XSingleAdapter;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.service.model.SyntheticMaterialsEntity;

/**
 * 功能：邀请活动奖励藏品（图片 + 数量）
 */
public class InviteNFTAdapter extends XSingleAdapter<SyntheticMaterialsEntity> {

    public InviteNFTAdapter() {
        super(R.layout.synthetic_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, SyntheticMaterialsEntity item) {
        ImageView imageView = helper.getView(R.id.imageView);
        TextView textView = helper.getView(R.id.textView);
        // The image URL and a corner value of 4 are passed to ImageLoad, which handles loading and
        // rounding.
        ImageLoad.loadImageForRounded(mContext, item.getNFT_URL(), imageView, 4);
        // The count is prefixed with "x", so a MINE_COUNT of 3 shows "x3".
        textView.setText("x" + item.getMINE_COUNT());
        // 奖励不显示"未拥有"遮罩
        helper.getView(R.id.yinyingView).setVisibility(View.GONE);
    }
}
