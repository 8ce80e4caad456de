/*
 * Subclasses Glide's RequestOptions so that option calls keep returning ImageRequestOptions when
 * chained. Every override delegates to the superclass and casts the result. The cast holds because
 * Glide returns either this instance or a copy made through clone, and clone keeps the runtime
 * class.
 */
package com.ralvito.jingxuan.services.util.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Our overrides to all public methods of {@link RequestOptions} to
 * return {@link ImageRequestOptions} allowing the Builder to use these options to be chained.
 * <p>They are the same as {@link RequestOptions} methods with the exception
 * of the return type.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {
    @Override
    @CheckResult
    public ImageRequestOptions clone() {
        // Object.clone keeps the runtime class, so the copy is an ImageRequestOptions.
        return (ImageRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions placeholder(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions override(int width, int height) {
        // Fixes the decoded size in pixels instead of taking it from the target.
        return (ImageRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions error(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.error(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions placeholder(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions skipMemoryCache(boolean skip) {
        // Affects only the memory cache; the disk cache still applies.
        return (ImageRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions signature(@NonNull com.bumptech.glide.load.Key value) {
        // The signature becomes part of the cache key, so the same source with a different key is
        // loaded again instead of read from cache.
        return (ImageRequestOptions) super.signature(value);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions set(@NonNull Option option, @NonNull Object value) {
        // The raw Option type means the value is not checked against the option's type at compile
        // time.
        return (ImageRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions decode(@NonNull Class cls) {
        return (ImageRequestOptions) super.decode(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // Only 0 to 1 is accepted; for example, 0.5 on a 400x400 target loads at 200x200.
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions onlyRetrieveFromCache(boolean flag) {
        // With true, a cache miss fails the request instead of fetching from the source.
        return (ImageRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions priority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final ImageRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions circleCrop() {
        // This is Glide's own circle crop, separate from the CircleCrop class in this package.
        return (ImageRequestOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions apply(@NonNull RequestOptions baseRequestOptions) {
        // Values set in the argument override those already set here.
        return (ImageRequestOptions) super.apply(baseRequestOptions);
    }

    @Override
    @NonNull
    public ImageRequestOptions lock() {
        // After locking, further changes throw unless autoClone was called, which suits shared
        // default options.
        return (ImageRequestOptions) super.lock();
    }

    @Override
    @NonNull
    public ImageRequestOptions autoClone() {
        // Later changes are made on a clone, leaving this instance as it was.
        return (ImageRequestOptions) super.autoClone();
    }

}
