/*
 * Shows a feed whose rows can include ad items, starting each ad's load when its row is first
 * bound and showing the ad once a loader is attached. bindItem calls loadAd for an AdItem without
 * a loader. loadAd registers a listener with AdManager, and that listener's callbacks attach
 * results on the main thread only while ads are resumed and the key matches. The adsEnabled flag
 * starts false, so resumeAds must be called before ready ads are applied with a refresh.
 * clearItems tears down ad objects, per-key load tracking and registered listeners together.
 */
package app.packadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ad.manager.AdManager;
import ad.render2.AdSourceFilter;
import ads.events.BaseListener;
import ads.events.NoOpListener;
import ads2.AdInfo;
import ads2.AdWrapper;
import ads4.AdUtils;
import analytics2.EventTracker;
import app.ads.callback.AdLoadException;
import app.feed.ModeExtras;
import app.feed.ValueExtras;
import app.sticker.onlinepack.AdPackHolder;
import app.ui.item.AdItem;
import app.util.StringUtils;
import app.util2.Logger;

import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.ViewTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PackBaseAdapter extends FeedAdapter {
    /**
     * Used as the header row's view, so init must run before the header holder is created.
     */
    private View containerView;
    /**
     * Every listener handed to AdManager by loadAd, kept so releaseAds can remove each of them.
     */
    private Set<BaseListener> loadedAds = new HashSet<>();
    /**
     * Ad keys for which the load event has already been logged. clearItems empties this list.
     */
    private final List<String> requestedKeys = new ArrayList<>();
    /**
     * Gates every ad callback through checkCurrent, and stays false until resumeAds is called.
     */
    private final AtomicBoolean adsEnabled = new AtomicBoolean(false);
    public interface ItemActionListener<T> {
        void onItemShow(T item);
        void onItemClick(T item);
        void onItemOperate(int position, T item);
    }

    public void init(View containerView) {
        this.containerView = containerView;
        header = new ModeExtras(ViewTypes.HEADER_VIEW_TYPE);
    }

    public PackBaseAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /**
     * Unregisters listeners but leaves the loaders stored on items alone. clearItems pairs this
     * with destroyAds.
     */
    public void releaseAds() {
        for(BaseListener listener : loadedAds) {
            AdManager.getInstance().removeListener(listener);
        }
        loadedAds.clear();
    }

    private void destroyAds() {
        // Failures here are logged and swallowed, so clearItems still goes on to clear the items
        // and listeners.
        try {
            List<ValueExtras> datas = getItems2();
            for(ValueExtras data : datas) {
                if(data instanceof AdItem) {
                    AdUtils.destroyAd(((AdItem) data).getAdLoader());
                }
            }
        } catch (Exception e) {
            Logger.e("PackBaseAdapter", "destroyAds: ", e);
        }
    }

    @Override
    public void clearItems() {
        // destroyAds runs first because it walks getItems2, which super.clearItems empties.
        destroyAds();
        super.clearItems();
        // Clearing the keys lets the load event be logged again for the same key after a reset.
        requestedKeys.clear();
        releaseAds();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        BindableViewHolder holder = new BindableViewHolder(containerView);
        setFullSpan2(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // View types accepted by AdSourceFilter get the ad layout. Every other type falls through
        // to FeedAdapter.
        if(AdSourceFilter.isSupportedHash(viewType)) {
            return new AdPackHolder(inflater.inflate(R.layout.feed_ad_viewholder, parent, false));
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, ValueExtras data) {
        // Only AdItem rows are bound here, and other data gets no binding from this method.
        if(data instanceof AdItem) {
            AdItem adItem = (AdItem) data;
            if(!adItem.hasAdLoader()) {
                String key =  adItem.getAdInfo().getKey();
                // The event fires once per key. For example, a row rebinding with key K while
                // scrolling skips the log, yet loadAd is still called and guards against a repeat
                // request itself.
                if (!requestedKeys.contains(key)) {
                    requestedKeys.add(key);
                    EventTracker.logEvent("PackList_Feed_Ad_Load");
                }
                loadAd(adItem);
            } else if(holder instanceof AdPackHolder){
                ((AdPackHolder)holder).bindAd(adItem.getAdLoader());
            }
        }
    }

    private void loadAd(AdItem item) {
        // Prevents a second request for the same item while one is in flight, such as a quick
        // rebind before the first result arrives.
        if(item.isAdLoading()) {
            return;
        }
        item.startAdLoading();
        Logger.log("PackBaseAdapter", "doStartLoadAd: " + item.getAdInfo().getKey());
        String adKey = item.getAdInfo().getKey();
        PackAdLoader loader = new PackAdLoader(adKey) {
            // A callback counts only while ads are resumed and it carries the key this loader was
            // created for.
            private boolean checkCurrent(AdInfo adInfo2) {
                Logger.log("PackBaseAdapter", "checkIsCurrent: " + adKey + " <##> " + adInfo2.getKey());
                return adsEnabled.get() && StringUtils.isSameText(adKey, adInfo2.getKey());
            }

            private void applyAd(AdItem item, AdWrapper adInfo) {
                // The loader is set before refreshItem, so the next bind sees hasAdLoader true and
                // hands the loader to AdPackHolder instead of loading again.
                item.setAdLoader(adInfo);
                refreshItem(item);
            }

            @Override
            public void onLoadResult(AdInfo adInfo, boolean ready, AdLoadException ex) {
                // The ad_retry extra limits this to one reload per item: the first current
                // callback reloads and sets the flag, and later ones do nothing.
                if(checkCurrent(adInfo) && !item.getBooleanExtra("ad_retry", false)) {
                    Logger.log("PackBaseAdapter", "onAdLoadFailed: retry =>" + adInfo.getKey());
                    AdManager.getInstance().reload(adInfo);
                    item.putExtra("ad_retry", true);
                }
            }

            @Override
            public void onAdReady(AdInfo adInfo, AdWrapper adInfoWrapper, boolean reload) {
                if(!checkCurrent(adInfo)) {
                    // An ad that is ready while ads are paused is kept on the item, so the next
                    // bind shows it instead of the item staying marked as loading.
                    if (StringUtils.isSameText(adKey, adInfo.getKey())) {
                        ThreadUtils.runOnMain(() -> item.setAdLoader(adInfoWrapper));
                    }
                    return;
                }
                Logger.log("PackBaseAdapter", "onAdLoadSucc: " + adInfo.getKey() + " <---> " + adInfoWrapper.toString() + "; " + adInfoWrapper.getTag().toString());
                // Posted to the main thread because applyAd changes the item and the adapter.
                ThreadUtils.runOnMain(() -> applyAd(item, adInfoWrapper));
            }

            @Override
            public void onAdImpression(AdWrapper adInfo) {
                if(!checkCurrent(adInfo.getAdInfo())) {
                    return;
                }
                Logger.log("PackBaseAdapter", "onAdImpression: " + adInfo.getPid());
            }
        };
        // Registered before the load starts, so releaseAds can unregister the listener even if no
        // callback ever arrives.
        loadedAds.add(loader);
        AdInfo adInfo = item.getAdInfo();
        AdManager.getInstance().load(adInfo, loader);
    }


    /** Kept for list debugging; the adapter's own rows do not change with it. */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    private boolean debugMode;

    public void pauseAds() {
        // Ads that become ready after this are stored on their item but do not trigger a refresh.
        adsEnabled.set(false);
    }

    public void resumeAds() {
        adsEnabled.set(true);
    }

    /**
     * Holds the requested key. The anonymous subclass in loadAd supplies the callbacks.
     */
    private static class PackAdLoader extends NoOpListener {
        String adKey;

        PackAdLoader(String key) {
            this.adKey = key;
        }
    }
}
