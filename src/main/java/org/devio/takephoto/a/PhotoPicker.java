package org.devio.takephoto.a;

import android.net.Uri;
import android.os.Environment;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;

import java.io.File;

/**
 * The app's photo helper: getInstance().pick(0, takePhoto) takes a picture with the camera, getInstance().pick(1,
 * takePhoto) picks one from the album. Pictures are compressed for upload, so the result carries a compress path.
 */
public class PhotoPicker {
    private static final PhotoPicker INSTANCE = new PhotoPicker();

    public static PhotoPicker getInstance() {
        return INSTANCE;
    }

    public void pick(int type, TakePhoto takePhoto) {
        takePhoto.onEnableCompress(CompressConfig.ofDefaultConfig(), false);
        if (type == 0) {
            File file = new File(Environment.getExternalStorageDirectory(), "temp/" + System.currentTimeMillis() + ".jpg");
            takePhoto.onPickFromCapture(Uri.fromFile(file));
        } else {
            takePhoto.onPickFromGallery();
        }
    }
}
