package com.garritix.brother.brotheraides.glide.loader;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;

/** The outcome of one image request, on the main thread. */
public interface ImageLoadListener {
    void onResourceReady(@Nullable Drawable resource);

    void onLoadFailed(@Nullable GlideException e);
}
