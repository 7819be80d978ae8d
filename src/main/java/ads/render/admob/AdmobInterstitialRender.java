/*
 * Shows a loaded AdMob interstitial full screen over the given Activity. isStickerShown claims
 * wrappers whose tag is an InterstitialAd, bindAd casts that tag and shows it on the UI thread,
 * and bindSticker only logs.
 */
package ads.render.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads2.AdWrapper;
import ads.admob.AdmobRewardedAd;
import app.ui2.BaseStickerBinder;
import task.UiTask;
import app.util.ViewUtils;
import app.util2.Logger;
import app.util.ThreadUtils;

public class AdmobInterstitialRender extends BaseStickerBinder {
    @Override
    public void bindSticker(AdWrapper adWrapper) {
        Logger.d("AD.Render.AdmobInterstitialAdRender", "destroy [" + adWrapper.getPid() + "]");
    }

    @Override
    public void bindAd(final Context context, final ViewGroup adContainer,  final View adsContainer,   final AdWrapper adWrapper, String slot) {
        // show runs inside a UiTask posted through ThreadUtils, so bindAd returns before the ad
        // appears; a non-Activity or invalid context silently skips showing.
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                if(context instanceof Activity){
                    if(!ViewUtils.isContextInvalid(context)) {
                        InterstitialAd ad = (InterstitialAd) adWrapper.getTag();

                        ad.show((Activity) context);
                    }
                }
            }
        }, 0, 0);
    }

    @Override
    public boolean isStickerShown(AdWrapper adWrapper) {
        return adWrapper instanceof AdmobRewardedAd && adWrapper.getTag() instanceof InterstitialAd;
    }
}
