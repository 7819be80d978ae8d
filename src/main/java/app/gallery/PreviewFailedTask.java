/*
 * Hides the preview spinner after a failed load; Done stays disabled, because only
 * PreviewLoadedTask enables it again.
 */
package app.gallery;

import task.UiTask;

import android.view.View;

class PreviewFailedTask extends UiTask {
    final PreviewImageSubscriber callback;

    PreviewFailedTask(PreviewImageSubscriber callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.parentTask.fragment.previewLoading.setVisibility(View.GONE);
    }
}
