/*
 * Loads and shows a Google interstitial. startLoad hands the InterstitialListener's load callback
 * to InterstitialAd.load. show displays the stored ad, or reports an error built from the config
 * when no ad has been stored through setAd.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import app.ads.core.AdCallback;
import app.ad2.AdConfig;
import app.ads.core.ShowableAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.b;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.h_2;

/**
 * Adapter for Google Interstitial ads
 * */
public class InterstitialAdAdapter extends BaseAdAdapter<InterstitialAd>
    implements ShowableAd {

    public InterstitialAdAdapter(
            Context context,
            QueryInfo queryInfo,
            AdConfig config2,
            d_2 errorHandler,
            h_2 factory
    )
    {
        super(context, config2, queryInfo, errorHandler);
        // startLoad ignores its callback argument; the caller's callback reaches this holder
        // through loadAd's setListener call.
        listenerHolder = new InterstitialListener(factory, this);
    }

    @Override
    public void show(Activity activity) {

        // Until setAd stores an ad, show reports an error instead of showing.
        if(ad != null) {
            ad.show(activity);
            return;
        }

        errorHandler.handleError(b.a(adConfig));
    }

    @Override
    protected void startLoad(AdRequest request, AdCallback callback) {
        InterstitialAd.load(context, adConfig.getUnitId(), request, ((InterstitialListener)listenerHolder).getLoadCallback());
    }
}
