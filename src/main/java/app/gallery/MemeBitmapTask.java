/*
 * On the UI thread, wraps the loaded bitmap as a type-4 StickerBitmap keyed by its URI, adds it to
 * the fragment's DrawView under the template's style id, and fits it into the material's region
 * without delay.
 */
package app.gallery;

import task.UiTask;

import android.graphics.Bitmap;

import app.sticker.StickerOutline;

import com.bratelio.sticker.moudle.maker.StickerBitmap;

class MemeBitmapTask extends UiTask {
    final MaterialMemeCallback callback;
    final Bitmap bitmap;

    MemeBitmapTask(MaterialMemeCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        StickerBitmap stickerBitmap = new StickerBitmap(4, callback.uri, bitmap);
        StickerOutline mark = callback.parentTask.fragment.drawView.addStickerBitmap(stickerBitmap, callback.parentTask.styleId);
        callback.parentTask.fragment.fitStickerToRegion(callback.material.getRegion(), mark, false);
    }
}
