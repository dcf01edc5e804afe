/*
 * A Glide bitmap transformation that shrinks the picture by the sampling factor and then blurs it
 * with two box blurs, one along rows and then one along columns. The result keeps the shrunk size,
 * not outWidth and outHeight, and the view's scaling enlarges it again. The cache key, equals and
 * hashCode all include radius and sampling, so Glide keeps results of different settings apart.
 */
package com.garritix.brother.brotheraides.glide.transform;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A blurred copy of the picture: shrunk by sampling (a factor, at least 1), then box-blurred over
 * radius pixels across and down.
 */
public class BlurTransform extends BitmapTransformation {
    /**
     * Prefix of the disk cache key and the hash, so this transform's results are kept apart from
     * other transformations' in the cache.
     */
    private static final String ID = "com.garritix.brother.brotheraides.glide.transform.BlurTransform";
    private final int radius;
    private final int sampling;

    public BlurTransform(int radius, int sampling) {
        this.radius = radius;
        // Clamped so that the divisions below never divide by zero; a sampling of 0 or -3 acts as
        // 1.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For example, 100x50 with sampling 4 gives 25x12; the clamp keeps a picture narrower than
        // the factor at least 1 pixel wide.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            int[] buffer = new int[pixels.length];
            // Row pass: lines are rows of width pixels, neighbours are 1 apart, and rows start
            // width apart.
            blur(pixels, buffer, width, height, radius, 1, width);
            // Column pass over the row result: lines are columns of height pixels, neighbours are
            // width apart, and columns start 1 apart; the final pixels land back in pixels.
            blur(buffer, pixels, height, width, radius, width, 1);
        }
        // Takes a bitmap of the shrunk size from Glide's pool instead of allocating a new one each
        // time.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        // createScaledBitmap can return the source itself when the size is unchanged, and the
        // source must not be recycled here.
        if (small != toTransform) {
            small.recycle();
        }
        return result;
    }

    /** Averages each pixel with its neighbours within r along lines of length n (step, line stride). */
    private static void blur(int[] in, int[] out, int n, int lines, int r, int step, int stride) {
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            for (int i = 0; i < n; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is cut off at the line's ends, so near an edge fewer pixels are
                // averaged; for example i=0 with r=2 averages pixels 0 to 2, so count is 3.
                for (int k = Math.max(0, i - r); k <= Math.min(n - 1, i + r); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha in 0 to 255 instead of going negative for
                    // opaque pixels.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
                // Integer division rounds each channel's average down.
                out[base + i * step] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
            }
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "," + sampling).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransform && ((BlurTransform) o).radius == radius
                && ((BlurTransform) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 31 + sampling;
    }
}
