/*
 * Static wrappers turn a model of type T plus an ImageView, View or callback into one Glide
 * request each. The class holds no fields, so calls share nothing except tags stored on the views
 * themselves. Most ImageView loaders build RequestOptions and hand them to loadInto, while the
 * callback, GIF, thumbnail and rotate loaders call Glide.with directly and attach a SimpleTarget
 * or the view. The rotate loaders receive a Drawable and post-process its Bitmap through
 * rotateThumbnail or rotateBitmap before setting it. getBitmap and getCacheFile block until done
 * and return null on failure, and dpToPx supplies pixel radii for the corner options.
 */
package com.garritix.brother.brotheraides.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.glide.callback.BitmapCallback;
import com.garritix.brother.brotheraides.glide.callback.DrawableCallback;
import com.garritix.brother.brotheraides.glide.corner.CornerTransform;
import com.garritix.brother.brotheraides.glide.transform.BlurTransform;
import com.garritix.brother.brotheraides.glide.transform.CircleTransform;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;

/**
 * Static helpers that build image requests. Every loader starts from Glide.with(context), and most
 * either reuse defaultRequestOptions or build a fresh RequestOptions with explicit loading and error drawable
 * ids.
 */
public class ImageLoader3 {

    /**
     * Only this helper checks context. With a null context it returns without touching imageView,
     * while the loaders that call Glide.with directly pass context through unchecked.
     */
    @SuppressLint("CheckResult")
    private static <T> void loadInto(Context context, T url, ImageView imageView, RequestOptions options) {
        if (context != null) {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Only onResourceReady forwards to callback, so a failed load leaves callback uncalled; the
     * SimpleTarget is bound to no view.
     */
    public static <T> void loadDrawable(Context context, T url, final DrawableCallback callback) {
        Glide.with(context).load(url).apply(defaultRequestOptions())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (callback != null) {
                            callback.onLoaded(resource);
                        }
                    }
                });
    }

    /**
     * asBitmap makes Glide decode to a Bitmap, so BitmapCallback.onBitmapLoaded receives the raw
     * bitmap instead of a Drawable; failures reach no callback.
     */
    public static <T> void loadBitmap(Context context, T url, final BitmapCallback callback) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(defaultRequestOptions())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        }
                    }
                });
    }

    /**
     * The Base64 string is decoded on the calling thread before Glide starts, so malformed input
     * throws IllegalArgumentException to the caller rather than showing the error drawable.
     * cornerRadius goes to RoundedCorners as pixels, with no dpToPx step.
     */
    public static <T> void loadBase64Bitmap(Context context, String base64, int cornerRadius, final BitmapCallback callback) {
        RequestOptions options = defaultRequestOptions()
                .transform(new RoundedCorners(cornerRadius));

        Glide.with(context)
                .asBitmap()
                .load(Base64.decode(base64, Base64.DEFAULT))
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        }
                    }

                    // Only super runs on failure, so callback hears nothing when the bytes cannot
                    // be decoded as an image.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
    }

    /**
     * Same path as loadBitmap plus RoundedCorners; cornerRadius is used as pixels, so 12 stays 12
     * px on every screen.
     */
    public static <T> void loadRoundedBitmap(Context context, T url, final BitmapCallback callback, int cornerRadius) {
        RequestOptions options = defaultRequestOptions()
                .transform(new RoundedCorners(cornerRadius));

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        }
                    }

                });
    }

    /**
     * 12 is in dp; on a density of 2.0, loadRounded turns it into (int)(2.0*12+0.5) = 24 px.
     */
    public static <T> void loadRoundedDefault(Context context, T url, ImageView imageView) {
        loadRounded(context, url, imageView, 12);
    }

    /**
     * cornerRadiusDp is converted through dpToPx before it goes to RoundedCorners, as in loadSmallCorner
     * and the avatar loaders.
     */
    public static <T> void loadRounded(Context context, T url, ImageView imageView, int cornerRadiusDp) {
        loadInto(context, url, imageView, defaultRequestOptions()
                .transform(new RoundedCorners(dpToPx(cornerRadiusDp))));
    }

    public static <T> void loadDefault(Context context, T url, ImageView imageView) {
        loadInto(context, url, imageView, defaultRequestOptions());
    }

    /**
     * override(Integer.MIN_VALUE) is Glide's SIZE_ORIGINAL value, so the image is decoded at its
     * source dimensions rather than the view's.
     */
    public static <T> void loadTagged(Context context, T url, ImageView imageView) {
        // These are fresh RequestOptions rather than defaultRequestOptions, so loading_small is not
        // applied here.
        RequestOptions options = new RequestOptions()
                .error(ResourceIds.Drawables.loading_error)
                .override(Integer.MIN_VALUE);
        // A null url cannot be compared against the tag, so loading_error is loaded into the view
        // instead and the keyed tag is cleared.
        if (url == null) {
            imageView.setTag(ResourceIds.Ids.cn_glide_tag, null);
            Glide.with(context)
                    .load(Integer.valueOf(ResourceIds.Drawables.loading_error))
                    .apply(options)
                    .into(imageView);
            return;
        }
        //tag 与当前 url 不同时才重新加载
        if (!url.equals(imageView.getTag(ResourceIds.Ids.cn_glide_tag))) {
            // The request only runs when the cn_glide_tag slot differs from url, so a repeated
            // call with an equal url does nothing. The tag is written after the request is issued
            // and not cleared on failure, so a failed load of the same url is not retried by a later
            // call. setTag(null) clears only the view's plain tag; the keyed slot is separate.
            imageView.setTag(null);

            // thumbnail(0.1f) first shows a copy at one tenth of each dimension, then the full
            // image replaces it in the same view.
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .thumbnail(0.1f)
                    .into(imageView);

            //设置tag
            imageView.setTag(ResourceIds.Ids.cn_glide_tag, url);
        }
    }

    /**
     * Builds the same options as loadDontAnimate: the defaults plus dontAnimate, so the image
     * appears without a transition.
     */
    public static <T> void loadNoAnimation(Context context, T url, ImageView imageView) {
        loadInto(context, url, imageView, defaultRequestOptions().dontAnimate());
    }

    //支持自定义请求大小
    public static <T> void loadSized(Context context, T url, ImageView imageView, int loadingID, int errorID, int sizeWidth, int sizeHeight) {
        // Width and height go to .override(int, int) as given, with no dp conversion.
        loadInto(context, url, imageView, new RequestOptions()
                .override(sizeWidth, sizeHeight)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(loadingID)
                .error(errorID));
    }

    /**
     * Same as loadSized without the override, so Glide sizes the request from the view.
     */
    public static <T> void loadWithPlaceholder(Context context, T url, ImageView imageView, int loadingID, int errorID) {
        loadInto(context, url, imageView, new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(loadingID)
                .error(errorID));
    }

    public static <T> void loadSkipMemoryCache(Context context, T url, ImageView imageView, int loadingID, int errorID) {
        // Uses NONE and .skipMemoryCache(true) where the other ImageView loaders use AUTOMATIC.
        loadInto(context, url, imageView, new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(loadingID)
                .error(errorID));
    }

    /**
     * Only a priority is added to the defaults and no transition option is set; the priority
     * orders this request against others Glide has queued.
     */
    public static <T> void loadWithTransitionOptions(Context context, T url, ImageView imageView, Priority priority) {
        loadInto(context, url, imageView, defaultRequestOptions().priority(priority));
    }

    /**
     * Unlike the loadInto callers, context reaches Glide.with unchecked; the one-tenth thumbnail
     * is replaced when the full load finishes.
     */
    public static <T> void loadWithThumbnail(Context context, T url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .thumbnail(0.1f)
                .apply(defaultRequestOptions())
                .into(imageView);
    }

    /**
     * withCrossFade fades the loaded image in over the loading_small placeholder from
     * defaultRequestOptions.
     */
    public static <T> void loadWithFade(Context context, T url, ImageView imageViewt) {
        //设置过渡动画
        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(defaultRequestOptions())
                .into(imageViewt);
    }

    /**
     * GenericTransitionOptions.with(transition) hands the caller's animator to Glide, which runs
     * it on the view when the resource is set.
     */
    public static <T, F extends com.bumptech.glide.request.transition.ViewPropertyTransition.Animator> void loadWithViewTransition(Context context, T url, ImageView imageView, F transition) {
        Glide.with(context)
                .load(url)
                .transition(com.bumptech.glide.GenericTransitionOptions.with(transition))
                .apply(defaultRequestOptions())
                .into(imageView);
    }

    /**
     * asGif decodes only GIFs, so any other source fails and shows loading_error from the
     * defaults.
     */
    public static <T> void loadDirect(Context context, T url, ImageView imageView) {

        RequestOptions options = defaultRequestOptions();

        Glide.with(context)
                .asGif()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * No options are applied, so there is no placeholder or error drawable and Glide's default
     * caching and sizing apply.
     */
    public static <T> void loadDirectWithoutOptions(Context context, T url, ImageView imageView) {
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }

    /**
     * Clears the view's plain tag first, then loads a GIF at a fixed pixel size;
     * DiskCacheStrategy.ALL keeps both the source data and the resized result on disk.
     */
    public static <T> void loadDirectSized(Context context, T url, ImageView imageView, int loadingID, int errorID, int sizeWidth, int sizeHeight) {
        imageView.setTag(null);

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(loadingID)
                .error(errorID)
                .override(sizeWidth, sizeHeight);

        Glide.with(context)
                .asGif()
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .into(imageView);
    }

    /**
     * Decodes to Bitmap and shows a one-tenth thumbnail before the full image, with the default
     * placeholder and error drawable.
     */
    public static <T> void loadBitmapWithThumbnail(Context context, T path, ImageView imageView) {
        Glide.with(context)
                .asBitmap()
                .load(path)
                .thumbnail(0.1f)
                .apply(defaultRequestOptions())
                .into(imageView);
    }


    /**
     * Bitmap counterpart of loadDirectSized without the tag clear; sizeWidth and sizeHeight are
     * pixels, not dp.
     */
    public static <T> void loadBitmapSized(Context context, T url, ImageView imageView, int loadingID, int errorID, int sizeWidth, int sizeHeight) {

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(loadingID)
                .error(errorID)
                .override(sizeWidth, sizeHeight);

        Glide.with(context)
                .asBitmap()
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .into(imageView);
    }

    public static <T> void loadDontAnimate(Context context, T url, ImageView imageView) {
        loadInto(context, url, imageView, defaultRequestOptions().dontAnimate());
    }


    //默认的 requestOptions
    private static RequestOptions defaultRequestOptions() {
        // This is the shared base for most loaders. Each call starts from new RequestOptions, so callers that
        // chain .transform(...) or .dontAnimate() onto it do not affect one another.
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(ResourceIds.Drawables.loading_small)
                .error(ResourceIds.Drawables.loading_error);
    }

    /**
     * 4 dp goes through dpToPx, e.g. (int)(4*2.625+0.5) = 11 px at density 2.625, before
     * CornerTransform.create receives it with the view.
     */
    public static <T> void loadSmallCorner(Context context, T url, ImageView imageView) {
        loadInto(context, url, imageView, defaultRequestOptions()
                .transform(CornerTransform.create(imageView, dpToPx(4))));
    }

    /**
     * DiskCacheStrategy.RESOURCE keeps only the transformed result on disk, not the original data.
     */
    public static <T> void loadAvatar(Context context, T url, ImageView imageView) {
        // 100 and 100 are fixed values passed to .override, independent of the view's size. icon_head is
        // used for both .placeholder and .error.
        loadInto(context, url, imageView, new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(ResourceIds.Drawables.icon_head)
                .error(ResourceIds.Drawables.icon_head)
                .override(100, 100)
                .transform(CornerTransform.create(imageView, dpToPx(4))));
    }

    /**
     * Differs from loadAvatar in using AUTOMATIC caching and caller-given pixel sizes instead of
     * 100x100.
     */
    public static <T> void loadAvatarSized(Context context, T url, ImageView imageView, int sizeWidth, int sizeHeight, int id) {
        loadInto(context, url, imageView, new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(ResourceIds.Drawables.icon_head)
                .error(ResourceIds.Drawables.icon_head)
                .override(sizeWidth, sizeHeight)
                .transform(CornerTransform.create(imageView, dpToPx(4))));
    }


    /**
     * rasuisDp reaches CornerTransform.create as given, with no dpToPx call, unlike
     * loadSmallCorner and the avatar loaders.
     */
    public static <T> void loadCornerSized(Context context, T url, ImageView imageView, int loadingID, int errorID, int sizeWidth, int sizeHeight, int rasuisDp) {
        loadInto(context, url, imageView, new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(loadingID)
                .override(sizeWidth, sizeHeight)
                .error(errorID)
                .transform(CornerTransform.create(imageView, rasuisDp)));
    }

    /**
     * Same corner handling as loadCornerSized without the override, so Glide sizes the request
     * from the view.
     */
    public static <T> void loadCornerWithPlaceholder(Context context, T url, ImageView imageView, int loadingID, int errorID, int rasuisDp) {
        loadInto(context, url, imageView, new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(loadingID)
                .error(errorID)
                .transform(CornerTransform.create(imageView, rasuisDp)));
    }

    //带圆角的
    public static <T> void loadCorner(Context context, T url, ImageView imageView, int rasuisDp) {
        // defaultRequestOptions already uses AUTOMATIC, so that call leaves the strategy
        // unchanged; the radius again goes to CornerTransform unconverted.
        loadInto(context, url, imageView, defaultRequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transform(CornerTransform.create(imageView, rasuisDp)));
    }

    //非 ImageView 时设置为背景
    public static <T, V extends View> void loadCircle(Context context, T url, V view) {
        // One options object serves both branches, so the CircleTransform and error drawable are
        // the same for ImageView and other views.
        RequestOptions options = defaultRequestOptions().transform(new CircleTransform(context));

        // An ImageView takes the bitmap as its image; any other View goes through the else branch
        // and gets it as a background.
        if (view instanceof ImageView) {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into((ImageView) view);
        } else {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Drawable drawable = new BitmapDrawable(resource);
                            view.setBackground(drawable);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // errorDrawable is what the error option yields, here loading_error,
                            // so a failed load still replaces the background.
                            view.setBackground(errorDrawable);
                        }
                    });
        }
    }

    //同步获取指定尺寸的 Bitmap
    public static <T> Bitmap getBitmap(Context context, T url, int width, int height) {
        // This call is synchronous. Any exception from the chain is printed and swallowed,
        // so a null return means the load failed and callers must check for it.
        Bitmap bitmap = null;

        // submit(width, height) requests a Bitmap of those pixel sizes and .get() blocks until the
        // load finishes, so this call belongs off the main thread.
        try {
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .submit(width, height)
                    .get();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        return bitmap;
    }


    /**
     * @param context
     * @param url
     * @param imageView
     * @param rotateType 整个图片旋转
     */
    public static <T> void loadRotatedThumbnail(Context context, T url, final ImageView imageView, final int rotateType) {
        // Like the other rotate loaders, this shows a Drawable that is not a BitmapDrawable as is.
        // Here the bitmap is also cropped by rotateThumbnail to at most 200x200 before display.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(ResourceIds.Drawables.loading_small)
                .error(ResourceIds.Drawables.loading_error)
                .disallowHardwareConfig();

        // disallowHardwareConfig keeps the bitmap in a software config for the Matrix copy in
        // rotateThumbnail; onResourceReady runs for the thumbnail and again for the full image,
        // each cropped and rotated.
        Glide.with(context)
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Drawables such as GIFs are not BitmapDrawable, so they are shown as is
                        // without rotation or cropping.
                        if (!(resource instanceof BitmapDrawable)) {
                            imageView.setImageDrawable(resource);
                            return;
                        }
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        imageView.setImageBitmap(rotateThumbnail(bitmap, rotateType));
                    }
                });
    }

    /**
     * @param context
     * @param url
     * @param imageView
     * @param rotateType 整个图片旋转
     */
    public static <T> void loadRotated(Context context, T url, final ImageView imageView, final int rotateType) {
        // No placeholder and no thumbnail, unlike loadRotatedThumbnail, and rotateBitmap turns the
        // whole bitmap without cropping.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .error(ResourceIds.Drawables.loading_error)
                .disallowHardwareConfig();

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (!(resource instanceof BitmapDrawable)) {
                            imageView.setImageDrawable(resource);
                            return;
                        }
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        imageView.setImageBitmap(rotateBitmap(bitmap, rotateType));
                    }
                });
    }

    /**
     * rasuis is in pixels; RoundedCorners is applied during decoding, so the corners are rounded
     * before rotateBitmap turns the bitmap.
     */
    public static <T> void loadRotatedRounded(Context context, T url, final ImageView imageView, final int rotateType, int rasuis) {
        RequestOptions options = defaultRequestOptions()
                .transform(new RoundedCorners(rasuis))
                .disallowHardwareConfig();

        Glide.with(context)
                .load(url)
                .thumbnail(0.1f)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (!(resource instanceof BitmapDrawable)) {
                            imageView.setImageDrawable(resource);
                            return;
                        }
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        imageView.setImageBitmap(rotateBitmap(bitmap, rotateType));
                    }
                });
    }


    /**
     * radius and sampling go to BlurTransform as given, and unlike most loaders there is no
     * placeholder or error drawable.
     */
    public static <T> void loadBlurred(Context context, T url, ImageView imageView, int radius, int sampling) {
        loadInto(context, url, imageView, new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transform(new BlurTransform(radius, sampling))
                .disallowHardwareConfig());
    }

    //旋转并截取左上角最多 200x200 的区域
    private static Bitmap rotateThumbnail(Bitmap source, int rotateType) {
        Matrix matrix = new Matrix();
        // rotateType 0 gives no rotation; 1 and every other value rotate 90 degrees clockwise.
        if (rotateType == 1) {
            matrix.setRotate(90f);
        } else if (rotateType == 0) {
            matrix.setRotate(0f);
        } else {
            matrix.setRotate(90f);
        }

        // The crop starts at the top-left corner: a 150x400 source keeps a 150x200 region, which
        // the 90 degree turn makes 200x150.
        int newW = source.getWidth() > 200 ? 200 : source.getWidth();
        int newH = source.getHeight() > 200 ? 200 : source.getHeight();

        // filter true smooths the pixels as the matrix rotates them.
        return Bitmap.createBitmap(source, 0, 0, newW, newH, matrix, true);
    }

    private static Bitmap rotateBitmap(Bitmap source, int rotateType) {

        Matrix matrix = new Matrix();
        // The full width and height are passed, so nothing is cropped: with rotateType 1 a 400x300
        // bitmap comes back 300x400.
        int width = source.getWidth();
        int height = source.getHeight();

        if (rotateType == 1) {
            matrix.setRotate(90f);
        } else if (rotateType == 0) {
            matrix.setRotate(0f);
        } else {
            matrix.setRotate(90f);
        }

        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    //获取缓存文件    阻塞调用
    public static <T> File getCacheFile(Context context, T url) {
        // ALL keeps both the original data and transformed results on disk, and downloadOnly at
        // Integer.MIN_VALUE, Glide's original-size value, fetches the source file itself.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        File target = null;

        try {
            // .get() blocks until the file is in the disk cache; on any failure target stays null
            // and null is returned.
            target = Glide.with(context)
                    .load(url)
                    .apply(options)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        return target;
    }

    /**
     * Converts density-independent pixels to pixels.
     */
    //dp  转成 分辨率
    public static int dpToPx(float dp) {
        //四舍五入    0.5
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp + 0.5f);
    }


    /**
     * Glide.with(context).clear(view) cancels any request tied to the view and releases the
     * resource it holds.
     */
    public static <T> void clear(Context context, View view) {
        Glide.with(context).clear(view);
    }
}
