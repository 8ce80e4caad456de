package com.ralvito.jingxuan.services.util.image;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Static entry point. Every call is handed to ImageLoaderDelegate.getInstance(), and this class
 * keeps no state.
 */
public class ImageLoaders {
    /**
     * 这里最终调用 ImageLoaderDelegate 来实现
     *
     * @param uri          url/uri/resId
     *                     String 支持 http/https/res number id/file path format.
     *                     如果传递 String 类型，支持携带 %IMAGE-CONFIG% 分隔自定义图片样式。
     *                     在以数字分隔的情况下不能处理本地数字文件名的情况
     *                     File，很显然只支持本地加载
     *                     res 只支持本地加载
     * @param view         需要显示 drawable 的 view
     * @param imageOptions 更细节的显示定制
     */
    public static void load(Object uri, @NonNull View view, ImageOptions imageOptions) {
        // 它实际上还是完全委托 ImageLoaderDelegate 来做的
        ImageLoaderDelegate.getInstance().load(uri, view, imageOptions);
    }

    /**
     * don't provide imageOptions
     */
    public static void load(Object uri, @NonNull View view) {
        // Null options mean no caller-supplied style, only what the uri string itself carries.
        load(uri, view, null);
    }
}
