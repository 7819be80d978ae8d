/*
 * Receives the result of loading the online meme image for one template material. On success it
 * posts a MemeBitmapTask to the UI thread, which adds the bitmap as a sticker in the material's
 * region; on failure it posts an EmptyTask, so nothing is added.
 */
package app.gallery;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.image.ImageLoadCallback;

import app.util.ThreadUtils;
import com.bratelio.sticker.moudle.maker.Material;

class MaterialMemeCallback implements ImageLoadCallback {
    final TemplateMaterialTask parentTask;
    final String uri;
    final Material material;

    MaterialMemeCallback(TemplateMaterialTask parentTask, String uri, Material material) {
        this.parentTask = parentTask;
        this.uri = uri;
        this.material = material;
    }

    @Override
    public void onFailed() {
        ThreadUtils.runOnUi(new EmptyTask(this), 0L, 0L);

    }

    @Override
    public void onLoaded(@NonNull Bitmap bitmap) {
        ThreadUtils.runOnUi(new MemeBitmapTask(this, bitmap), 0L, 0L);
    }
}
