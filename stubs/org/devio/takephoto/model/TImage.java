package org.devio.takephoto.model;

/** Stand-in for TakePhoto's (org.devio.takephoto) picture: the compressed copy of the file taken. */
public class TImage {
    private String compressPath;

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
