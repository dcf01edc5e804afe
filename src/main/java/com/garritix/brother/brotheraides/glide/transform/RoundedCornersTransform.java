/*
 * Center-crops the picture to the target size, then rounds its corners with a radius given in dp
 * and converted to pixels. The disk cache key, equals and hashCode all depend on the radius, so
 * results for different radii are cached apart and equal radii share entries.
 */
package com.garritix.brother.brotheraides.glide.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** The picture cropped to fill the target, with corners rounded by radius dp. */
public class RoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.garritix.brother.brotheraides.glide.transform.RoundedCornersTransform";
    private final int radius;

    public RoundedCornersTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // The dp radius is scaled by the system display density and rounded: radius 8 at density
        // 2.0 gives 16 pixels.
        int pixels = Math.round(radius * Resources.getSystem().getDisplayMetrics().density);
        // A zero or negative radius, or one that rounds to 0 pixels, leaves only the center crop.
        if (pixels <= 0) {
            return cropped;
        }
        return TransformationUtils.roundedCorners(pool, cropped, pixels);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The ID plus the radius makes the key, so radius 8 and radius 12 are cached separately.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: two transforms with the same radius give the same hash.
        return ID.hashCode() + radius;
    }
}
