/*
 * Starts one banner load on the UI thread. It picks the ad format from the requested size, creates
 * a MaxAdView for the unit id and attaches a BannerListener that routes the SDK callbacks back
 * through this task's fields. If any step throws, the listener is told directly with the loader's
 * fatal error.
 */
package ad.facebook;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxAdView;

import ads2.AdWrapper;
import ads2.BannerSize;

import ads.applovin.NativeAdWrapper;

import task.UiTask;
import app.util2.Logger;

class BannerLoadTask extends UiTask {
    final MaxAdLoader outer;
    final NativeAdWrapper nativeAd;
    final Context context;
    final AdWrapper wrapper;
    final MaxAdListener listener;

    BannerLoadTask(MaxAdLoader outer, NativeAdWrapper nativeAd, Context context, AdWrapper wrapper, MaxAdListener listener) {
        this.outer = outer;
        this.nativeAd = nativeAd;
        this.context = context;
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void run() {
        Logger.debug("AD.Loader.MaxAdLoader", "loadBannerAd. adInfo=" + nativeAd);
        try {
            // MEDIUM_BANNER maps to MREC, and every other size, null included, loads as a standard
            // BANNER.
            MaxAdFormat format = nativeAd.getBannerSize() == BannerSize.MEDIUM_BANNER ? MaxAdFormat.MREC : MaxAdFormat.BANNER;
            MaxAdView maxAdView = new MaxAdView(nativeAd.getUnitId(), format, context);
            maxAdView.setListener(new BannerListener(this, maxAdView));
            maxAdView.loadAd();
        } catch (Exception e) {
            // Reporting directly means the waiting createAd call gets a failed result with code 50
            // instead of running out its timeout.
            listener.onAdLoadFailed(nativeAd.getUnitId(), outer.createFatalError());
        }
    }
}
