/*
 * Sends each ad to one of a fixed, ordered set of BaseStickerBinder instances that are built once
 * in a static block. findRenderer walks the list in order and picks the first binder whose
 * isStickerShown(ad) returns true. render then calls bindAd on that binder, and destroy calls
 * bindSticker on it. When the ad or its tag is null, or no binder accepts the ad, nothing happens.
 * Exceptions are logged and swallowed. The last four methods are other names for render and
 * destroy.
 */
package app.ad2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ads2.AdWrapper;
import app.ui2.BaseStickerBinder;
import app.util2.Logger;
import app.ads2.BannerAdPresenter;
import app.ads2.InterstitialAdPresenter;
import app.ads2.RewardedAdPresenter;
import app.ads2.NativeAdPresenter;
import ads.render.admob.AdmobBannerRender;
import ads.render.admob.AdmobNativeRender;
import ads.render.admob.AdmobInterstitialRender;
import ads.render.admob.AdmobRewardedRender;
import ads.render.admob.AdmobRewardedInterstitialRender;
import ad.vungle.VungleBannerRender;
import ad.vungle.VungleRewardRender;
import ad.vungle.VungleInterstitialRender;
import ad.adapter.BannerAdapter;
import ad.adapter.NativeAdapter;
import ad.adapter.RewardVideoAdapter;
import ad.adapter.InterstitialAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdRenderer {

    /**
     * Within this class only the static block adds to this list, and lookup order is insertion
     * order. If two binders both accept an ad, the earlier one in the list handles it, so
     * reordering these lines can change which binder runs.
     */
    private static List<BaseStickerBinder> renderers;

    static {
        renderers = new ArrayList<>();
        renderers.add(new AdmobBannerRender());
        renderers.add(new AdmobNativeRender());
        renderers.add(new AdmobInterstitialRender());
        renderers.add(new AdmobRewardedRender());
        renderers.add(new AdmobRewardedInterstitialRender());
        renderers.add(new ad.render.NativeBannerAdRender());
        renderers.add(new ad.render.BannerAdRender());
        renderers.add(new ad.render.NativeAdRender());
        renderers.add(new ad.render.InterstitialAdRender());
        renderers.add(new ad.render.RewardedVideoAdRender());
        renderers.add(new ads.render.BannerAdRender());
        renderers.add(new ads.render.InterstitialAdRender());
        renderers.add(new ads.render.RewardAdRender());
        renderers.add(new ads.render.NativeAdRender());
        renderers.add(new VungleBannerRender());
        renderers.add(new VungleRewardRender());
        renderers.add(new VungleInterstitialRender());
        renderers.add(new BannerAdapter());
        renderers.add(new NativeAdapter());
        renderers.add(new RewardVideoAdapter());
        renderers.add(new InterstitialAdapter());
        renderers.add(new BannerAdPresenter());
        renderers.add(new InterstitialAdPresenter());
        renderers.add(new RewardedAdPresenter());
        renderers.add(new NativeAdPresenter());
    }

    /**
     * Teardown goes through the same lookup as render, so the binder that destroys an ad is the
     * same one that would render it.
     */
    public static void destroy(AdWrapper ad) {
        try {
            if (ad == null || ad.getTag() == null) return;
            BaseStickerBinder binder = findRenderer(ad);
            if (binder == null) return;
            binder.bindSticker(ad);
        } catch (Exception e) {
            Logger.e("AD.AdRender", "destroy: ", e);
        }
    }

    private static BaseStickerBinder findRenderer(AdWrapper ad) {
        for (BaseStickerBinder b : renderers) {
            // The first binder that accepts the ad wins; later binders are not checked.
            if (b.isStickerShown(ad)) return b;
        }
        return null;
    }

    /**
     * For Activity callers without a layout, container and parent are passed to bindAd as null.
     */
    public static void render(Activity context, AdWrapper ad, String location) {
        try {
            if (ad == null || ad.getTag() == null) return;
            BaseStickerBinder binder = findRenderer(ad);
            if (binder == null) return;
            binder.bindAd(context, null, null, ad, location);
        } catch (Exception e) {
            Logger.e("AD.AdRender", "render: ", e);
        }
    }

    /**
     * Container and parent are passed through unchanged, so the binder receives whatever views the
     * caller supplies.
     */
    public static void render(Context context, ViewGroup container, View parent, AdWrapper ad, String location) {
        try {
            if (ad == null || ad.getTag() == null) return;
            BaseStickerBinder binder = findRenderer(ad);
            if (binder == null) return;
            binder.bindAd(context, container, parent, ad, location);
        } catch (Exception e) {
            Logger.e("AD.AdRender", "render: ", e);
        }
    }

    /** The names some screens call render by. */
    public static void show(Context context, ViewGroup container, View parent, AdWrapper ad, String location) {
        render(context, container, parent, ad, location);
    }

    public static void renderBanner(Context context, ViewGroup container, View parent, AdWrapper ad, String location) {
        render(context, container, parent, ad, location);
    }

    /**
     * Uses the Activity overload, so the binder receives a null container and parent.
     */
    public static void showInterstitial(Activity context, AdWrapper ad, String location) {
        render(context, ad, location);
    }

    public static void release(AdWrapper ad) {
        destroy(ad);
    }
}
