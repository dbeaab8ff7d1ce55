/*
 * Binds each material entry to a square grid tile: a rounded image from its URL, an "x" plus count
 * label, and an overlay shown while the count is not positive. The tile size is recomputed on
 * every bind from the screen width.
 */
package com.velvatra.metacollection.android.controller.synthetic.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.adapter.XSingleAdapter;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.service.model.SyntheticMaterialsEntity;

/**
 * 功能：合成
 */
public class SyntheticAdapter extends XSingleAdapter<SyntheticMaterialsEntity> {


    /**
     * UI绑定
     */
    public SyntheticAdapter() {
        super(R.layout.synthetic_item_layout);
    }


    /**
     * 数据绑定
     */
    @Override
    protected void convert(BaseViewHolder helper, SyntheticMaterialsEntity item) {

        ImageView imageView = helper.getView(R.id.imageView);
        TextView textView = helper.getView(R.id.textView);

        ImageLoad.loadImageForRounded(mContext, item.getNFT_URL(), imageView, 4);

        textView.setText("x" + item.getMINE_COUNT());


        FrameLayout frameLayout = helper.getView(R.id.frameLayout);

        // The cast needs frameLayout's params to be GridLayoutManager.LayoutParams, as they are on
        // an item root laid out by a grid.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) frameLayout.getLayoutParams();

        // Four columns split the screen width less 48dp: at 1080px and density 3, (1080 - 144) / 4
        // = 234px, and the 4dp trim below leaves a 222px square.
        int width = (Utils.getScreenWidth(mContext) - Utils.dp2px(mContext, 48)) / 4;

        layoutParams.height = width - Utils.dp2px(mContext, 4);
        layoutParams.width = width - Utils.dp2px(mContext, 4);

        frameLayout.setLayoutParams(layoutParams);

        View yinyingView = helper.getView(R.id.yinyingView);
        // Both branches set visibility so a recycled tile never keeps the previous entry's
        // overlay; zero or negative counts show it.
        if (item.getMINE_COUNT() > 0) {
            yinyingView.setVisibility(View.GONE);
        } else {
            yinyingView.setVisibility(View.VISIBLE);
        }

    }
}
