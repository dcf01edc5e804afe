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

import com.bumptech.glide.b.m;
import com.bumptech.glide.load.d.e.c;
import com.bumptech.glide.p;

import java.io.File;
import java.net.URL;

/**
 * 返回 {@link GlideRequest} 类型请求的请求管理器
 */
public class GlideRequests extends p {
    /**
     * Arguments go unchanged to the superclass; this class adds no state of its own.
     */
    public GlideRequests(@NonNull com.bumptech.glide.f_2 glide, @NonNull com.bumptech.glide.b.h lifecycle, @NonNull m requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> b(@NonNull Class<ResourceType> resourceClass) {
        // Every typed request is built here as a GlideRequest. The casts in the overrides below
        // depend on the superclass creating its requests through this method, and throw
        // ClassCastException otherwise.
        return new GlideRequest<>(this.a, this, resourceClass, this.b);
    }

    @NonNull
    @Override
    public synchronized GlideRequests e(@NonNull com.bumptech.glide.e.h toApply) {
        // The cast only narrows the return type so chained calls keep returning GlideRequests. It
        // holds while the superclass returns this same instance.
        return (GlideRequests) super.e(toApply);
    }

    @NonNull
    @Override
    public synchronized GlideRequests d(@NonNull com.bumptech.glide.e.h toApply) {
        return (GlideRequests) super.d(toApply);
    }

    @NonNull
    @Override
    public GlideRequests b(com.bumptech.glide.e.g<Object> toApply) {
        return (GlideRequests) super.b(toApply);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> j() {
        // This is an unchecked cast to the raw type. The type argument comes from this method's
        // declared return type.
        return (GlideRequest) super.j();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<c> i() {
        return (GlideRequest) super.i();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> h() {
        //noinspection unchecked
        return (GlideRequest) super.h();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> b(@Nullable Bitmap arg0) {
        //noinspection unchecked
        return (GlideRequest) super.b(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> b(@Nullable Drawable arg0) {
        //noinspection unchecked
        return (GlideRequest) super.b(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> b(@Nullable String arg0) {
        //noinspection unchecked
        return (GlideRequest) super.b(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> b(@Nullable Uri arg0) {
        //noinspection unchecked
        return (GlideRequest) super.b(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> b(@Nullable File arg0) {
        //noinspection unchecked
        return (GlideRequest) super.b(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> b(@DrawableRes
                                    @Nullable
                                    @RawRes Integer arg0) {
        //noinspection unchecked
        return (GlideRequest) super.b(arg0);
    }

    /**
     * This overrides the superclass URL overload, which is deprecated, so the deprecation warning
     * is suppressed along with the cast.
     */
    @Deprecated
    @SuppressWarnings({"deprecation","unchecked"})
    @CheckResult
    @Override
    public GlideRequest<Drawable> b(@Nullable URL arg0) {
        return (GlideRequest) super.b(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> b(@Nullable byte[] arg0) {
        //noinspection unchecked
        return (GlideRequest) super.b(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> e(@Nullable Object arg0) {
        //noinspection unchecked
        return (GlideRequest) super.e(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> g() {
        //noinspection unchecked
        return (GlideRequest) super.g();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> d(@Nullable Object arg0) {
        //noinspection unchecked
        return (GlideRequest) super.d(arg0);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> f() {
        //noinspection unchecked
        return (GlideRequest) super.f();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void c(@NonNull com.bumptech.glide.e.h toApply) {
        // Options that are already GlideOptions pass through as they are. Any other options are
        // first wrapped in a fresh GlideOptions, so from here the superclass only ever receives
        // GlideOptions.
        if (toApply instanceof GlideOptions) {
            super.c(toApply);
        } else {
            super.c(new GlideOptions().a(toApply));
        }
    }

}
