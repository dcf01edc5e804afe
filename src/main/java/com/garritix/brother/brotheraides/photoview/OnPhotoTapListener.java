package com.garritix.brother.brotheraides.photoview;

import android.widget.ImageView;

/**
 * A tap on the photo, at x and y as fractions (0-1) of the shown image's width and height.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
