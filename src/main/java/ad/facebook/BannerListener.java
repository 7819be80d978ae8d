/*
 * Receives every banner callback from the AppLovin MAX SDK for one MaxAdView and re-posts each one
 * as its own task on the UI thread, so the shared MaxAdListener and the loader's event dispatch
 * run there. Each task reaches the request through the loadTask field. Load, click and both
 * failure tasks forward to that request's listener, and expand and collapse dispatch events. The
 * displayed and hidden tasks do nothing, so for banners these two callbacks do not reach the
 * listener's impression or close handling.
 */
package ad.facebook;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import app.util.ThreadUtils;

class BannerListener implements MaxAdViewAdListener {
    final BannerLoadTask loadTask;
    /**
     * The banner view itself, kept so that the loaded task can wire up attach-driven refresh and
     * store the view as the wrapper's tag.
     */
    final MaxAdView adView;

    BannerListener(BannerLoadTask loadTask, MaxAdView adView) {
        this.loadTask = loadTask;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        ThreadUtils.runOnUiThread(new BannerLoadedTask(this, ad), 0L, 0L);
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        ThreadUtils.runOnUiThread(new BannerExpandTask(this), 0L, 0L);
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        ThreadUtils.runOnUiThread(new BannerCollapseTask(this), 0L, 0L);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        ThreadUtils.runOnUiThread(new BannerDisplayedTask(this), 0L, 0L);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        ThreadUtils.runOnUiThread(new BannerHiddenTask(this), 0L, 0L);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        ThreadUtils.runOnUiThread(new BannerClickTask(this, ad), 0L, 0L);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        ThreadUtils.runOnUiThread(new BannerLoadFailedTask(this, adUnitId, error), 0L, 0L);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        ThreadUtils.runOnUiThread(new BannerDisplayFailedTask(this, ad, error), 0L, 0L);
    }
}
