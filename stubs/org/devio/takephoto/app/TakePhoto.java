package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TResult;

/**
 * Stand-in for TakePhoto (org.devio.takephoto, not served by any registry): takes a picture with the camera
 * or picks one from the album through the system's apps and hands its file path to a TakeResultListener.
 */
public interface TakePhoto {
    /** The camera app writes the picture to outPutUri, a file Uri. */
    void onPickFromCapture(Uri outPutUri);

    void onPickFromGallery();

    /** Pictures taken afterwards are also compressed; the result's image then has a compress path. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
