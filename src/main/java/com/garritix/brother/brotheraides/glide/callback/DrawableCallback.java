package com.garritix.brother.brotheraides.glide.callback;

import android.graphics.drawable.Drawable;

/** The loaded picture, on the main thread. */
public interface DrawableCallback {
    void onLoaded(Drawable drawable);
}
