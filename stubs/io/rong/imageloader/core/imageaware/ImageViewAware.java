/*
 * Stand-in for the IM SDK's (io.rong) bundled image loader: an ImageView to show an image in,
 * universal-image-loader's ImageViewAware.
 */
package io.rong.imageloader.core.imageaware;

import android.widget.ImageView;

public class ImageViewAware extends com.nostra13.universalimageloader.core.imageaware.ImageViewAware
        implements ImageAware {

    public ImageViewAware(ImageView imageView) {
        super(imageView);
    }
}
