/*
 * Handles a banner's hidden callback on the UI thread; its run does nothing.
 */
package ad.facebook;

import task.UiTask;

class BannerHiddenTask extends UiTask {
    final BannerListener bannerListener;

    BannerHiddenTask(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public void run() {
    }
}
