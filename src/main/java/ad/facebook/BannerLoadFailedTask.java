/*
 * Logs a banner load failure and passes the unit id and error to the load task's listener on the
 * UI thread. When wrapper.markShown() allows it, that listener stores a failed result carrying the
 * error's code.
 */
package ad.facebook;

import com.applovin.mediation.MaxError;

import task.UiTask;
import app.util2.Logger;

class BannerLoadFailedTask extends UiTask {
    final BannerListener bannerListener;
    final String adUnitId;
    final MaxError error;

    BannerLoadFailedTask(BannerListener bannerListener, String adUnitId, MaxError error) {
        this.bannerListener = bannerListener;
        this.adUnitId = adUnitId;
        this.error = error;
    }

    @Override
    public void run() {
        Logger.debug("Max.Banner", "onAdLoadFailed");
        bannerListener.loadTask.listener.onAdLoadFailed(adUnitId, error);
    }
}
