/*
 * Receives a finished bitmap with its ExifInfo, its input path and an optional output path, or the
 * exception that stopped it.
 */
package app.crop;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yalantis.ucrop.model.ExifInfo;

public interface BitmapCallback {
    void onBitmapReady(@NonNull Bitmap resultBitmap, @NonNull ExifInfo exifInfo, @NonNull String imageInputPath, @Nullable String imageOutputPath);
    void onFailure(@NonNull Exception bitmapWorkerException);
}
