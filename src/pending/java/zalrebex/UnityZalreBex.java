/*
 * Builds one AdRequestProvider from the game id, wraps it in an AdQueryProvider assigned to
 * inherited field a, and passes that provider to every loader it creates. The interstitial,
 * rewarded and banner methods each build a loader, then hand its loadAd call to l_2.a as a
 * Runnable. Interstitial and rewarded loaders are recorded in b_4 under the config id only after
 * their load reports success. Banner loaders get no callback and are not recorded.
 */
package zalrebex;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import scarloaders.BannerAdLoader;
import scarloaders.InterstitialAdLoader;
import scarloaders.RewardedAdLoader;

import ads.query.AdQueryProvider;
import scarrequest.AdRequestProvider;
import scargame.UnityGameConfig;

import app.ads.core.AdCallback;
import app.ad2.AdConfig;

public class UnityZalreBex extends k_2 {
    private AdRequestProvider unityWrapper;

    public UnityZalreBex(d_2<m_2> errorHandler, String gameId) {
        super(errorHandler);

        // Built before the query provider, which needs it. Every loader created below shares this
        // instance.
        unityWrapper = new AdRequestProvider(new UnityGameConfig(gameId));

        a = new AdQueryProvider(unityWrapper);
    }

    @Override
    public void d(Context context, AdConfig adConfig, h_2 listenerFactory) {
        // Declared final outside the Runnable so that both the Runnable and the callback use this
        // same loader.
        final InterstitialAdLoader loader = new InterstitialAdLoader(context, unityWrapper, adConfig, d, listenerFactory);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                // Loading starts inside the Runnable given to l_2.a, not at the moment d() is
                // called.
                loader.loadAd(new AdCallback() {
                    @Override
                    public void onAdLoaded() {
                        // A load that never calls onAdLoaded leaves nothing stored under this id.
                        UnityZalreBex.this.b_4.put(adConfig.getId(), loader);
                    }
                });
            }
        });
    }

    @Override
    public void e(Context context, AdConfig adConfig, i_2 listenerFactory) {
        final RewardedAdLoader loader = new RewardedAdLoader(context, unityWrapper, adConfig, d, listenerFactory);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(new AdCallback() {
                    @Override
                    public void onAdLoaded() {
                        // Same rule as for interstitials: the loader is stored only after a
                        // successful load.
                        UnityZalreBex.this.b_4.put(adConfig.getId(), loader);
                    }
                });
            }
        });
    }

    @Override
    public void f(Context context, RelativeLayout layout, AdConfig adConfig, int adWidth, int adHeight, g_2 consentManager) {
        final BannerAdLoader loader = new BannerAdLoader(context, layout, unityWrapper, adConfig, adWidth, adHeight, d, consentManager);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                // The null callback means banner loaders are never stored in b_4.
                loader.loadAd(null);
            }
        });
    }
}
