package app.image;

import android.graphics.Bitmap;

/**
 * The listener of an image load. Implementations override the hooks they use: a loaded image goes
 * to onSuccess (default: onLoaded); a failure to onFailure (default: onFailed, then onLoadFailed).
 */
public interface ImageLoadCallback {

    default void onSuccess(Bitmap bitmap) {
        onLoaded(bitmap);
    }

    default void onLoaded(Bitmap bitmap) {
    }

    default void onFailure() {
        onFailed();
    }

    default void onFailed() {
        onLoadFailed();
    }

    default void onLoadFailed() {
    }
}
