/*
 * Compresses a bitmap into an in-memory PNG and returns its bytes, optionally recycling the bitmap
 * once it has been encoded.
 */
package com.ralvito.jingxuan.services.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap
 */
public class BitmapUtil {

    /**
     * Convert Bitmap to PNG bytes
     * @param isRecycle indicates whether recycle the bitmap
     */
    public static byte[] toPngBytes(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling comes only after compress has read the pixels; the caller must not draw the
        // bitmap afterwards.
        if (isRecycle) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
