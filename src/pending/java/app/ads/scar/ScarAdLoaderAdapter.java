/*
 * Loads SCAR interstitial, rewarded and banner ads using Google query info kept per ad id. The
 * constructor creates one AdQueryGenerator and shares it with the signal provider, so each load
 * reads its query info from that same holder. Each load method builds its adapter at once and
 * starts loading inside a Runnable passed to l_2.a. Interstitial and rewarded adapters are put
 * into b_4 under their ad id only after onAdLoaded, while banners are never stored.
 */
package app.ads.scar;

import ac.AdQueryGenerator;

import android.content.Context;
import android.widget.RelativeLayout;

import app.ads.BannerAdAdapter;
import app.ads.InterstitialAdAdapter;
import app.ads.RewardedAdAdapter;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import ads.QueryInfoSignalProvider;

import app.ads.core.AdCallback;
import app.ad2.AdConfig;

/**
 * This class allows SCAR ad loading and handles each ad ready/loading state.
 */
public class ScarAdLoaderAdapter extends k_2 {
    private AdQueryGenerator<QueryInfo> queryInfoHolder;

    public ScarAdLoaderAdapter(d_2<m_2> errorHandler) {
        super(errorHandler);
        queryInfoHolder = new AdQueryGenerator<>();
        a = new QueryInfoSignalProvider(queryInfoHolder);
    }

    @Override
    public void d(final Context context,
            final AdConfig adConfig,
            h_2 listenerFactory) {
        // The query info is read when the adapter is built, before the Runnable starts loading.
        final InterstitialAdAdapter interstitialAd = new InterstitialAdAdapter(context,
                queryInfoHolder.get(adConfig.getAdId()), adConfig, d, listenerFactory);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd(new AdCallback() {
                    @Override
                    public void onAdLoaded() {
                        // Until this callback fires nothing is stored for the ad id, so a load
                        // that never reports success leaves no entry.
                        ScarAdLoaderAdapter.this.b_4.put(adConfig.getAdId(), interstitialAd);
                    }
                });
            }
        });
    }

    @Override
    public void e(final Context context,
            final AdConfig adConfig,
            i_2 listenerFactory) {
        final RewardedAdAdapter rewardedAd = new RewardedAdAdapter(
                context, queryInfoHolder.get(adConfig.getAdId()), adConfig, d,
                listenerFactory);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd(new AdCallback() {
                    @Override
                    public void onAdLoaded() {
                        ScarAdLoaderAdapter.this.b_4.put(adConfig.getAdId(), rewardedAd);
                    }
                });
            }
        });
    }

    @Override
    public void f(final Context context,
            final RelativeLayout bannerContainer,
            final AdConfig adConfig,
            final int width,
            final int height,
            g_2 listener) {
        final BannerAdAdapter bannerAd = new BannerAdAdapter(context, queryInfoHolder.get(adConfig.getAdId()),
                bannerContainer, adConfig, width, height, d, listener);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                // No callback is passed, so unlike the other two formats the banner adapter is
                // never put into b_4.
                bannerAd.loadAd(null);
            }
        });
    }
}
