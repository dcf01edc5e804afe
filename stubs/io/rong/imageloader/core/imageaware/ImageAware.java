/*
 * Stand-in for the IM SDK's (io.rong) bundled image loader: a view an image is shown in, as
 * universal-image-loader takes it.
 */
package io.rong.imageloader.core.imageaware;

public interface ImageAware extends com.nostra13.universalimageloader.core.imageaware.ImageAware {
}
