/*
 * On the UI thread, handles a successful banner load: it sets up auto-refresh that follows the
 * view's window attachment, stores the view as the wrapper's tag and then notifies the listener.
 */
package ad.facebook;

import com.applovin.mediation.MaxAd;

import task.UiTask;
import app.util2.Logger;

class BannerLoadedTask extends UiTask {
    final BannerListener bannerListener;
    final MaxAd ad;

    BannerLoadedTask(BannerListener bannerListener, MaxAd ad) {
        this.bannerListener = bannerListener;
        this.ad = ad;
    }

    @Override
    public void run() {
        Logger.debug("Max.Banner", "onAdLoaded");
        MaxAdLoader.BannerAttachListener.attach(bannerListener.adView);
        BannerLoadTask task = bannerListener.loadTask;
        // This has to come before onAdLoaded, because that callback turns a null wrapper tag into
        // a failure with code 51.
        task.wrapper.setTag(bannerListener.adView);
        task.listener.onAdLoaded(ad);
    }
}
