/*
 * Passes a banner display failure, with its ad and error, to the load task's MaxAdListener on the
 * UI thread; that listener only logs the failure.
 */
package ad.facebook;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import task.UiTask;

class BannerDisplayFailedTask extends UiTask {
    final BannerListener bannerListener;
    final MaxAd ad;
    final MaxError error;

    BannerDisplayFailedTask(BannerListener bannerListener, MaxAd ad, MaxError error) {
        this.bannerListener = bannerListener;
        this.ad = ad;
        this.error = error;
    }

    @Override
    public void run() {
        bannerListener.loadTask.listener.onAdDisplayFailed(ad, error);
    }
}
