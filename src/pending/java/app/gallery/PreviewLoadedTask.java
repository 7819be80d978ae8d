package app.gallery;

import task.UiTask;

import android.graphics.drawable.Animatable;
import android.view.View;

import app.util.StringUtils;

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
        // A detached fragment returns here, so Done stays disabled.
        if (callback.parentTask.fragment.getContext() == null) {
            return;
        }
        callback.parentTask.fragment.fetchImageFile(callback.request);

        s1.d_2 key = k3.k_2.f().c(callback.request, callback.parentTask.fragment.getContext());
        if (m3.l_2.l().n().f(key)) {
            com.facebook.binaryresource.a_2 resource = m3.l_2.l().n().a(key);
            if (resource != null) {
                callback.parentTask.fragment.sourceFile = ((com.facebook.binaryresource.b) resource).d();
            }
        } else if (m3.l_2.l().t().f(key)) {
            com.facebook.binaryresource.a_2 resource = m3.l_2.l().t().a(key);
            if (resource != null) {
                callback.parentTask.fragment.sourceFile = ((com.facebook.binaryresource.b) resource).d();
            }
        }
        // http sources, and sources neither lookup resolved, are written to a temp file instead.
        if (StringUtils.startsWith(callback.parentTask.path, "http") || callback.parentTask.fragment.sourceFile == null) {
            // download the image from network
            callback.parentTask.fragment.sourceFile = callback.parentTask.fragment.fetchImageFile(callback.request);
        }
        callback.parentTask.fragment.isAnimated = (animatable != null);
        // Done is enabled last, so a save can only start once sourceFile and isAnimated are set.
        callback.parentTask.fragment.setDoneEnabled(true);
    }
}
