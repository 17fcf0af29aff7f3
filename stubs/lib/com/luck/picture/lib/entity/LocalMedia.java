// Stand-in for com.luck.picture.lib.entity.LocalMedia (PictureSelector 2.x), which no registry serves
// here.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * One picked file: its path, and the path of its compressed copy when one was made.
 */
public class LocalMedia implements Serializable {

    private String path;
    private String compressPath;
    private boolean compressed;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
