package com.velvatra.metacollection.android.core.view.photoviewerlibrary.photoview;

import android.widget.ImageView;

/**
 * 点击图片的回调。
 */
public interface OnPhotoTapListener {

    /**
     * @param x where the tap fell, as a fraction of the shown image's width (0..1 inside it)
     * @param y the same for the height
     */
    void onPhotoTap(ImageView view, float x, float y);
}
