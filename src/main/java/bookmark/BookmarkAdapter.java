/*
 * Extends the feed adapter with bookmark rows, feed question rows and ad rows, and loads ads for
 * the ad rows. Binding an AdItem that has no ad starts a load through AdManager with a listener
 * for that item. When the ad is ready, the item receives it and is refreshed, and the next bind
 * renders it in an AdViewHolder. The active flag, set by resumeAds and cleared by pauseAds,
 * decides whether a ready ad is applied at once or waits in pendingAds for the next resume.
 */
package bookmark;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import app.feed.ValueExtras;
import app.feed.userinfo.FeedUserInfoQuestionViewHolder;
import app.ui.item.AdItem;
import app.ui.item.BookmarkItem;
import app.ui.item.TextFeedItem;
import app.util.StringUtils;
import app.util2.Logger;

import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.feed.FeedAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class BookmarkAdapter extends FeedAdapter {

    /**
     * Every listener handed to AdManager, kept so releaseAds can unregister it.
     */
    private Set<BaseListener> adSlots = new HashSet<>();
    /**
     * Pids whose load event was already logged, so each pid is logged once until clearItems
     * empties this list.
     */
    private final List<String> adKeys = new ArrayList<>();
    /**
     * Ad callbacks read this flag. resumeAds sets it under the pendingAds lock, so a ready ad with
     * a matching pid is either queued before the drain or sees the flag already set.
     */
    private final AtomicBoolean active = new AtomicBoolean(false);
    /**
     * Ads that became ready while the adapter was not active, applied on the next resumeAds.
     */
    private final List<Runnable> pendingAds = new ArrayList<>();
    @NonNull
    private final Callback<BookmarkItem> clickListener;

    public BookmarkAdapter(LayoutInflater layoutInflater, @NonNull Callback<BookmarkItem> callback) {
        super(layoutInflater);
        clickListener = callback;
    }

    /**
     * An exception is logged rather than thrown, so clearItems still goes on to clear the rows.
     */
    private void destroyAds() {
        try {
            List<ValueExtras> list = getItems();
            for (ValueExtras item : list) {
                if (item instanceof AdItem) {
                    AdWrapper ad = ((AdItem) item).getAdLoader();
                    AdUtils.destroyAd(ad);
                }
            }
        } catch (Exception e) {
            Logger.e("Feed.Bookmark.Online", "destroyAds: ", e);
        }
    }

    /**
     * The item's loading flag stops a second request when the same row is bound again while a load
     * is running.
     */
    private void loadAd(AdItem b) {
        if (b.isAdLoading()) {
            return;
        }
        b.startAdLoading();

        Logger.d("Feed.Bookmark.Online", "doStartLoadAd: " + b.getValue().getPid());
        String adKey = b.getValue().getPid();

        // One listener per load, which keeps the item and its pid so each callback can be matched
        // against the AdInfo it reports.
        AdSlot slot = new AdSlot(adKey) {
            private boolean isCurrent(AdInfo adInfo) {
                Logger.d("Feed.Bookmark.Online", "checkIsCurrent: " + adKey + " <##> " + adInfo.getPid());
                return active.get() && StringUtils.isSameText(adKey, adInfo.getPid());
            }

            private void applyAd(AdItem item, AdWrapper wrapper) {
                item.setAdLoader(wrapper);
                refreshItem(item);
            }

            // On a load result, the ad is reloaded once per item through AdManager. The ad_retry
            // extra records that reload, so any later result for the item returns early.
            @Override
            public void onLoadResult(AdInfo adInfo, boolean isReward, AdLoadException e) {
                if (!isCurrent(adInfo)) {
                    return;
                }

                // Retry a failed load only once per item
                if (b.getBooleanExtra("ad_retry", false)) {
                    return;
                }

                Logger.d("Feed.Bookmark.Online", "onAdLoadFailed: retry =>" + adInfo.getPid());
                AdManager.getInstance().reloadAd(adInfo);
                b.putExtra("ad_retry", true);
            }

            @Override
            public void onAdReady(AdInfo adInfo, AdWrapper ad, boolean isError) {
                // The check and the enqueue share the lock with resumeAds. An inactive adapter
                // queues an ad with the same pid; an ad for another pid is dropped.
                synchronized (pendingAds) {
                    if (!isCurrent(adInfo)) {
                        if (StringUtils.isSameText(adKey, adInfo.getPid())) {
                            pendingAds.add(() -> applyAd(b, ad));
                        }
                        return;
                    }
                }
                Logger.d("Feed.Bookmark.Online", "onAdLoadSucc: " + adInfo.getPid() + " <---> " + ad.toString() + "; " + ad.getTag().toString());
                // refreshItem is an adapter call, so the item is updated on the UI thread.
                ThreadUtils.runOnUiThread(() -> applyAd(b, ad));
            }

            @Override
            public void onAdClicked(AdWrapper ad) {
                if (!isCurrent(ad.getAdInfo())) {
                    return;
                }

                Logger.d("Feed.Bookmark.Online", "onAdImpression: " + ad.getPid());
            }
        };

        adSlots.add(slot);
        AdInfo adInfo = b.getValue();
        AdManager.getInstance().loadAd(adInfo, slot);
    }

    /**
     * Unregisters every slot and drops queued ads; ads already set on items are left for
     * destroyAds.
     */
    public void releaseAds() {
        for (BaseListener slot : adSlots) {
            AdManager.getInstance().removeListener(slot);
        }
        adSlots.clear();
        synchronized (pendingAds) {
            pendingAds.clear();
        }
    }

    public void pauseAds() {
        active.set(false);
    }

    /**
     * The queue is copied and cleared under the lock, and the copies then run on the UI thread
     * outside it.
     */
    public void resumeAds() {
        List<Runnable> ready;
        synchronized (pendingAds) {
            active.set(true);
            ready = new ArrayList<>(pendingAds);
            pendingAds.clear();
        }
        if (!ready.isEmpty()) {
            ThreadUtils.runOnUiThread(() -> {
                for (Runnable r : ready) {
                    r.run();
                }
            });
        }
    }

    @Override
    public void clearItems() {
        // destroyAds reads the current rows, so it must run before super.clearItems empties them.
        releaseAds();
        destroyAds();
        super.clearItems();

        // Emptying this list lets the load event be logged again for the same pids after new rows
        // arrive.
        adKeys.clear();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // All five preview views are hidden because bind only makes visible as many views as the
        // next bookmark has previews.
        if (holder instanceof BookmarkViewHolder) {
            ((BookmarkViewHolder) holder).hidePreviews();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater li, ViewGroup parent, int viewType) {
        if (BookmarkItem.isTypeId(viewType)) {
            return new BookmarkViewHolder(li.inflate(R.layout.item_style_bookmark, parent, false));
        } else if (AdSourceFilter.isSupportedHash(viewType)) {
            return new AdViewHolder(li.inflate(R.layout.feed_ad_viewholder, parent, false));
        } else {
            return super.createItemViewHolder(li, parent, viewType);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, ValueExtras item) {
        super.bindItem(holder, item);

        if (holder instanceof BookmarkViewHolder && item instanceof BookmarkItem) {
            ((BookmarkViewHolder) holder).bind((BookmarkItem) item, clickListener);
        } else if (holder instanceof FeedUserInfoQuestionViewHolder && item instanceof TextFeedItem) {
            ((FeedUserInfoQuestionViewHolder) holder).bind((TextFeedItem) item);
        } else if (item instanceof AdItem) {
            AdItem adItem = (AdItem) item;
            // With no ad yet, the row logs the pid's first load, starts loading and stays
            // unrendered. The refresh after onAdReady binds it again.
            if (!adItem.hasAdLoader()) {
                String pid = adItem.getValue().getPid();
                if (!adKeys.contains(pid)) {
                    adKeys.add(pid);
                    EventTracker.logEvent("BookmarkList_Feed_Ad_Load");
                }
                loadAd(adItem);
                return ;
            }

            // Only an AdViewHolder can host the ad; any other holder bound to an AdItem shows
            // nothing here.
            if (holder instanceof AdViewHolder) {
                ((AdViewHolder) holder).bindAd(adItem.getAdLoader());
            }
        }
    }

    // =============================================== Interfaces ===============================================
    public interface Callback<T> {
        void accept(T data);
    }

    // =============================================== Inner Class ===============================================

    private static class AdSlot extends NoOpListener {
        String adKey;

        AdSlot(String key) {
            this.adKey = key;
        }
    }

}
