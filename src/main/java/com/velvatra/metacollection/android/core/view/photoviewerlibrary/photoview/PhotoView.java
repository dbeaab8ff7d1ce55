/*
 * An image view for full-size viewing that stores an image URL for callers and turns a single tap
 * into a position relative to the displayed image. Touches go first to a GestureDetector, whose
 * down handler claims the gesture only while a tap listener is set, and then to the base view's
 * own handling, so long clicks keep working. The tap position is found by mapping the drawable's
 * bounds through the image matrix and the padding.
 */
package com.velvatra.metacollection.android.core.view.photoviewerlibrary.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velvatra.metacollection.android.core.view.GlideImageView;

/**
 * 大图查看用的 ImageView：记住图片地址，单击回调点击位置。
 */
public class PhotoView extends GlideImageView {

    private String imageUrl;

    private OnPhotoTapListener onPhotoTapListener;

    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down is what lets the detector go on to report the single tap; with
                // no listener the touch is left to the base view.
                return onPhotoTapListener != null;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onPhotoTapListener == null) {
                    return false;
                }
                // The drawable's bounds mapped through the image matrix give where the image is shown.
                Drawable drawable = getDrawable();
                // With no drawable, the whole view is the target, so the tap becomes a fraction of
                // the view size.
                RectF rect = new RectF(0, 0, getWidth(), getHeight());
                if (drawable != null) {
                    // Bounds go through the image matrix into view space, then shift by the
                    // padding the image is drawn inside. E.g. bounds 0,0,1000,500 scaled by 0.5
                    // with top padding 100 give 0,100,500,350, and a tap at (250,225) yields
                    // (0.5,0.5).
                    rect.set(drawable.getBounds());
                    getImageMatrix().mapRect(rect);
                    rect.offset(getPaddingLeft(), getPaddingTop());
                }
                // Taps outside the image give values below 0 or above 1 and are still reported.
                onPhotoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // super still runs so that long clicks work.
        return super.onTouchEvent(event) || handled;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
