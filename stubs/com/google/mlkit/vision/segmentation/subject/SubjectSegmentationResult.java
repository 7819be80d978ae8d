// Stand-in for ML Kit's SubjectSegmentationResult: the foreground bitmap.
package com.google.mlkit.vision.segmentation.subject;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public class SubjectSegmentationResult {
    private final Bitmap foregroundBitmap;

    SubjectSegmentationResult(Bitmap foregroundBitmap) {
        this.foregroundBitmap = foregroundBitmap;
    }

    @Nullable
    public Bitmap getForegroundBitmap() {
        return foregroundBitmap;
    }
}
