/*
 * Maps an ad's provider value to the loader instance that handles it, and sets one listener on the
 * loaders in a single call.
 */
package adprovider;

import ad.facebook.AdmobAdLoader;
import ad.facebook.EmptyLoader;
import ad.facebook.FacebookAdLoader;
import ad.facebook.MaxAdLoader;
import ad.facebook.MintegralAdLoader;
import ad.facebook.PangleAdLoader;
import ad.facebook.VungleAdLoader;

import ads2.AdInfo;

import app.ads.callback.FullScreenAdListener;

public class AdProviderFactory {

    public static AdProvider createProvider(AdInfo adInfo) {
        // A provider value with no case here falls through to EmptyLoader. A null provider makes
        // the switch throw NullPointerException.
        switch (adInfo.getProvider()) {
            case ADMOB:
                return AdmobAdLoader.getInstance();
            case FACEBOOK:
                return FacebookAdLoader.getInstance();
            case PANGLE:
                return PangleAdLoader.getInstance();
            case VUNGLE:
                return VungleAdLoader.getInstance();
            case MINTEGRAL:
                return MintegralAdLoader.getInstance();
            case MAX:
                return MaxAdLoader.getInstance();
        }
        // Reached for any provider value other than the six listed, so lookup never returns null
        // from this method.
        return EmptyLoader.getInstance();
    }

    /**
     * EmptyLoader is not included, so createProvider's fallback loader does not get this listener.
     * Each loader receives the listener on whatever instance its getInstance() returns.
     */
    public static void registerListenerAll(FullScreenAdListener adListener) {
        AdmobAdLoader.getInstance().setListener(adListener);
        FacebookAdLoader.getInstance().setListener(adListener);
        PangleAdLoader.getInstance().setListener(adListener);
        VungleAdLoader.getInstance().setListener(adListener);
        MintegralAdLoader.getInstance().setListener(adListener);
        MaxAdLoader.getInstance().setListener(adListener);
    }
}
