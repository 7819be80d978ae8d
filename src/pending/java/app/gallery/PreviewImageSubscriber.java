package app.gallery;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import app.util.ThreadUtils;

/**
 * Forwards both outcomes to the UI thread. The request is kept so PreviewLoadedTask can look up
 * its key and fetch its bytes.
 */
class PreviewImageSubscriber extends o2.c_2<r3.h_2> {
    final PreviewImageTask parentTask;
    final v3.b request;

    PreviewImageSubscriber(PreviewImageTask parentTask, v3.b request) {
        this.parentTask = parentTask;
        this.request = request;
    }

    @Override
    public void b(String id, Throwable throwable) {
        ThreadUtils.runOnUi(new PreviewFailedTask(this), 0L, 0L);
    }

    @Override
    public void d(String id, @Nullable r3.h_2 imageInfo, @Nullable Animatable animatable) {
        ThreadUtils.runOnUi(new PreviewLoadedTask(this, animatable), 0L, 0L);
    }
}
