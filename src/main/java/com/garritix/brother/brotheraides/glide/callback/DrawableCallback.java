package com.garritix.brother.brotheraides.glide.callback;

import android.graphics.drawable.Drawable;

/** Receives a drawable the image loader fetched. */
public interface DrawableCallback {
    void onLoaded(Drawable drawable);
}
