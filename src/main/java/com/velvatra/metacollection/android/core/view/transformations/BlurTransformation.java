/*
 * Produces a downscaled, blurred copy of a bitmap for Glide. The source is drawn into a pooled
 * ARGB_8888 bitmap shrunk by sampling, then its pixels get two rounds of a horizontal and a
 * vertical box pass. Since radius and sampling alone decide the output, equals, hashCode and the
 * disk cache key are all built from them, so Glide can reuse cached results for equal pairs.
 */
package com.velvatra.metacollection.android.core.view.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide 模糊：先按 sampling 缩小，再做半径 radius 的模糊（两遍盒式模糊）。
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.velvatra.metacollection.android.core.view.transformations.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division shrinks each side, with a floor of 1: a 400×300 source at sampling 4
        // gives 100×75. outWidth and outHeight are not read, so the result keeps this reduced
        // size.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling draws the whole source into the smaller bitmap, and the
        // filter flag smooths the reduction.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        // temp takes the output of each horizontal pass and feeds the vertical pass, which writes
        // back into pixels, so pixels holds the result after the loop.
        int[] temp = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Two box passes of radius r/2 make the triangle kernel of a stack blur of radius r.
        int half = Math.max(1, radius / 2);
        for (int i = 0; i < 2; i++) {
            boxBlur(pixels, temp, width, height, half, true);
            boxBlur(temp, pixels, width, height, half, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages every channel over 2·r+1 pixels along rows (horizontal) or columns, clamping at the
     * edges, with a running sum.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        // Rows and columns share one loop: a row is width pixels one step apart starting at line *
        // width, and a column is height pixels width apart starting at line.
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            long a = 0, red = 0, g = 0, b = 0;
            // Primes the running sum with the window centred on index 0; clamped indices repeat
            // the edge pixel, so with r 2 the indices -2..2 read 0, 0, 0, 1, 2 and pixel 0 counts
            // three times.
            for (int k = -r; k <= r; k++) {
                int p = in[start + clamp(k, length) * step];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (int) (a / window) << 24 | (int) (red / window) << 16 | (int) (g / window) << 8 | (int) (b / window);
                // After index i is written the window slides one place: i+r+1 enters and i-r
                // leaves, both clamped, so each output costs the same work whatever r is.
                int add = in[start + clamp(i + r + 1, length) * step];
                int remove = in[start + clamp(i - r, length) * step];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // radius 10 with sampling 4 gives ID.hashCode() + 10040, and equals compares the same two
        // fields.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(CHARSET));
    }
}
