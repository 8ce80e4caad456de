package org.devio.takephoto.a;

import android.net.Uri;
import android.os.Environment;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;

import java.io.File;

/**
 * The app's photo helper: a().a(0, takePhoto) takes a picture with the camera, a().a(1, takePhoto) picks one
 * from the album. Pictures are compressed for upload, so the result carries a compress path.
 */
public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void a(int type, TakePhoto takePhoto) {
        takePhoto.onEnableCompress(CompressConfig.ofDefaultConfig(), false);
        if (type == 0) {
            File file = new File(Environment.getExternalStorageDirectory(), "temp/" + System.currentTimeMillis() + ".jpg");
            takePhoto.onPickFromCapture(Uri.fromFile(file));
        } else {
            takePhoto.onPickFromGallery();
        }
    }
}
