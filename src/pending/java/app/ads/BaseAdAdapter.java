/*
 * Provides the common load path for ad adapters. loadAd builds an AdRequest from the query info
 * and unit id, stores the caller's callback in the subclass's listener holder, then hands both to
 * startLoad. Without query info no request is made, and the error handler receives an error built
 * from the config.
 */
package app.ads;

import android.content.Context;

import app.ads.core.AdCallback;
import app.ad2.AdConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.b;
import com.unity3d.scar.adapter.common.d_2;

/**
 * Base class for all ad adapters.
 * */
public abstract class BaseAdAdapter<T> {

    protected Context context;
    protected T ad;
    protected AdConfig adConfig;
    protected QueryInfo queryInfo;
    protected AdCallbackHolder listenerHolder;
    protected d_2 errorHandler;

    public BaseAdAdapter(Context context, AdConfig config2, QueryInfo queryInfo, d_2 errorHandler)
    {
        this.context = context;
        this.adConfig = config2;
        this.queryInfo = queryInfo;
        this.errorHandler = errorHandler;
    }

    protected abstract void startLoad(AdRequest request, AdCallback adCallback);

    public void loadAd(AdCallback adCallback)
    {
        if(queryInfo != null) {
            AdInfo adInfo = new AdInfo(queryInfo, adConfig.getAdUnitId());
            AdRequest request = new AdRequest.Builder().setAdInfo(adInfo).build();

            // A null callback leaves any earlier listener in place. listenerHolder must already
            // have been set by the subclass constructor, or this call fails.
            if(adCallback != null) listenerHolder.setListener(adCallback);
            startLoad(request, adCallback);
            return;
        }

        errorHandler.handleError(b.g(adConfig));
    }

    /**
     * Stores the ad object that the showable subclasses check before showing.
     */
    public void setAd(T ad)
    {
        this.ad = ad;
    }
}
