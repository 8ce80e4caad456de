/*
 * Holds the display options for one image load. A config is built fluently through Builder, or
 * recovered from a URL string that carries JSON after the %IMAGE-CONFIG% marker. parse splits such
 * a string, lets Gson fill the option fields from the JSON part, and takes the URL from the part
 * before it. build copies each builder field into a fresh instance. The loader calls hasConfig,
 * then parse, and afterwards reads options only through the getters.
 */
package com.ralvito.jingxuan.services.util.image;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.google.gson.Gson;

public class ImageConfigGlide implements ImageOptions {
    /**
     * One shared Gson instance serves every parse call.
     */
    private static final Gson gson = new Gson();
    /**
     * transient stops Gson from reading this field, so the URL comes only from the text before the
     * marker or from the builder.
     */
    private transient String url;
    /**
     * The loader switches on rounded corners only for values above zero.
     */
    private int round;
    private boolean circle;
    private boolean gif;
    private boolean invalidImageConfig; // 不是有效的图片样式配置
    private int placeholder;
    /**
     * Gson goes through the private no-arg constructor, so this {0, 0} default survives when the
     * JSON omits the field. Configs from build take the builder's array instead, which stays null
     * unless placeholderSize was called.
     */
    private int[] placeholderSize = new int[]{0, 0};
    private int error;
    private int[] errorSize = new int[]{0, 0};
    /**
     * The loader treats 0 as unset, so a colour whose int value is 0 can never be applied as a
     * placeholder.
     */
    private int placeholderColor;
    private int errorColor;
    private boolean skipMemoryCache;
    private boolean skipDiskCache;
    private Transformation transformation;
    private int borderWidth;
    private int borderColor;
    private RequestListener listener;
    private int crossFadeDuration;// If value is 0 cross fade will be disabled. 0 是disable

    private ImageConfigGlide() {
    }

    public String getUrl() {
        return url;
    }

    public int getRound() {
        return round;
    }

    public int[] getPlaceholderSize() {
        return placeholderSize;
    }

    public int[] getErrorSize() {
        return errorSize;
    }

    public boolean isCircle() {
        return circle;
    }

    public boolean isGif() {
        return gif;
    }

