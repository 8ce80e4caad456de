/*
 * Extends Glide's RequestBuilder so that fluent chains keep returning this subclass and callers
 * can reach the option setters declared here. Each setter records its change in an
 * ImageRequestOptions. If the builder's mutable options already have that type, it edits them in
 * place. Otherwise it first copies the current options into a new ImageRequestOptions. The
 * overrides of apply, transition, listener, addListener, load and clone only narrow the return
 * type by casting the superclass result.
 */
package com.ralvito.jingxuan.services.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 请求的ImageRequestBuilder，用于设置加载请求选项
 *
 * @param <TranscodeType> 请求类型
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * 构造函数
     *
     * @param glide            GlideInstance
     * @param requestManager   Glide请求管理器
     * @param transcodeClass   请求类型Class
     * @param context          上下文
     */
    ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // Package-private, so callers get instances from ImageRequestManager.as rather than
        // constructing them directly.
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * 设置磁盘缓存策略
     *
     * @param strategy 缓存策略
     * @return this
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // If the options this builder may edit are already ImageRequestOptions, they are cast and
        // the typed setter is called on them directly.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).diskCacheStrategy(strategy);
        } else {
            // Otherwise the current options are copied into a fresh ImageRequestOptions first, so
            // settings made earlier (a placeholder, for example) are kept, and then the strategy
            // is set on the copy.
            requestOptions = new ImageRequestOptions().apply(requestOptions).diskCacheStrategy(strategy);
        }
        // Returns the same builder, so a chain such as placeholder(...).error(...) keeps working
        // on one request.
        return this;
    }

    /**
     * 设置加载等待的图片
     *
     * @param drawable 等待的图片
     * @return this
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // Same convert-or-edit pattern as diskCacheStrategy, and the parameter may be null.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).placeholder(drawable);
        }
        return this;
    }

    /**
     * 设置加载失败要显示的图片
     *
     * @param drawable  加载失败要显示的图片
     * @return this
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        // Same convert-or-edit pattern, applied to the drawable shown when loading fails.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).error(drawable);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).error(drawable);
        }
        return this;
    }

    /**
     * 设置是否使用内存缓存
     *
     * @param skipMemoryCache 是否跳过
     * @return this
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        // Same convert-or-edit pattern; passing true tells Glide to skip its memory cache for this
        // request.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).skipMemoryCache(skipMemoryCache);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).skipMemoryCache(skipMemoryCache);
        }
        return this;
    }

    /**
     * 设置图片转换
     *
     * @param transformation 图片转换
     * @return this
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Takes a Bitmap transformation, for example a RoundTransform, and stores it with the same
        // convert-or-edit pattern.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        // The cast holds because the superclass returns this same builder instance.
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        return (ImageRequestBuilder<TranscodeType>) super.transition(options);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        return (ImageRequestBuilder<TranscodeType>) super.listener(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
        return (ImageRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable Object resource) {
        // Load calls inherit the options already set, so a chain may call the setters above before
        // or after load.
        return (ImageRequestBuilder<TranscodeType>) super.load(resource);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    @CheckResult
    public ImageRequestBuilder<TranscodeType> clone() {
        // Object cloning keeps the runtime class, so the copy is an ImageRequestBuilder and the
        // cast holds.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

}
