package com.garritix.brother.brotheraides.glide.callback;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

/**
 * Receives a bitmap loaded off the view: the loaders call onLoaded, the thumbnail finder
 * onBitmapLoaded with the view it filled; both come to onBitmapLoaded(bitmap).
 */
public interface BitmapCallback {
    void onBitmapLoaded(@Nullable Bitmap bitmap);

    default void onLoaded(Bitmap bitmap) {
        onBitmapLoaded(bitmap);
    }

    default void onBitmapLoaded(ImageView view, Bitmap bitmap) {
        onBitmapLoaded(bitmap);
    }
}
