/*
 * Crops a bitmap to a centred circle for Glide. transform passes the decoded bitmap to circleCrop,
 * which keeps the largest centred square and paints it as a filled circle onto a pooled ARGB_8888
 * bitmap. updateDiskCacheKey gives every instance the same cache key.
 */
package com.ralvito.jingxuan.services.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 把图片居中裁剪为圆形。
 */
public class CircleCrop extends BitmapTransformation {

    @Override
    protected Bitmap transform(BitmapPool pool,
                               Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the output side always equals the shorter side of
        // the source.
        return circleCrop(pool, toTransform);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // For a 300x200 source, size is 200, x is 50 and y is 0, so the middle 200x200 square is
        // kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        // The circle touches all four edges of the square, so the shader samples only inside the
        // cropped bitmap.
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is a constant, so all CircleCrop instances share cached results, and changing
        // this string makes earlier disk-cached results unreachable.
        messageDigest.update("com.ralvito.jingxuan.services.util.image.CircleCrop".getBytes(CHARSET));
    }
}
