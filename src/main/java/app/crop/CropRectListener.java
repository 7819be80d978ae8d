/*
 * Notified with the new RectF whenever a crop rectangle changes.
 */
package app.crop;

import android.graphics.RectF;

public interface CropRectListener {
    void onCropRectChanged(RectF rect);
}
