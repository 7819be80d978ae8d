/*
 * Forwards a banner click to the load task's MaxAdListener on the UI thread, passing the clicked
 * ad along.
 */
package ad.facebook;

import com.applovin.mediation.MaxAd;

import task.UiTask;

class BannerClickTask extends UiTask {
    final BannerListener bannerListener;
    final MaxAd ad;

    BannerClickTask(BannerListener bannerListener, MaxAd ad) {
        this.bannerListener = bannerListener;
        this.ad = ad;
    }

    @Override
    public void run() {
        bannerListener.loadTask.listener.onAdClicked(ad);
    }
}
