// Stand-in for ML Kit subject segmentation (its model loads through Play services, not here).
package com.google.mlkit.vision.segmentation.subject;

import androidx.annotation.NonNull;

public class SubjectSegmentation {
    @NonNull
    public static SubjectSegmenter getClient(@NonNull SubjectSegmenterOptions options) {
        return new SubjectSegmenter(options);
    }
}
