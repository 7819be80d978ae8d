/*
 * Starts loading the preview on the UI thread. It shows the spinner, disables Done, and builds a
 * Fresco controller whose listener, PreviewImageSubscriber, hides the spinner and, when loading
 * succeeds, enables Done again.
 */
package app.gallery;

import task.UiTask;

import android.net.Uri;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.config.ConfigLoader;
import app.util.StringUtils;
import app.util.UriUtils;
import app.util2.Logger;

class PreviewImageTask extends UiTask {
    final AnimMakerFragment fragment;
    final String path;
    final String url;

    PreviewImageTask(AnimMakerFragment fragment, String path, String url) {
        this.fragment = fragment;
        this.path = path;
        this.url = url;
    }


    @Override
    public void run() {
        Logger.debug("AnimMakerFragment", "previewImage: path=" + path);
        fragment.previewLoading.setVisibility(View.VISIBLE);
        fragment.setDoneEnabled(false);
        // An empty path leaves the spinner showing and Done disabled, since no load is started.
        if (StringUtils.isEmpty(path)) {
            return;
        }
        final Uri imageUri = UriUtils.parse(path);
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(imageUri);
        ImageRequest request = (StringUtils.startsWith(path, "file://") ? requestBuilder.disableDiskCache().disableMemoryCache() : requestBuilder).build();
        BaseControllerListener controllerListener = new PreviewImageSubscriber(this, request);
        @SuppressWarnings("all") final PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        // A URL, when given, is loaded as a low-resolution placeholder shown until the main image
        // arrives.
        if (!StringUtils.isEmpty(url)) {
            builder.setLowResImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build());
        }
        // Whether animations play on their own comes from the config; passing the old controller
        // lets Fresco reuse it on the same view.
        DraweeController controller = builder.setImageRequest(request).setAutoPlayAnimations(ConfigLoader.getInstance().isAutoPlayPreview())
                .setOldController(fragment.previewImage.getController()).setControllerListener(controllerListener).build();
        fragment.previewImage.setController(controller);
    }
}
