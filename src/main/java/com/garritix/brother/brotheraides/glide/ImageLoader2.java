/*
 * Static helpers that load an image into an ImageView by filling a GlideImageBuilder with context,
 * view and model, plus optional disk cache strategy, placeholder, error image, transform and
 * listener, and then calling load. The display methods differ only in which of those options they
 * set, and none of them keeps state between calls. downloadFile does not use the builder: it calls
 * Glide directly and waits for a cached file.
 */
package com.garritix.brother.brotheraides.glide;

import android.content.Context;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.glide.loader.GlideImageBuilder;
import com.garritix.brother.brotheraides.glide.loader.ImageLoadListener;
import com.garritix.brother.brotheraides.glide.transform.BlurTransform;
import com.garritix.brother.brotheraides.glide.transform.RoundedCornersTransform;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class ImageLoader2 {

    /**
     * Public and not final, so any caller can change it and every later reader sees the new value.
     */
    public static int cornerRadius = 4;

    /**
     * Public and not final like cornerRadius; the blur methods below take their radius and percent
     * from their arguments instead.
     */
    public static int blurRadius = 6;
    public static int blurSampling = 7;

    /**
     * 加载普通图片
     */
    public static <T> void loadImage(Context context, ImageView imageView, T url) {
        // Uses no placeholder, error image or transform; listener is given the url and null.
        new GlideImageBuilder<>()
                .context(context)
                .imageView(imageView)
                .model(url)
                .listener(url, null)
                .load();
    }

    /**
     * 加载普通图片
     */
    public static <T> void loadImageWithListener(Context context, ImageView imageView, T url, ImageLoadListener listener) {
        new GlideImageBuilder<>()
                .context(context)
                .imageView(imageView)
                .model(url)
                .listener(url, listener)
                .load();
    }

    /**
     * 加载普通图片
     */
    public static <T> void loadImageWithSize(Context context, ImageView imageView, T url, int resourcedId, ImageLoadListener listener) {
        // resourcedId is used only as the error image; this chain sets no size and no placeholder.
        new GlideImageBuilder<>()
                .context(context)
                .imageView(imageView)
                .model(url)
                .error(resourcedId)
                .listener(url, listener)
                .load();
    }

    public static <T> void loadImageWithSizeAndListener(Context context, ImageView imageView, T url, int placeholder, int error, ImageLoadListener listener) {
        // This is the only loader here that sets a disk cache strategy. It uses the same ALL value
        // as downloadFile.
        new GlideImageBuilder<>()
                .context(context)
                .imageView(imageView)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .model(url)
                .placeholder(placeholder)
                .error(error)
                .listener(url, listener)
                .load();
    }

    /**
     * 加载圆角图片，默认圆角半径为4
     */
    public static <T> void loadRoundedImage(Context context, ImageView imageView, T url) {
        // Passes a fixed radius of 4; loadRoundedImageWithRadius takes any other value.
        new GlideImageBuilder<>()
                .context(context)
                .imageView(imageView)
                .model(url)
                .transform(new RoundedCornersTransform(4))
                .listener(url, null)
                .load();
    }

    /**
     * 加载圆角图片
     */
    public static <T> void loadRoundedImageWithRadius(Context context, ImageView imageView, T url, int radius) {
        new GlideImageBuilder<>()
                .context(context)
                .imageView(imageView)
                .model(url)
                .transform(new RoundedCornersTransform(radius))
                .listener(url, null)
                .load();
    }

    /**
     * 加载圆角图片，使用String
     */
    public static void loadStringRounded(Context context, ImageView imageView, String url, int radius) {
        // ResourceIds.Drawables.icon_head serves as both placeholder and error image, so a pending
        // load and a failed load show the same picture.
        new GlideImageBuilder<>()
                .context(context)
                .imageView(imageView)
                .model(url)
                .placeholder(ResourceIds.Drawables.icon_head)
                .error(ResourceIds.Drawables.icon_head)
                .transform(new RoundedCornersTransform(radius))
                .listener(url, null)
                .load();
    }


    /**
     * 加载圆角图片，使用Resource
     */
    public static void loadResourceRounded(Context context, ImageView imageView, int resourceId, int radius) {
        // This overload has no listener step, unlike the String version above.
        new GlideImageBuilder<>()
                .context(context)
                .imageView(imageView)
                .model(Integer.valueOf(resourceId))
                .placeholder(ResourceIds.Drawables.icon_head)
                .error(ResourceIds.Drawables.icon_head)
                .transform(new RoundedCornersTransform(radius))
                .load();
    }

    /**
     * 加载圆角图片，使用String
     */
    public static void loadStringRounded(Context context, ImageView imageView, String url, int radius, int placerholder, int error) {
        // Same chain as the four-argument loadStringRounded, but with placeholder and error ids
        // chosen by the caller.
        new GlideImageBuilder<>()
                .context(context)
                .imageView(imageView)
                .model(url)
                .placeholder(placerholder)
                .error(error)
                .transform(new RoundedCornersTransform(radius))
                .listener(url, null)
                .load();
    }

    /**
     * 加载圆角图片，使用resource
     */
    public static void loadResourceRounded(Context context, ImageView imageView, int resourceId, int radius, int placerholder, int error) {
        // This matches loadStringRounded but takes a boxed resource id. The listener call receives
        // null for both the url and the listener.
        new GlideImageBuilder<>()
                .context(context)
                .imageView(imageView)
                .model(Integer.valueOf(resourceId))
                .placeholder(placerholder)
                .error(error)
                .transform(new RoundedCornersTransform(radius))
                .listener(null, null)
                .load();
    }

    /**
     * String带有模糊效果
     */
    public static void loadStringWithBlur(Context context, ImageView imageView, String url, int percent, int radius) {
        // BlurTransform receives radius first and percent second, the reverse of this method's
        // parameter order; for example, loadStringWithBlur(ctx, view, url, 25, 8) builds
        // BlurTransform(8, 25).
        new GlideImageBuilder<>()
                .context(context)
                .imageView(imageView)
                .model(url)
                .transform(new BlurTransform(radius, percent))
                .listener(url, null)
                .load();
    }

    /**
     * 加载图片，支持模糊效果
     */
    public static void loadStringWithBlurAndListener(Context context, ImageView imageView, String url, int percent, int radius, ImageLoadListener listener) {
        // Same blur chain and argument order as loadStringWithBlur, with the caller's listener
        // attached.
        new GlideImageBuilder<>()
                .context(context)
                .imageView(imageView)
                .model(url)
                .transform(new BlurTransform(radius, percent))
                .listener(url, listener)
                .load();
    }

    /**
     * 预下载图片，失败时返回null
     */
    public static <T> File downloadFile(Context context, T url) {
        // Stays null unless get() returns a file.
        File file = null;

        // DiskCacheStrategy.ALL writes both the fetched source data and the decoded resource to
        // the disk cache.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        // Integer.MIN_VALUE for width and height is Glide's Target.SIZE_ORIGINAL, so no resizing
        // is requested. get() blocks the calling thread until the download finishes; Glide rejects
        // get() on the main thread, and that rejection lands in the catch below and returns null.
        try {
            // A failure anywhere in this chain is caught below.
            file = com.bumptech.glide.Glide.with(context).load(url).apply(options).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception ex) {
            // The failure is only printed; the caller learns of it solely through the null return.
            ex.printStackTrace();
            file = null;
        }
        // Either the file from Glide's disk cache or null.
        return file;
    }
}
