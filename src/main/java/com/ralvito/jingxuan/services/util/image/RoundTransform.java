/*
 * A Glide bitmap transformation that draws the source into an ARGB_8888 bitmap with rounded
 * corners and an optional border stroke. It fills a rounded rectangle on an offscreen layer, draws
 * the source with SRC_IN so only pixels inside that shape remain, and then strokes the border on
 * top. The output size comes from the source, not from outWidth or outHeight. Radius, border width
 * and color are fixed at construction and are also written into the disk cache key.
 */
package com.ralvito.jingxuan.services.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 图片圆角转换
 */
public class RoundTransform extends BitmapTransformation {

    // Xfermode
    private static PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    // 边框宽度
    private float borderWidth;
    // 边框颜色
    private int borderColor;
    // 圆角半径
    private float radius;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param radius  圆角半径
     * @param borderWidth 边框宽度
     * @param borderColor 边框颜色
     */
    public RoundTransform(Context context, float radius, float borderWidth, int borderColor) {
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {

        // A null source returns null without any drawing.
        if (source == null) {
            return null;
        }

        // 原图的宽
        int sourceWidth = source.getWidth();
        // 原图的高
        int sourceHeight = source.getHeight();

        // 短边长度
        int minSide = Math.min(sourceWidth, sourceHeight);

        // 圆角半径不小于短边一半时裁成正方形
        if (radius >= minSide / 2) {
            // minSide / 2 uses integer division. With a 100x60 source and radius 30, 30 >= 30, so
            // the canvas becomes 60x60 and only the source's top-left square is kept. With radius
            // 29, it stays 100x60.
            sourceHeight = minSide;
            sourceWidth = minSide;
        }

        // Reuses a pooled bitmap of exactly this size and config when one is available.
        Bitmap result = pool.get(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);

        // When the pool gives nothing back, a new bitmap is allocated with the same size and
        // config.
        if (result == null) {
            result = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
        }

        Log.d("GlideRoundTransform", "source width = " + source.getWidth() + ", source height = " + source.getHeight());

        Log.d("GlideRoundTransform", "canvas width = " + sourceWidth + ", canvas height = " + sourceHeight);

        // 图层显示大小
        Canvas canvas = new Canvas(result);
        // The offscreen layer makes SRC_IN combine with the rounded shape drawn on it, and
        // restoreToCount composites the layer back into result.
        int layer = canvas.saveLayer(0, 0, sourceWidth, sourceHeight, null, Canvas.ALL_SAVE_FLAG);
        // 边框绘制
        boolean border = borderWidth > 0;
        // 描边偏移
        RectF rectF = border ? new RectF(borderWidth, borderWidth, sourceWidth - borderWidth, sourceHeight - borderWidth) : new RectF(0, 0, sourceWidth, sourceHeight);
        // 画笔: one for each call, as Glide transforms on several threads at once.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The filled shape marks the area where the source may show through; with a border, it is
        // inset by borderWidth on every side.
        paint.setStyle(Paint.Style.FILL);
        // 画圆角矩形
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // 取图片和图层交集
        paint.setXfermode(xfermode);

        // Under SRC_IN, source pixels are kept only where the rounded shape was filled, which cuts
        // the corners.
        canvas.drawBitmap(source, 0, 0, paint);
        // Cleared so the border stroke draws normally over the image.
        paint.setXfermode(null);
        if (border) {
            // 绘制边框
            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(borderColor);
            float halfBorder = borderWidth / 2;
            // A stroke is centred on its path, so insetting by half the width places the band
            // flush with the edge. For example, width 4 puts the path at 2 and covers 0 to 4,
            // which is the gap left by the image inset.
            rectF.set(halfBorder, halfBorder, sourceWidth - halfBorder, sourceHeight - halfBorder);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
        // Must match the saveLayer call above; it merges the masked layer into result before it is
        // returned.
        canvas.restoreToCount(layer);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The class and its settings, so images with other corners or borders are cached apart.
        messageDigest.update(("com.ralvito.jingxuan.services.util.image.RoundTransform"
                + radius + "," + borderWidth + "," + borderColor).getBytes(CHARSET));
    }
}
