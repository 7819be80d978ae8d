/*
 * Receives a crop's result Uri, the source and result width and height, or the error that ended
 * it.
 */
package app.crop;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface CropListener {
    void onUriReady(@NonNull Uri resultUri);

    void onImageSized(@NonNull Uri sourceUri, int sourceWidth, int sourceHeight, int resultWidth,
                      int resultHeight);

    void onError(@NonNull Throwable e);
}
