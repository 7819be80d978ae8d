package app.gallery;

import task.UiTask;

import android.net.Uri;
import android.view.View;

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
        // The spinner is shown and Done disabled before the empty-path check, so an empty path
        // leaves both in that state. The config's autoplay setting is passed to the controller
        // builder.
        fragment.previewLoading.setVisibility(View.VISIBLE);
        fragment.setDoneEnabled(false);
        if (StringUtils.isEmpty(path)) {
            return;
        }
        final Uri imageUri = UriUtils.parse(path);
        v3.c_2 requestBuilder = v3.c_2.u(imageUri);
        v3.b request = (StringUtils.startsWith(path, "file://") ? requestBuilder.b().c() : requestBuilder).a();
        o2.c_2 controllerListener = new PreviewImageSubscriber(this, request);
        @SuppressWarnings("all") final o2.b builder = j2.c_2.h();
        if (!StringUtils.isEmpty(url)) {
            builder.C(v3.c_2.u(Uri.parse(url)).a());
        }
        o2.a_2 controller = ((j2.e_2) ((j2.e_2) builder.B(request)).y(ConfigLoader.getInstance().isAutoPlayPreview())
                .b(fragment.previewImage.getController())).A(controllerListener).build();
        fragment.previewImage.setController(controller);
    }
}
