// Stand-in for uCrop's com.yalantis.ucrop.model.ImageState (uCrop is not served by any registry):
// the crop rectangle and the image rectangle on screen, with scale and rotation, as the crop
// screen hands them to an ImageProcessor.
package com.yalantis.ucrop.model;

import android.graphics.RectF;

public class ImageState {

    private final RectF cropRect;
    private final RectF currentImageRect;
    private final float currentScale;
    private final float currentAngle;

    public ImageState(RectF cropRect, RectF currentImageRect, float currentScale, float currentAngle) {
        this.cropRect = cropRect;
        this.currentImageRect = currentImageRect;
        this.currentScale = currentScale;
        this.currentAngle = currentAngle;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public RectF getCurrentImageRect() {
        return currentImageRect;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public float getCurrentAngle() {
        return currentAngle;
    }
}
