/*
 * Listener for a decoded QR scan result with its bitmap, or a reset.
 */
package com.garritix.brother.brotheraides.callback;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface QrCallback {

    void onScanResult(Result result, Bitmap bitmap);

    void onReset();
}
