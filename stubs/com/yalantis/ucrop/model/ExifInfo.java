// Stand-in for uCrop's com.yalantis.ucrop.model.ExifInfo (uCrop is not served by any registry):
// the EXIF orientation of a source image.
package com.yalantis.ucrop.model;

public class ExifInfo {

    private final int exifOrientation;
    private final int exifDegrees;
    private final int exifTranslation;

    public ExifInfo(int exifOrientation, int exifDegrees, int exifTranslation) {
        this.exifOrientation = exifOrientation;
        this.exifDegrees = exifDegrees;
        this.exifTranslation = exifTranslation;
    }

    public int getExifDegrees() {
        return exifDegrees;
    }

}
