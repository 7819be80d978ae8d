// Stand-in for ML Kit's SubjectSegmenter: without the model, the whole image is the subject.
package com.google.mlkit.vision.segmentation.subject;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;

public class SubjectSegmenter implements Closeable {
    private final SubjectSegmenterOptions options;

    SubjectSegmenter(SubjectSegmenterOptions options) {
        this.options = options;
    }

    @NonNull
    public Task<SubjectSegmentationResult> process(@NonNull InputImage image) {
        Bitmap source = image.getBitmapInternal();
        Bitmap foreground = options.foregroundBitmap ? source.copy(Bitmap.Config.ARGB_8888, false) : null;
        // Tasks.forResult hands back a task that is already complete, whereas ML Kit finishes
        // segmentation asynchronously.
        return Tasks.forResult(new SubjectSegmentationResult(foreground));
    }

    @Override
    public void close() {
    }
}
