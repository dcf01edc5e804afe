package com.garritix.brother.brotheraides.glide.transform;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/** The picture cropped to a circle. */
public class CircleTransform extends CircleCrop {

    public CircleTransform(Context context) {
    }
}
