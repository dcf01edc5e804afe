package com.garritix.brother.brotheraides.network.callback;

import android.graphics.Bitmap;

/** Receives a downloaded image on the main thread, or the failure. */
public abstract class ImageCallback {

    public void onSuccess(String url, Bitmap bitmap) {
    }

    public void onFailed(String url, Exception e) {
    }
}
