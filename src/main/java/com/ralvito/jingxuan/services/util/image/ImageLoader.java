package com.ralvito.jingxuan.services.util.image;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * path is Object, so any source type can be passed; into must not be null.
 */
public interface ImageLoader {

    /**
     * 加载图片
     *
     * @param path        图片路径
     * @param into        图片容器
     * @param imageOptions 图片加载选项
     */
    void load(Object path, @NonNull View into, ImageOptions imageOptions);

}
