/*
 * Fresco controller listener for one preview request. It posts PreviewFailedTask on failure and
 * PreviewLoadedTask when the final image is set, both to the UI thread. The request is kept so
 * PreviewLoadedTask can look up its cache key and fetch the encoded bytes.
 */
package app.gallery;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import app.util.ThreadUtils;

class PreviewImageSubscriber extends BaseControllerListener<ImageInfo> {
    final PreviewImageTask parentTask;
    final ImageRequest request;

    PreviewImageSubscriber(PreviewImageTask parentTask, ImageRequest request) {
        this.parentTask = parentTask;
        this.request = request;
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        ThreadUtils.runOnUi(new PreviewFailedTask(this), 0L, 0L);
    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        ThreadUtils.runOnUi(new PreviewLoadedTask(this, animatable), 0L, 0L);
    }
}
