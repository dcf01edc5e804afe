package com.garritix.brother.brotheraides.ui.base;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Shows a picture (http, file:// or drawable:// URI) in an ImageView through universal-image-loader,
 * which the application initialises at start: one picture while it loads, one for an empty URI
 * and one when loading fails, decoded for width x height dp and drawn with corners rounded by
 * radius dp (0: square). load and displayImage are the same call.
 */
public class ImageLoader2 {

    public static final ImageLoader imageLoader = ImageLoader.getInstance();

    public static void loadImage(ImageView view, String uri, int loading, int empty, int failed,
                                 int width, int height, int radius) {
        float density = view.getResources().getDisplayMetrics().density;
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loading)
                .showImageForEmptyUri(empty)
                .showImageOnFail(failed)
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (radius > 0) {
            options.displayer(new RoundedBitmapDisplayer((int) (radius * density)));
        }
        imageLoader.displayImage(uri, new ImageViewAware(view), options.build(),
                new ImageSize((int) (width * density), (int) (height * density)), null, null);
    }

    public static void load(ImageView view, String uri, int loading, int empty, int failed,
                            int width, int height, int radius) {
        loadImage(view, uri, loading, empty, failed, width, height, radius);
    }

    public static void displayImage(ImageView view, String uri, int loading, int empty, int failed,
                                    int width, int height, int radius) {
        loadImage(view, uri, loading, empty, failed, width, height, radius);
    }
}
