// Stand-in for com.luck.picture.lib.config.PictureMimeType (PictureSelector 2.x), which no registry
// serves here.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** The media type that picks images. */
    public static int ofImage() {
        return 1;
    }
}
