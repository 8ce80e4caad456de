package org.devio.takephoto.compress;

import java.io.Serializable;

/** Stand-in for TakePhoto's (org.devio.takephoto) compression settings: longest side in pixels, size in bytes. */
public class CompressConfig implements Serializable {
    private final int maxPixel;
    private final int maxSize;

    private CompressConfig(int maxPixel, int maxSize) {
        this.maxPixel = maxPixel;
        this.maxSize = maxSize;
    }

    /** At most 1200 pixels on the longest side and 100 KB. */
    public static CompressConfig ofDefaultConfig() {
        return new CompressConfig(1200, 100 * 1024);
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
