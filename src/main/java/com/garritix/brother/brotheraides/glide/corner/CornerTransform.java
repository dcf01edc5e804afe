package com.garritix.brother.brotheraides.glide.corner;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * A picture cropped to fill its view, with corners rounded by radius pixels (square when radius is
 * 0 or less).
 */
public class CornerTransform {

    public static Transformation<Bitmap> create(View view, int radius) {
        if (radius <= 0) {
            return new CenterCrop();
        }
        return new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius));
    }
}
