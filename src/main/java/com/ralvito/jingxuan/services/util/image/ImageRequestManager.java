/*
 * A Glide request manager whose builders are ImageRequestBuilder instances and whose stored
 * default options are always ImageRequestOptions. The method as creates each builder directly.
 * asBitmap, asGif, asDrawable and the load overloads call the superclass, which reaches builders
 * through as, so their casts hold. setRequestOptions converts any plain RequestOptions before
 * storing it, so the builder setters find the subclass type when they edit defaults copied from
 * here.
 */
package com.ralvito.jingxuan.services.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 图片加载请求管理器
 */
public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // 调用基类构造函数
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // This is where builders are made. It passes the inherited glide and context fields and
        // this manager, so each builder is linked to the manager that created it.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<GifDrawable> asGif() {
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable String resourceString) {
        // Builds a Drawable request through asDrawable, which returns an ImageRequestBuilder; that
        // is why this cast holds.
        return (ImageRequestBuilder<Drawable>) super.load(resourceString);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable File resourceFile) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceFile);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Object resourceObject) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceObject);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Already the subclass type, so it is stored as is.
        if (requestOptions instanceof ImageRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // A plain RequestOptions is copied into a new ImageRequestOptions through apply, which
            // keeps all of its settings.
            super.setRequestOptions(new ImageRequestOptions().apply(requestOptions));
        }
    }
}
