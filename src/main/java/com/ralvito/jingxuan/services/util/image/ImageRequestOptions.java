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
    /**
     * Every override only casts the superclass result. A call throws ClassCastException if the
     * superclass returns an object that is not an ImageRequestOptions.
     */
    @Override
    @CheckResult
    public ImageRequestOptions a() {
        return (ImageRequestOptions) super.a();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions a(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.a(drawable);
    }

    /**
     * Target width and height in pixels for the loaded image.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions override(int i, int i1) {
        return (ImageRequestOptions) super.override(i, i1);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions b(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.b(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions a(@DrawableRes int i) {
        return (ImageRequestOptions) super.a(i);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions b(boolean b) {
        return (ImageRequestOptions) super.b(b);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions b(@NonNull com.bumptech.glide.load.g value) {
        return (ImageRequestOptions) super.b(value);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions set(@NonNull Option option, @NonNull Object o) {
        return (ImageRequestOptions) super.set(option, o);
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
    public ImageRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float v) {
        // The multiplier is limited to 0..1 by the annotation.
        return (ImageRequestOptions) super.sizeMultiplier(v);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions a(boolean b) {
        return (ImageRequestOptions) super.a(b);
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

    /**
     * Final here, so this return type cannot be narrowed again by a subclass.
     */
    @Override
    @CheckResult
    @NonNull
    public final ImageRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions d() {
        return (ImageRequestOptions) super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions e() {
        return (ImageRequestOptions) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions f() {
        return (ImageRequestOptions) super.f();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions g() {
        return (ImageRequestOptions) super.g();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions a(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.a(transformation);
    }

    /**
     * The argument may be a plain RequestOptions; the result is still cast to this class.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions apply(@NonNull RequestOptions baseRequestOptions) {
        return (ImageRequestOptions) super.apply(baseRequestOptions);
    }

    @Override
    @NonNull
    public ImageRequestOptions h() {
        return (ImageRequestOptions) super.h();
    }

    @Override
    @NonNull
    public ImageRequestOptions i() {
        return (ImageRequestOptions) super.i();
    }

    /**
     * Declares CloneNotSupportedException, but the body only returns a() as an Object.
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return a();
    }

}
