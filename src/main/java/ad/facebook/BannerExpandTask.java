/*
 * Reports a banner expansion on the UI thread through the loader, as event code 3 on the load's
 * wrapper with no extra data.
 */
package ad.facebook;

import java.util.Collections;

import task.UiTask;

class BannerExpandTask extends UiTask {
    final BannerListener bannerListener;

    BannerExpandTask(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public void run() {
        bannerListener.loadTask.outer.dispatchEvent(bannerListener.loadTask.wrapper, 3, Collections.emptyMap());
    }
}
