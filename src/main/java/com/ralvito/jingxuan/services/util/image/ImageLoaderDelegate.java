/*
 * Every image load goes through one shared instance, which passes each call on unchanged to the
 * Glide-backed loader it creates in its private constructor.
 */
package com.ralvito.jingxuan.services.util.image;

import android.view.View;

/**
 * 图片加载代理类
 */
public class ImageLoaderDelegate implements ImageLoader {

    private static final ImageLoaderDelegate INSTANCE = new ImageLoaderDelegate();

    private ImageLoader delegate;

    /**
     * 私有构造函数
     */
    private ImageLoaderDelegate() {
        // The backing loader is set only here, since this class has no setter for it.
        delegate = new ImageLoaderGlide();
    }

    public static ImageLoaderDelegate getInstance() {
        return INSTANCE;
    }

    @Override
    public void load(Object path, View into, ImageOptions imageOptions) {
        delegate.load(path, into, imageOptions);
    }

}
