/*
 * Handles a banner's displayed callback on the UI thread; its run does nothing.
 */
package ad.facebook;

import task.UiTask;

class BannerDisplayedTask extends UiTask {
    final BannerListener bannerListener;

    BannerDisplayedTask(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public void run() {
    }
}
