/*
 * Loads and shows a Google rewarded ad through RewardedAd.load, with the RewardedListener's load
 * callback. show passes the holder's reward listener along with the activity, and when no ad has
 * been stored it reports an error built from the config.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import app.ads.core.AdCallback;
import app.ad2.AdConfig;
import app.ads.core.ShowableAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.b;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.i_2;

public class RewardedAdAdapter extends BaseAdAdapter<RewardedAd>
    implements ShowableAd {

    public RewardedAdAdapter(
            Context context,
            QueryInfo queryInfo,
            AdConfig config2,
            d_2 errorHandler,
            i_2 factory
    )
    {
        super(context, config2, queryInfo, errorHandler);
        // Sets the holder that both startLoad and show cast back to RewardedListener.
        listenerHolder = new RewardedListener(factory, this);
    }

    @Override
    public void show(Activity activity) {
        if(ad != null) {
            // The reward listener comes from the same holder that received the caller's callback
            // in loadAd.
            ad.show(activity, ((RewardedListener)listenerHolder).getRewardListener());
            return;
        }

        errorHandler.handleError(b.a(adConfig));
    }

    @Override
    protected void startLoad(AdRequest request, AdCallback callback) {
        RewardedAd.load(context, adConfig.getUnitId(), request, ((RewardedListener)listenerHolder).getLoadCallback());
    }
}
