/*
 * Rounds chosen corners of images that Glide loads. Glide calls transform, which first lets
 * CenterCrop scale and crop the source to the requested output size. It then paints that cropped
 * bitmap into a same-sized ARGB_8888 bitmap through a BitmapShader, limited to a rounded-rectangle
 * path whose per-corner radii come from the CornerType. The radius and corner type are set only in
 * the constructor and are the two values that equals, hashCode and the disk-cache key compare.
 */
package com.velvatra.metacollection.android.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.util.Util;
import com.velvatra.metacollection.android.XApplication;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideRoundedCornersTransform extends CenterCrop {

    /**
     * Corner radius in pixels. The constructor stores whatever Utils.dp2px returns for the
     * caller's radius, so equality and the cache key compare this converted value rather than the
     * argument.
     */
    private float mRadius;

    private CornerType mCornerType;

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        super();
        // Uses the application object as context, so it must exist before any instance is built.
        this.mRadius = Utils.dp2px(XApplication.getApplication(), radius);
        this.mCornerType = cornerType;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        // CenterCrop scales the source to fill outWidth × outHeight and trims the overflow, so the
        // corners are rounded at the final output size. For example, a 400×200 source for a
        // 100×100 target is scaled to 200×100, then centre-cropped to 100×100 before rounding.
        final Bitmap toReuse = super.transform(pool, toTransform, outWidth, outHeight);

        return roundCrop(pool, toReuse);
    }


    /**
     * 根据图片宽高 裁剪图片
     *
     * @param pool
     * @param source
     * @return
     */
    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        // A null crop result is passed through as null, with nothing drawn.
        if (source == null) {
            return null;
        }

        final int width = source.getWidth();
        final int height = source.getHeight();


        // Reuses a pooled bitmap of the cropped size when Glide has one and allocates one
        // otherwise. Both paths request ARGB_8888, so pixels outside the rounded path can hold
        // transparency.
        Bitmap recycled = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (recycled == null) {
            recycled = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(recycled);
        Paint paint = new Paint();
        // The shader bitmap and the canvas are the same size and unscaled, so each canvas pixel
        // inside the path samples the matching source pixel; CLAMP only matters at the edges.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);


        paint.setShader(shader);
        // Anti-aliasing smooths the curved edge of each rounded corner.
        paint.setAntiAlias(true);
        Path path = new Path();

        // Only the area inside the path is painted. Pixels outside it keep what the target bitmap
        // already held, which for a newly created bitmap is transparent.
        drawRoundRect(canvas, paint, path, width, height);

        return recycled;
    }


    /**
     * 根据图片的cornerType画出不同的圆角
     *
     * @param canvas
     * @param paint
     * @param path
     * @param width
     * @param height
     */
    private void drawRoundRect(Canvas canvas, Paint paint, Path path, int width, int height) {

        // Each case builds the eight radii that Path.addRoundRect expects: x and y radius pairs
        // for top-left, top-right, bottom-right and bottom-left, in that order. A corner with
        // radius 0 stays square. For example, TOP gives {r, r, r, r, 0, 0, 0, 0}, which rounds
        // only the two upper corners.
        switch (mCornerType) {
            case ALL:
                float[] allCorners = {mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius};
                drawPath(allCorners, canvas, paint, path, width, height);
                break;
            case TOP_LEFT:
                float[] topLeft = {mRadius, mRadius, 0, 0, 0, 0, 0, 0};
                drawPath(topLeft, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT:
                float[] topRight = {0, 0, mRadius, mRadius, 0, 0, 0, 0};
                drawPath(topRight, canvas, paint, path, width, height);
                break;

            case BOTTOM_RIGHT:
                float[] bottomRight = {0, 0, 0, 0, mRadius, mRadius, 0, 0};
                drawPath(bottomRight, canvas, paint, path, width, height);
                break;

            case BOTTOM_LEFT:
                float[] bottomLeft = {0, 0, 0, 0, 0, 0, mRadius, mRadius};
                drawPath(bottomLeft, canvas, paint, path, width, height);
                break;

            case TOP:
                float[] top = {mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0};
                drawPath(top, canvas, paint, path, width, height);
                break;

            case BOTTOM:
                float[] bottom = {0, 0, 0, 0, mRadius, mRadius, mRadius, mRadius};
                drawPath(bottom, canvas, paint, path, width, height);
                break;

            case LEFT:
                float[] left = {mRadius, mRadius, 0, 0, 0, 0, mRadius, mRadius};
                drawPath(left, canvas, paint, path, width, height);
                break;

            case RIGHT:
                float[] right = {0, 0, mRadius, mRadius, mRadius, mRadius, 0, 0};
                drawPath(right, canvas, paint, path, width, height);
                break;

            case TOP_LEFT_BOTTOM_RIGHT:
                float[] topLeft_bottomRight = {mRadius, mRadius, 0, 0, mRadius, mRadius, 0, 0};
                drawPath(topLeft_bottomRight, canvas, paint, path, width, height);
                break;

            case TOP_RIGHT_BOTTOM_LEFT:
                float[] topRight_bottomLeft = {0, 0, mRadius, mRadius, 0, 0, mRadius, mRadius};
                drawPath(topRight_bottomLeft, canvas, paint, path, width, height);
                break;

            case TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT:
                float[] topLeft_topRight_bottomRight = {mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, 0, 0};
                drawPath(topLeft_topRight_bottomRight, canvas, paint, path, width, height);
                break;

            case TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT:
                float[] topRight_bottomRight_bottomLeft = {0, 0, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius};
                drawPath(topRight_bottomRight_bottomLeft, canvas, paint, path, width, height);
                break;

            // Each of the thirteen CornerType values has its own case, so no current value reaches
            // this line. A null corner type fails earlier, at the switch itself.
            default:
                throw new RuntimeException("RoundedCorners type not belong to CornerType");
        }


    }

    private void drawPath(float[] radius, Canvas canvas, Paint paint, Path path, int width, int height) {
        // The rectangle spans the whole bitmap, from (0,0) to (width,height). Path.Direction.CW
        // only sets the winding of the added contour.
        path.addRoundRect(new RectF(0, 0, width, height), radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }


    /**
     * Each value's ordinal goes into hashCode and the disk-cache key, so reordering or inserting
     * values changes the keys of results already cached.
     */
    public enum CornerType {
        ALL, //全部
        TOP_LEFT, //左上角 0°≤θ<90°
        TOP_RIGHT, //右上角 90°≤θ<180°
        BOTTOM_LEFT, //左下角 270°≤θ<360°
        BOTTOM_RIGHT, //右下角 180°≤θ<270°

        TOP, //上
        BOTTOM, //下
        LEFT, // 左
        RIGHT, // 右

        TOP_LEFT_BOTTOM_RIGHT, // 斜对角
        TOP_RIGHT_BOTTOM_LEFT, // 斜对角

        TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT, // 除了左下角，其他都是圆角
        TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT // 除了左上角，其他都是圆角

    }


    /**
     * These three members set Glide's cache identity. Instances with the same radius and corner
     * type are equal, share a hash, and write the same disk-cache key, so Glide caches each rounding
     * apart.
     */
    private static final String ID = "cn.pedant.SweetAlertGlideRoundedCornersTransform.1";
    /**
     * Encoded with the CHARSET constant from Glide's Key interface. updateDiskCacheKey writes
     * these bytes before the radius and ordinal.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    public boolean equals(Object o) {
        // Compares the pixel radius with exact float equality and the corner type by identity.
        // These are the same two fields that hashCode and the disk-cache key use.
        return o instanceof GlideRoundedCornersTransform && ((GlideRoundedCornersTransform) o).mRadius == mRadius
                && ((GlideRoundedCornersTransform) o).mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // Folds the radius and the corner ordinal into a fixed seed with Glide's Util.hashCode, so
        // instances that are equal also hash alike.
        return Util.hashCode(1847552696, Util.hashCode(mRadius, mCornerType.ordinal()));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes hold the 4-byte float radius followed by the 4-byte ordinal. For example, a
        // pixel radius of 20 with TOP appends the big-endian bits of 20.0f, then the ordinal 5.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(mRadius).putInt(mCornerType.ordinal()).array());
    }
}
