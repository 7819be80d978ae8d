/*
 * Loads a Google banner into a given container. The AdView is created in the constructor, then
 * attached and configured on the first load before being loaded with the request built by
 * BaseAdAdapter.loadAd. The BannerListener holder supplies the AdListener, and destroy detaches
 * and destroys the view.
 */
package app.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import app.ads.core.AdCallback;
import app.ad2.AdConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;

/**
 * Adapter for ad banners
 * */
public class BannerAdAdapter extends BaseAdAdapter<AdView> {

    private AdView adView;
    private RelativeLayout container;
    private int width;
    private int height;

    public BannerAdAdapter(Context context,
                           QueryInfo queryInfo,
                           RelativeLayout container,
                           AdConfig config2,
                           int width,
                           int height,
                           d_2 errorHandler,
                           g_2 bannerListener
    )
    {
        super(context, config2, queryInfo, errorHandler);

        this.container = container;
        this.width = width;
        this.height = height;

        this.adView = new AdView(this.context);
        // Sets the holder that loadAd's setListener call reaches; startLoad casts it back to
        // BannerListener to get the AdListener.
        listenerHolder = new BannerListener(bannerListener, this);
    }

    @Override
    protected void startLoad(AdRequest request, AdCallback callback) {

        if(container != null && adView != null) {
            // These guards let repeated loads reuse one view without adding it twice. Size and
            // unit id are set only while still unset, so later loads keep the first values.
            if (adView.getParent() == null) {
                container.addView(adView);
            }
            if (adView.getAdSize() == null) {
                adView.setAdSize(new AdSize(width, height));
            }
            if (adView.getAdUnitId() == null) {
                adView.setAdUnitId(adConfig.getUnitId());
            }
            adView.setAdListener(((BannerListener)listenerHolder).getListener());

            this.adView.loadAd(request);
        }
    }

    /**
     * This detaches the view from its container and destroys it.
     */
    public void destroy(){
        // The view is removed from the container before being destroyed, and each step is skipped
        // when its object is null.
        if(container != null && adView != null) {
            container.removeView(adView);
        }
        if (adView != null) {
            adView.destroy();
        }
    }
}
