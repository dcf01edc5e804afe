/*
 * Creates every typed request of this manager as a GlideRequest instead of a plain RequestBuilder,
 * and keeps the manager's default options as GlideOptions. The base class's asBitmap, asGif,
 * asDrawable, asFile, download and load methods all build their builders through the overridden
 * as(), so the narrowing casts in the overrides hold at runtime. The option and listener setters
 * return this same object, narrowed to GlideRequests, so call chains keep this type. Defaults
 * installed through setRequestOptions are converted to GlideOptions before they are stored.
 */
package com.garritix.brother.brotheraides.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * 返回 {@link GlideRequest} 类型请求的请求管理器
 */
public class GlideRequests extends RequestManager {
    /**
     * Passes all four arguments unchanged to RequestManager, which ties this manager's requests to
     * the given lifecycle and request-manager tree.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // glide and context are the base class's fields, so each request made here shares this
        // manager's Glide instance and context.
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions toApply) {
        // The base method merges toApply into the current defaults and returns this, so the cast
        // cannot fail; synchronized keeps the same locking as the base for the shared defaults.
        return (GlideRequests) super.applyDefaultRequestOptions(toApply);
    }

    @NonNull
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions toApply) {
        // Unlike applyDefaultRequestOptions, this replaces the defaults instead of merging them,
        // and the replacement passes through setRequestOptions below.
        return (GlideRequests) super.setDefaultRequestOptions(toApply);
    }

    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> toApply) {
        // The base adds the listener to the list given to each request this manager starts and
        // returns this, so the cast holds.
        return (GlideRequests) super.addDefaultRequestListener(toApply);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // super.asBitmap calls the overridden as(Bitmap.class) and then applies bitmap decoding
        // options to that builder, so the raw cast is valid.
        return (GlideRequest) super.asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest) super.asGif();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> asDrawable() {
        //noinspection unchecked
        return (GlideRequest) super.asDrawable();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap arg0) {
        //noinspection unchecked
        return (GlideRequest) super.load(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable arg0) {
        //noinspection unchecked
        return (GlideRequest) super.load(arg0);
    }

    /**
     * Each load overload starts from asDrawable() and sets the model, so a String URL, like every
     * other model here, yields a Drawable request.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable String arg0) {
        //noinspection unchecked
        return (GlideRequest) super.load(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri arg0) {
        //noinspection unchecked
        return (GlideRequest) super.load(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable File arg0) {
        //noinspection unchecked
        return (GlideRequest) super.load(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@DrawableRes
                                    @Nullable
                                    @RawRes Integer arg0) {
        //noinspection unchecked
        return (GlideRequest) super.load(arg0);
    }

    /**
     * Deprecated in the base class as well; it follows the same asDrawable path as the other
     * overloads.
     */
    @Deprecated
    @SuppressWarnings({"deprecation","unchecked"})
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable URL arg0) {
        return (GlideRequest) super.load(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] arg0) {
        //noinspection unchecked
        return (GlideRequest) super.load(arg0);
    }

    /**
     * Catch-all for any other model type; Glide chooses a loader by the runtime class of arg0.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Object arg0) {
        //noinspection unchecked
        return (GlideRequest) super.load(arg0);
    }

    /**
     * downloadOnly, download and asFile all give File requests and differ only in the options the
     * base class applies; download(arg0) is downloadOnly() followed by load(arg0).
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> downloadOnly() {
        //noinspection unchecked
        return (GlideRequest) super.downloadOnly();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> download(@Nullable Object arg0) {
        //noinspection unchecked
        return (GlideRequest) super.download(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> asFile() {
        //noinspection unchecked
        return (GlideRequest) super.asFile();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toApply) {
        // Both branches store GlideOptions. A GlideOptions argument is stored as given; any other
        // RequestOptions is copied into a fresh GlideOptions through apply, so plain options
        // holding centerCrop become GlideOptions holding centerCrop.
        if (toApply instanceof GlideOptions) {
            super.setRequestOptions(toApply);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toApply));
        }
    }

}