    public boolean isSkipDiskCache() {
        return skipDiskCache;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getError() {
        return error;
    }

    public int getPlaceholderColor() {
        return placeholderColor;
    }

    public int getErrorColor() {
        return errorColor;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public RequestListener getListener() {
        return listener;
    }

    public int getCrossFadeDuration() {
        return crossFadeDuration;
    }

    public static ImageConfigGlide parse(String url) {
        // The url must not be null. String.split drops trailing empty strings, so
        // "a.png%IMAGE-CONFIG%" gives one element and takes the else branch. A string with two
        // markers gives three elements and takes the else branch too.
        String[] array = url.split("%IMAGE-CONFIG%");
        ImageConfigGlide config;
        if (array.length == 2) {
            // JSON keys must match the field names; for example {"round":8,"circle":true} sets
            // round to 8 and circle to true.
            config = gson.fromJson(array[1], ImageConfigGlide.class);
            // Set after deserialisation because Gson never fills the transient url.
            config.url = array[0];
        } else {
            // 没有图片样式配置
            config = new ImageConfigGlide.Builder(array[0]).invalidImageConfig(true).build();
        }
        return config;
    }

    public static boolean hasConfig(String url) {
        // Null and empty strings never count as carrying a config.
        return !TextUtils.isEmpty(url) && url.contains("%IMAGE-CONFIG%");
    }

    public static Builder builder(String url) {
        return new Builder(url);
    }

    public static Builder newBuilder() {
        // The Builder constructor maps null to an empty URL, so the builder never holds null.
        return builder(null);
    }


    public static class Builder {
        private String url;
        private int round;
        private boolean isCircle;
        private boolean isGif;
        private boolean isInvalidImageConfig; // 不是有效的图片样式配置
        private int placeholder;
        private int[] placeholderSize;
        private int error;
        private int[] errorSize;
        private int placeholderColor;
        private int errorColor;
        private boolean isSkipMemoryCache;
        private boolean isSkipDiskCache;
        private Transformation transformation;
        private int borderWidth;
        private int borderColor;
        public RequestListener listener;
        private int crossFadeDuration;// If value is 0 cross fade will be disabled. 0 是disable

        public Builder(String url) {
            // Null and empty input are treated alike, so a built config never has a null URL.
            this.url = TextUtils.isEmpty(url) ? "" : url;
        }

        /**
         * 圆角
         */
        public Builder round(int round) {
            this.round = round;
            return this;
        }

        /**
         * 圆图
         */
        public Builder circle(boolean circle) {
            isCircle = circle;
            return this;
        }

        /**
         * gif 图
         */
        public Builder gif(boolean gif) {
            isGif = gif;
            return this;
        }

        public Builder invalidImageConfig(boolean invalidImageConfig) {
            isInvalidImageConfig = invalidImageConfig;
            return this;
        }

        /**
         * 加载中图片
         */
        public Builder placeholder(@DrawableRes int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /**
         * 指定占位图大小，当圆角，圆图时有用。
         */
        public Builder placeholderSize(int width, int height) {
            // The loader reads these only when the target view reports a zero width or height, to
            // size the transformed placeholder.
            this.placeholderSize = new int[]{width, height};
            return this;
        }

        /**
         * 指定失败图大小，当圆角，圆图时有用。
         */
        public Builder errorSize(int width, int height) {
            // Like placeholderSize, this is used only when the view has not been measured.
            this.errorSize = new int[]{width, height};
            return this;
        }

        /**
         * 加载出错图片
         */
        public Builder error(@DrawableRes int error) {
            this.error = error;
            return this;
        }

        /**
         * 加载中图片颜色
         */
        public Builder placeholderColor(int placeholderColor) {
            this.placeholderColor = placeholderColor;
            return this;
        }

        /**
         * 加载出错图片颜色
         */
        public Builder errorColor(int errorColor) {
            this.errorColor = errorColor;
            return this;
        }

        /**
         * 跳过内存缓存
         */
        public Builder skipMemoryCache(boolean skipMemoryCache) {
            isSkipMemoryCache = skipMemoryCache;
            return this;
        }

        /**
         * 跳过磁盘缓存
         */
        public Builder skipDiskCache(boolean skipDiskCache) {
            isSkipDiskCache = skipDiskCache;
            return this;
        }

        /**
         * 图形变换
         */
        public Builder transformation(Transformation transformation) {
            this.transformation = transformation;
            return this;
        }

        /**
         * {@link #round(int)}
         */
        public Builder borderWidth(int borderWidth) {
            // The loader reads this only when round is above zero; the circle path ignores it.
            this.borderWidth = borderWidth;
            return this;
        }

        /**
         * {@link #round(int)}
         */
        public Builder borderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        /**
         * 加载监听
         */
        public Builder listener(RequestListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 设置渐变时长
         * 0 是disable
         */
        public Builder crossFade(int crossFadeDuration) {
            this.crossFadeDuration = crossFadeDuration;
            return this;
        }

        /**
         * The size arrays are assigned by reference, so the built config shares them with this
         * builder.
         */
        public ImageConfigGlide build() {
            ImageConfigGlide config = new ImageConfigGlide();
            config.url = url;
            config.round = round;
            config.circle = isCircle;
            config.gif = isGif;
            config.invalidImageConfig = isInvalidImageConfig;
            config.placeholder = placeholder;
            config.error = error;
            config.skipMemoryCache = isSkipMemoryCache;
            config.transformation = transformation;
            config.borderWidth = borderWidth;
            config.borderColor = borderColor;
            config.listener = listener;
            config.crossFadeDuration = crossFadeDuration;
            config.errorColor = errorColor;
            config.placeholderColor = placeholderColor;
            config.skipDiskCache = isSkipDiskCache;
            config.placeholderSize = placeholderSize;
            config.errorSize = errorSize;
            return config;
        }
    }
}
