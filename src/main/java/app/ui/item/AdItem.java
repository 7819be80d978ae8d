package app.ui.item;

import ads2.AdInfo;
import ads2.AdWrapper;
import app.feed.ValueExtras;

/**
 * A feed entry that holds an ad slot: the slot's AdInfo and, once the adapter has loaded it, the
 * loaded ad.
 */
public class AdItem extends ValueExtras<AdInfo> {
    private AdWrapper adLoader;
    private boolean adLoading;

    public AdItem(AdInfo ad) {
        super(ad);
    }

    @Override
    public int getCode() {
        return 1718755665;
    }

    public AdInfo getAdInfo() {
        return value;
    }

    public AdWrapper getAdLoader() {
        return adLoader;
    }

    /** A loaded ad ends the pending load. */
    public void setAdLoader(AdWrapper adLoader) {
        this.adLoader = adLoader;
        this.adLoading = false;
    }

    public boolean hasAdLoader() {
        return adLoader != null;
    }

    public boolean isAdLoading() {
        return adLoading;
    }

    public void startAdLoading() {
        adLoading = true;
    }

    /**
     * The source of the loaded ad as AdSourceFilter checks it: the hash of its render type
     * (e.g. "A:B_CB"); 0 while no ad is loaded.
     */
    public int getAdSource() {
        if (adLoader == null || adLoader.getAdInfo() == null || adLoader.getAdInfo().getRenderType() == null) {
            return 0;
        }
        return adLoader.getAdInfo().getRenderType().hashCode();
    }
}
