package com.garritix.brother.brotheraides.imagepicker.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface ImageRegionDecoder {
    /**
     * 加载图片
     *
     * @param context 上下文
     * @param uri     图片
     * @return 图片尺寸
     * @throws Exception 加载图片异常
     */
    Point loadSize(Context context, Uri uri) throws Exception;

    /**
     * Decodes only the given rectangle at the given sampleSize, unlike BitmapDecoder, which
     * returns the whole image.
     */
    Bitmap decodeRegion(Rect region, int sampleSize);

    boolean isReady();

    void recycle();
}
