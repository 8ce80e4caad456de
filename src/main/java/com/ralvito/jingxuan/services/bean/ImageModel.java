/*
 * Tracks one picture waiting for upload: its local path and progress, which the uploader updates
 * through setUploadProgess.
 */
package com.ralvito.jingxuan.services.bean;

/**
 * 待上传的图片: uploadProgess runs from 0 to 1, -1 after a failed upload.
 */
public class ImageModel {
    private String path;
    private double uploadProgess;

    /**
     * The starting progress is an int, for example 0, but the setter takes fractions such as 0.5.
     */
    public ImageModel(String path, int uploadProgess) {
        this.path = path;
        this.uploadProgess = uploadProgess;
    }

    public String getPath() {
        return path;
    }

    public double getUploadProgess() {
        return uploadProgess;
    }

    public void setUploadProgess(double uploadProgess) {
        this.uploadProgess = uploadProgess;
    }
}
