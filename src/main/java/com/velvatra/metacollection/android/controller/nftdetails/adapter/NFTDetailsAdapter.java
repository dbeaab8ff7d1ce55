/*
 * Binds each description entry of an NFT detail list to one of two row layouts, text or image,
 * registered in the constructor. Text rows show the entry's content as it is. Image rows treat the
 * content as an image address. They first load it as a bitmap to learn its proportions, then size
 * the view to the screen width, then load the image into the resized view. A tag on the image view
 * links each pending load to the entry that started it.
 */
package com.velvatra.metacollection.android.controller.nftdetails.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.adapter.XMultiAdapter;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.service.model.NumberNFTEntity;

public class NFTDetailsAdapter extends XMultiAdapter<NumberNFTEntity.DescribeEntity> {

    public NFTDetailsAdapter() {

        // The item type reported for an entry selects both the layout inflated here and the branch
        // taken in convert.
        addItemType(1, R.layout.nft_details_item_text_layout);

        addItemType(2, R.layout.nft_details_item_image_layout);

    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, NumberNFTEntity.DescribeEntity describeEntity) {


        // Any view type other than 1 takes the image branch, not only type 2.
        if (baseViewHolder.getItemViewType() == 1) {

            final TextView  textView =  baseViewHolder.getView(R.id.content);
            textView.setText(describeEntity.getContent());

        } else {

            final ImageView imageView = baseViewHolder.getView(R.id.imageView);
            // The tag must be set before the async load starts, because onSuccess compares it by
            // reference against this exact entity.
            imageView.setTag(R.id.imageView, describeEntity);

            ImageLoad.loadBitmapListener(mContext, describeEntity.getContent(), new ImageLoad.ILoadBitmapListener() {
                @Override
                public void onSuccess(Bitmap resource) {
                    // A bitmap that arrives after the row was rebound for another item is dropped.
                    if (imageView.getTag(R.id.imageView) != describeEntity) return;

                    // Target width is the screen width minus 84dp, presumably the row's horizontal
                    // margins and padding.
                    float width = Utils.getScreenWidth(mContext) - Utils.dp2px(mContext, 84);

                    // Height keeps the bitmap's aspect ratio; width is a float, so the division is
                    // not truncated. For example, a 996px target and a 500x250 bitmap give 996 /
                    // 500 * 250 = 498px.
                    float height = width / resource.getWidth() * resource.getHeight();

                    // The cast requires the image view's parent in the image row layout to be a
                    // LinearLayout.
                    LinearLayout.LayoutParams layoutParams  = (LinearLayout.LayoutParams)  imageView.getLayoutParams();
                    layoutParams.height = (int) height; layoutParams.width = (int) width;
                    imageView.setLayoutParams(layoutParams);

                    // The second load fills the view only after its size is fixed, so the image is
                    // drawn at the computed dimensions.
                    ImageLoad.load(mContext, describeEntity.getContent(),imageView);

                }
            });
        }

    }
}
