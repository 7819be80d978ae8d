/*
 * Collects Mobile Ads query-info signals for a placement. It builds a default ad request, maps the
 * ad type to an ad format and asks QueryInfo to generate the query. Results flow through
 * QueryInfoCallbackAdapter into an AdCallbackAdapter, which also holds the signal listener and the
 * load listener. A request without a placement id is not attempted and is reported as a failure.
 */
package ads;

import signals.AdCallbackAdapter;
import adlistener.AdLoadListener;
import ac.AdQueryGenerator;
import signals.AdSignalListener;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import adtypes.AdType;

/**
 * Signal generator implementation for generating GMA signals
 */
public class QueryInfoSignalProvider extends AdQueryGenerator {
    /**
     * Passed to every AdCallbackAdapter this provider creates.
     */
    private AdSignalListener<QueryInfo> signalCallback;

    public QueryInfoSignalProvider(AdSignalListener<QueryInfo> signalCallback) {
        this.signalCallback = signalCallback;
    }


    @Override
    public void collectSignal(Context context, String placementId, AdType adType,
                  com.unity3d.scar.adapter.common.a_2 mb,
                  AdLoadListener listener) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The placement id becomes the ad unit id reported with a successful query.
        QueryInfoCallbackAdapter callbackAdapter = new QueryInfoCallbackAdapter(placementId, new AdCallbackAdapter<QueryInfo>(mb, signalCallback, listener));
        QueryInfo.generate(context, getAdFormat(adType), adRequest, callbackAdapter);
    }

    public AdFormat getAdFormat(AdType adType) {
        AdFormat adFormat;
        // Any type other than the three listed falls back to the banner format.
        switch (adType) {
            case BANNER:
                adFormat = AdFormat.BANNER;
                break;
            case INTERSTITIAL:
                adFormat = AdFormat.INTERSTITIAL;
                break;
            case REWARDED:
                adFormat = AdFormat.REWARDED;
                break;
            default:
                adFormat = AdFormat.BANNER;
        }
        return adFormat;
    }

    @Override
    public void collectSignalWithoutPlacement(Context context, AdType adType, final com.unity3d.scar.adapter.common.a_2 mb, AdLoadListener listener) {
        String reason = "GMA v2000 - SCAR signal retrieval without a placementId not relevant";
        // Reports the failure at once through the base class, without any generation call.
        reportSignalFailure(reason, mb, listener);
    }

}
