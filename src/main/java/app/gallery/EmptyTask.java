/*
 * A UI task that does nothing; it is posted when an online meme fails to load, so the failure adds
 * no sticker.
 */
package app.gallery;

import task.UiTask;

class EmptyTask extends UiTask {

    final MaterialMemeCallback callback;

    EmptyTask(MaterialMemeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
    }
}
