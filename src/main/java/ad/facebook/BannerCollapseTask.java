/*
 * Reports a banner collapse on the UI thread by having the loader dispatch event code 4 for the
 * load's wrapper, with an empty map.
 */
package ad.facebook;

import java.util.Collections;

import task.UiTask;

class BannerCollapseTask extends UiTask {
    final BannerListener bannerListener;

    BannerCollapseTask(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public void run() {
        bannerListener.loadTask.outer.dispatchEvent(bannerListener.loadTask.wrapper, 4, Collections.emptyMap());
    }
}
