/*
 * Stand-in for the IM SDK's (io.rong) bundled image loader, written from the app's calls: each call
 * hands on to universal-image-loader's ImageLoader, set up with its defaults on first use if the
 * app has not set it up.
 */
package io.rong.imageloader.core;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.imageaware.ImageAware;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.core.listener.ImageLoadingProgressListener;

public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    public DiskCache getDiskCache() {
        return loader().getDiskCache();
    }

    public void cancelDisplayTask(ImageAware imageAware) {
        loader().cancelDisplayTask(imageAware);
    }

    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options,
                             final ImageLoadingListener listener, final ImageLoadingProgressListener progressListener) {
        View view = imageAware.getWrappedView();
        // Universal-image-loader throws IllegalStateException before init; this stub inits it with
        // defaults from the view's context, unless that view is null.
        if (!loader().isInited() && view != null) {
            loader().init(ImageLoaderConfiguration.createDefault(view.getContext()));
        }
        // Null options fail here and a null listener fails in the callbacks, whereas
        // universal-image-loader replaces either with its default.
        loader().displayImage(uri, imageAware, options.options,
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View v) {
                        listener.onLoadingStarted(imageUri, v);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View v,
                                                com.nostra13.universalimageloader.core.assist.FailReason reason) {
                        listener.onLoadingFailed(imageUri, v, new FailReason(reason));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                        listener.onLoadingComplete(imageUri, v, bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View v) {
                        listener.onLoadingCancelled(imageUri, v);
                    }
                }, progressListener == null ? null : progressListener::onProgressUpdate);
    }
}
