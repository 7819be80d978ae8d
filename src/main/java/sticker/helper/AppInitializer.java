package sticker.helper;

import ad.manager.AdManager;
import ad.manager.AdSlotIds;
import ads2.AdInfo;
import ads2.AdWrapper;
import app.ad2.AdConfig;
import app.ad2.AdRenderer;
import app.ad2.InterstitialAds;
import app.content.PageActivity;
import app.util.ThreadUtils;

/**
 * The interstitial that detail screens show between openings: loaded ahead (init), shown when
 * the show interval allows (showInterstitial), and the actions screens run around it.
 */
public class AppInitializer {

    /**
     * Starts loading the interstitial, so it is ready when a screen asks for it.
     */
    public static void init() {
        AdManager.getInstance().prepareAd(AdConfig.getAdInfo(AdSlotIds.getInterstitialSlot()));
    }

    public static void initialize() {
        init();
    }

    /**
     * Shows a loaded interstitial over the page unless one was shown within the configured
     * interval. True when it was shown.
     */
    public static boolean showInterstitial(PageActivity page) {
        if (page == null || !InterstitialAds.canShowInterstitial()) return false;
        AdInfo adInfo = AdConfig.getAdInfo(AdSlotIds.getInterstitialSlot());
        AdWrapper ad = AdManager.getInstance().obtainAd(adInfo, true);
        if (ad == null) return false;
        AdRenderer.render(page, ad, AdSlotIds.getInterstitialSlot());
        InterstitialAds.markInterstitialShown(AdConfig.getAdShowInterval());
        return true;
    }

    /**
     * Runs the action on the main thread, after what is already queued there.
     */
    public static void post(Runnable action) {
        ThreadUtils.post(action);
    }

    /**
     * Runs the action now.
     */
    public static void execute(Runnable action) {
        action.run();
    }
}
