/*
 * Loads an image into a view through Glide from a URL, a file path, a File, a resource id or a
 * numeric string. load first picks the options: a config embedded in a string URL wins over the
 * passed ImageOptions. It then classifies the source with getUriType and sends GIF requests to
 * loadDirect and everything else to loadWithConfig. loadWithConfig maps each option onto the
 * request builder. For circle and rounded images it also runs the placeholders through the same
 * transformation via applyPlaceholders, transformDrawable and renderTransformed. Only ImageView
 * targets ever get a request started.
 */
package com.ralvito.jingxuan.services.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageLoaderGlide implements ImageLoader {
    /**
     * Used when no options reach loadWithConfig: cross fade 0, no placeholders, no transformation,
     * and null placeholder and error sizes.
     */
    private ImageConfigGlide defaultConfig = ImageConfigGlide.newBuilder()
            .crossFade(0)
            .build();

    /**
     * Source retention only; the constants label the int codes returned by getUriType.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface UriType {
        int NONE = 0;
        int NETWORK = 1;
        int FILE = 2;
        int FILE_PATH = 3;
        int RES_ID = 4;
        int RES_ID_STRING = 5;
    }

    @Override
    public void load(Object uri, @NonNull View target, ImageOptions imageOptions) {
        ImageConfigGlide config = null;
        // When the string carries a config, imageOptions is ignored and uri becomes the text
        // before the marker.
        if (uri instanceof String && ImageConfigGlide.hasConfig((String) uri)) {
            config = ImageConfigGlide.parse((String) uri); // 解析图片样式
            uri = config.getUrl();
        }
        if (config == null && imageOptions != null) {
            // 如果没有自定义样式，就使用传递的 ImageOptions
            config = (ImageConfigGlide) imageOptions;
        }
        switch (getUriType(uri)) {
            case UriType.NETWORK:
                // A GIF config bypasses every other option and takes the plain GIF path.
                if (config != null && config.isGif()) {
                    loadDirect(uri, target);
                } else {
                    loadWithConfig(uri, target, config);
                }
                break;
            case UriType.FILE_PATH:
                if (config != null && config.isGif()) {
                    // Strings starting with the file separator are turned into File objects before
                    // loading.
                    loadDirect(new File((String) uri), target);
                } else {
                    loadWithConfig(new File((String) uri), target, config);
                }
                break;
            case UriType.RES_ID_STRING:
                int resId = 0;
                try {
                    // Digits too long for an int, such as "99999999999", throw here and leave
                    // resId at 0, which is then passed on as the source.
                    resId = Integer.parseInt((String) uri);
                } catch (Exception ignored) {

                }
                if (config != null && config.isGif()) {
                    loadDirect(resId, target);
                } else {
                    loadWithConfig(resId, target, config);
                }
                break;
            case UriType.NONE:
            default:
                loadWithConfig(uri, target, config);
                break;
        }
    }

    private void loadWithConfig(Object uri, View target, ImageConfigGlide config) {
        // 加载图片
        ImageRequestBuilder<Drawable> requestBuilder;
        // 启动 Glide
        Context context = ImageLoaderGlide.isMainThread() ? target.getContext() : target.getContext().getApplicationContext();
        requestBuilder = RequestManagers.with(context).load(uri);

        // For any other View type the builder is created but into is never called, so nothing
        // loads.
        if (target instanceof ImageView) {
            ImageView imgView = (ImageView) target;
            // 提供默认加载样式
            if (config == null) {
                config = defaultConfig;
            }

            // 处理占位图
            if (config.getPlaceholderColor() != 0) {
                requestBuilder.placeholder(new ColorDrawable(config.getPlaceholderColor()));
            }

            // 处理错误占位图
            if (config.getErrorColor() != 0) {
                requestBuilder.error(new ColorDrawable(config.getErrorColor()));
            }

            // 处理占位图
            if (config.getPlaceholder() != 0) {
                // Resource drawables are resolved with the view's own context, even when the
                // request uses the application context.
                requestBuilder.placeholder(AppCompatResources.getDrawable(target.getContext(), config.getPlaceholder()));
            }

            // 处理错误占位图
            if (config.getError() != 0) {
                requestBuilder.error(AppCompatResources.getDrawable(target.getContext(), config.getError()));
            }

            // 不使用内存缓存
            requestBuilder.skipMemoryCache(config.isSkipMemoryCache());
            // DiskCacheStrategy.NONE keeps both source data and results out of the disk cache.
            if (config.isSkipDiskCache()) {
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            // 处理图片变形
            if (config.getTransformation() != null) {
                requestBuilder.transform(config.getTransformation());
            }

            // 是否圆图
            if (config.isCircle()) {
                // A fresh instance per load; circle and rounded-corner steps can both be enabled,
                // and each adds its transform in turn.
                final CircleCrop bitmapTransform = new CircleCrop();
                requestBuilder.transform(bitmapTransform);
                // Placeholders are re-rendered through the same transformation so they match the
                // final shape. If neither the view size nor the configured size is known, the
                // untransformed placeholder set earlier stays.
                applyPlaceholders(requestBuilder, target,
                        config.getPlaceholder(), config.getPlaceholderColor(),
                        config.getPlaceholderSize(), bitmapTransform);
                applyPlaceholders(requestBuilder, target,
                        config.getError(), config.getErrorColor(),
                        config.getErrorSize(), bitmapTransform);
            }
            //是否使用圆角
            if (config.getRound() > 0) {
                // borderWidth and borderColor take effect only here, together with round.
                final RoundTransform bitmapTransform = new RoundTransform(target.getContext(),
                        config.getRound(), config.getBorderWidth(), config.getBorderColor());
                requestBuilder.transform(bitmapTransform);
                applyPlaceholders(requestBuilder, target,
                        config.getPlaceholder(), config.getPlaceholderColor(),
                        config.getPlaceholderSize(), bitmapTransform);
                applyPlaceholders(requestBuilder, target,
                        config.getError(), config.getErrorColor(),
                        config.getErrorSize(), bitmapTransform);
            }
            if (config.getListener() != null) {
                requestBuilder.listener(config.getListener());
            }

            // 渐变载入图片
            requestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(config.getCrossFadeDuration()));

            // 载入最终目标
            requestBuilder.into(imgView);
        }
    }

    /**
     * @param uri gif url
     */
    private void loadDirect(Object uri, View target) {
        // Same context rule as in loadWithConfig.
        Context context = ImageLoaderGlide.isMainThread() ? target.getContext() : target.getContext().getApplicationContext();

        ImageRequestManager imageRequestManager = RequestManagers.with(context);

        ImageRequestBuilder<?> requestBuilder;
        // 处理 imgView
        if (target instanceof ImageView) {
            ImageView imgView = (ImageView) target;
            // Decodes as an animated GIF. Placeholders, listener, cache flags and cross fade from
            // the config are not applied on this path.
            requestBuilder = imageRequestManager.asGif();
            requestBuilder
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imgView);
        }
    }

    private void applyPlaceholders(ImageRequestBuilder<Drawable> requestBuilder, View target,
                                   int placeholderRes, int placeholderColor, int[] placeholderSize,
                                   Transformation<Bitmap> transformation) {
        // The resource is applied first, then the colour, so with both set the colour version is
        // the last placeholder passed.
        if (placeholderRes != 0) {
            Drawable placeholder = transformDrawable(target, placeholderSize, AppCompatResources.getDrawable(target.getContext(), placeholderRes), transformation);
            // Null means no usable size was found, so the plain placeholder set earlier is kept.
            if (placeholder != null) {
                requestBuilder.placeholder(placeholder);
            }
        }
        if (placeholderColor != 0) {
            Drawable placeholder = transformDrawable(target, placeholderSize, new ColorDrawable(placeholderColor), transformation);
            if (placeholder != null) {
                requestBuilder.placeholder(placeholder);
            }
        }
    }

    private BitmapDrawable transformDrawable(View target,
                                             int[] size,
                                             Drawable placeholder,
                                             Transformation<Bitmap> transformation) {
        BitmapDrawable drawablePlaceholder = null;
        // The measured view size is preferred; a view not yet laid out reports 0 and falls back to
        // the configured size.
        int w = target.getWidth(), h = target.getHeight();
        if (w != 0 && h != 0) {
            drawablePlaceholder = renderTransformed(target.getContext(), placeholder, transformation, w, h);
        } else {
            // For example, an unmeasured view with size {120, 120} renders a 120x120 placeholder,
            // while the builder's default null size yields null.
            if (size != null && size[0] != 0 && size[1] != 0) {
                w = size[0];
                h = size[1];
                drawablePlaceholder = renderTransformed(target.getContext(), placeholder, transformation, w, h);
            }
        }
        return drawablePlaceholder;
    }

    private BitmapDrawable renderTransformed(Context context, Drawable placeholder, Transformation<Bitmap> transformation, int w, int h) {
        // The drawable is stretched into a bitmap of exactly w by h before transforming.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        placeholder.setBounds(0, 0, w, h);
        placeholder.draw(canvas);
        // Wrapping with Glide's pool lets the transformation draw its output from the same pool.
        final Resource<Bitmap> resource = com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(bitmap,
                com.bumptech.glide.Glide.get(context).getBitmapPool());
        // With CircleCrop and w=200, h=100, the result is a 100x100 circle, the shorter side.
        final Resource<Bitmap> transformResource = transformation.transform(context, resource, w, h);
        // When the transformation produced a new bitmap, the source is no longer needed and goes
        // back to the pool. If the same resource came back, it must not be recycled because it is
        // the one being returned.
        if (!resource.equals(transformResource)) {
            resource.recycle();
        }
        return new BitmapDrawable(context.getResources(), transformResource.get());
    }

    /**
     * 获取 Uri 类型
     */
    private static int getUriType(Object uri) {
        int mode = UriType.NONE;
        if (uri != null) {
            if (uri instanceof String) {
                String source = (String) uri;
                if (TextUtils.isEmpty(source)) {
                    mode = UriType.NONE;
                } else if (source.startsWith("http") || source.startsWith("https")) {
                    mode = UriType.NETWORK;
                } else if (source.startsWith(File.separator)) {
                    mode = UriType.FILE_PATH;
                } else if (TextUtils.isDigitsOnly(source)) { // 数字
                    mode = UriType.RES_ID_STRING;
                }
            }
            // A String never matches these types, so a string result is not overwritten; any other
            // type stays NONE.
            if (uri instanceof Integer) {
                mode = UriType.RES_ID;
            } else if (uri instanceof File) {
                mode = UriType.FILE;
            }
        }
        return mode;
    }

    /**
     * 检测当前线程是否为主线程
     *
     * @return true 主线程
     */
    public static boolean isMainThread() {
        // True only on the thread that owns the main looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
