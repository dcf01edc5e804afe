/*
 * Gathers a Glide request's settings in fields through chained setters that each return the same
 * builder, and only load() turns them into RequestOptions and starts the request. Until load() is
 * called nothing is fetched, and settings left unset are not applied. Setters may be called in any
 * order, and calling one again overwrites the earlier value.
 */
package com.garritix.brother.brotheraides.glide.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * One Glide request put together step by step: context, target view, model, then the optional
 * placeholder, error picture, disk cache strategy, transformation and listener; load() sends it.
 * Without a context nothing is loaded.
 */
public class GlideImageBuilder<T> {
    private Context context;
    private ImageView imageView;
    private T model;
    /**
     * A resource id of 0 means no placeholder or error picture; load() skips these options then.
     */
    private int placeholder;
    private int error;
    /**
     * Null here and for the transformation below leaves Glide's defaults in place.
     */
    private DiskCacheStrategy diskCacheStrategy;
    private Transformation<Bitmap> transformation;
    private ImageLoadListener listener;

    public GlideImageBuilder<T> context(Context context) {
        this.context = context;
        return this;
    }

    public GlideImageBuilder<T> imageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public GlideImageBuilder<T> model(T model) {
        this.model = model;
        return this;
    }

    public GlideImageBuilder<T> placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public GlideImageBuilder<T> error(int error) {
        this.error = error;
        return this;
    }

    public GlideImageBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        this.diskCacheStrategy = strategy;
        return this;
    }

    public GlideImageBuilder<T> transform(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
        return this;
    }

    /** The listener hears about the request for url (the builder's model). */
    public GlideImageBuilder<T> listener(T url, ImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    @SuppressLint("CheckResult")
    public void load() {
        // Both a context and a view are needed; without either, load() returns quietly, and the
        // listener is not called.
        if (context == null || imageView == null) {
            return;
        }
        // Only the options that were set are added, so e.g. placeholder(0) behaves as if
        // placeholder was never called.
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options.placeholder(placeholder);
        }
        if (error != 0) {
            options.error(error);
        }
        if (diskCacheStrategy != null) {
            options.diskCacheStrategy(diskCacheStrategy);
        }
        if (transformation != null) {
            options.transform(transformation);
        }
        // Glide.with(context) ties the request to that context's lifecycle; the model can be
        // anything Glide loads, such as a URL string, Uri or file.
        RequestBuilder<Drawable> request = Glide.with(context).load(model).apply(options);
        if (listener != null) {
            // Both callbacks return false, so Glide still shows the loaded drawable or the error
            // picture in the view after the listener has been told.
            request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    listener.onLoadFailed(e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onResourceReady(resource);
                    return false;
                }
            });
        }
        // into() starts the load, and the result is drawn into the view.
        request.into(imageView);
    }
}
