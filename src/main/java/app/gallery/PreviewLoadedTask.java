/*
 * Runs on the UI thread after the preview image is set. It hides the spinner, finds the source
 * file in Fresco's main or small disk cache or downloads it, records whether the image is
 * animated, and enables Done. encodeAnimation relies on sourceFile and isAnimated being set here.
 */
package app.gallery;

import task.UiTask;

import android.graphics.drawable.Animatable;
import android.view.View;

import app.util.StringUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

class PreviewLoadedTask extends UiTask {
    final PreviewImageSubscriber callback;
    final Animatable animatable;

    PreviewLoadedTask(PreviewImageSubscriber callback, Animatable animatable) {
        this.callback = callback;
        this.animatable = animatable;
    }

    @Override
    public void run() {
        callback.parentTask.fragment.previewLoading.setVisibility(View.GONE);
        // A fragment without a context is detached, so the cache lookups below are skipped and
        // Done stays disabled.
        if (callback.parentTask.fragment.getContext() == null) {
            return;
        }
        callback.parentTask.fragment.fetchImageFile(callback.request);

        // The encoded cache key is looked up in the main file cache first and in the small-image
        // cache second.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(callback.request, callback.parentTask.fragment.getContext());
        if (ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().hasKey(key)) {
            BinaryResource resource = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().getResource(key);
            if (resource != null) {
                callback.parentTask.fragment.sourceFile = ((FileBinaryResource) resource).getFile();
            }
        } else if (ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getSmallImageFileCache().hasKey(key)) {
            BinaryResource resource = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getSmallImageFileCache().getResource(key);
            if (resource != null) {
                callback.parentTask.fragment.sourceFile = ((FileBinaryResource) resource).getFile();
            }
        }
        // Remote paths, and any image not found in either cache, are written to a temp file
        // through fetchImageFile; a failed fetch leaves sourceFile null.
        if (StringUtils.startsWith(callback.parentTask.path, "http") || callback.parentTask.fragment.sourceFile == null) {
            // download the image from network
            callback.parentTask.fragment.sourceFile = callback.parentTask.fragment.fetchImageFile(callback.request);
        }
        // An Animatable from Fresco means the preview is animated.
        callback.parentTask.fragment.isAnimated = (animatable != null);
        callback.parentTask.fragment.setDoneEnabled(true);
    }
}
