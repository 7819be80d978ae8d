/*
 * Starts one rewarded ad load on the UI thread. It needs an Activity, taken from the context or
 * from the loader's current-page fallback. If there is none, or if getting or loading the ad
 * throws, the listener gets the loader's fatal error at once. Otherwise a RewardListener is
 * attached and loading starts, and the wrapper tag stays unset until RewardLoadedTask runs.
 */
package ad.facebook;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import ads2.AdWrapper;

import ads.applovin.NativeAdWrapper;

import task.UiTask;
import app.util2.Logger;

class RewardLoadTask extends UiTask {
    final MaxAdLoader outer;
    final NativeAdWrapper nativeAd;
    final Context context;
    final MaxAdListener listener;
    final AdWrapper wrapper;

    RewardLoadTask(MaxAdLoader outer, NativeAdWrapper nativeAd, Context context, MaxAdListener listener, AdWrapper wrapper) {
        this.outer = outer;
        this.nativeAd = nativeAd;
        this.context = context;
        this.listener = listener;
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        Logger.debug("AD.Loader.MaxAdLoader", "loadRewardAd. adInfo=" + nativeAd);
        Activity activity = outer.toActivity(context);
        if (activity == null) {
            listener.onAdLoadFailed(nativeAd.getUnitId(), outer.createFatalError());
            return;
        }
        try {
            // Obtained through the SDK's getInstance factory, whereas interstitial and app-open
            // ads are constructed directly.
            MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(nativeAd.getUnitId(), activity);
            rewardedAd.setListener(new RewardListener(this, rewardedAd));
            rewardedAd.loadAd();
        } catch (Exception e) {
            listener.onAdLoadFailed(nativeAd.getUnitId(), outer.createFatalError());
        }
    }
}
