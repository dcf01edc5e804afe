/*
 * Decodes a whole bitmap from a content URI, and may throw on failure.
 */
package com.garritix.brother.brotheraides.imagepicker.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface BitmapDecoder {
    Bitmap decode(Context context, Uri uri) throws Exception;
}
