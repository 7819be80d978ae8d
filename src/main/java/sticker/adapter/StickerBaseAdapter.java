/*
 * Feed adapter for sticker lists that mixes sticker rows with ad rows. createItemViewHolder maps
 * each view type to a holder, and bindItem fills it. For an AdItem without a loaded ad, binding
 * starts an AdManager load. When that ad is ready, its listener stores the wrapper in the item and
 * refreshes the row. adVisible, set by markVisible and markHidden, gates the load callbacks, so
 * results that arrive while the list is hidden are dropped. clearItems destroys loaded ads and
 * cancels pending requests.
 */
package sticker.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ModeExtras;
import app.feed.ValueExtras;

import app.ui.item.AdItem;
import app.ui.item.BaseStickerItem;
import app.ui.item.LabelItem;
import app.ui.item.OnlineStickerItem;
import app.ui.item.OnlineStickerLargeItem;
import app.ui.item.OnlineStickerSmallItem;
import app.ui.item.StickerDocFeedItem;
import app.ui.item.TextFeedItem;

import app.feed.userinfo.FeedUserInfoQuestionViewHolder;

import app.ads.callback.AdLoadException;

import ads.events.BaseListener;
import ads.events.NoOpListener;

import ads2.AdInfo;
import ads2.AdWrapper;

import ad.manager.AdManager;

import ads4.AdUtils;

import ad.render2.AdSourceFilter;

import analytics2.EventTracker;

import app.util.StringUtils;

import app.util2.Logger;

import sticker.ui.StickerItemHolder;
import sticker.ui.ThumbnailHolder;

import app.util.ThreadUtils;

import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class StickerBaseAdapter<T extends BaseStickerItem> extends FeedAdapter {

    /**
     * View shown in the header slot; set by setHeaderView and wrapped by createHeaderViewHolder.
     */
    private View headerView;
    protected ItemListener2<T> itemListener;
    private AdUriListener adListener;
    /**
     * Listeners of loads started by loadAd, kept so clearAdRequests can cancel them; entries leave
     * only when the whole set is cleared.
     */
    private final Set<BaseListener> loadingAds = new HashSet<>();
    /**
     * Placement ids for which StickerList_Feed_Ad_Load has been logged, so each pid logs the event
     * once until clearItems empties the list.
     */
    private final List<String> loadedAdKeys = new ArrayList<>();
    /**
     * Passed to each StickerItemViewHolder when it is created; holders that already exist keep the
     * value they got.
     */
    private int adOffset = 0;
    /**
     * Starts false, so every load callback is ignored until markVisible is called.
     */
    private final AtomicBoolean adVisible= new AtomicBoolean(false);

    public StickerBaseAdapter(@NonNull LayoutInflater inflater, ItemListener2<T> listener) {
        super(inflater);
        itemListener = listener;
    }

    public interface ItemListener2<T extends BaseStickerItem> {
        void onItemClick(View view, T item);
        void onItemAction(View view, T item);
    }

    /**
     * Destroys the ad loader of every AdItem in the list. An exception is logged and ends the
     * loop, so items after the failing one are not destroyed.
     */
    private void destroyAds() {
        try {
            for (ValueExtras item: getItems2()) {
                if (item instanceof AdItem) {
                    AdUtils.destroyAd(((AdItem) item).getAdLoader());
                }
            }
        } catch (Exception e) {
            Logger.error("StickerBaseAdapter", "destroyAds: ", e);
        }
    }

    /**
     * A NoOpListener that carries the placement id of one request; loadAd's anonymous subclass
     * overrides only the callbacks it uses.
     */
    private static class PendingAdRequest extends NoOpListener {
        String key;
        PendingAdRequest(String key) {
            this.key = key;
        }
    }

    private void loadAd(AdItem adItem) {
        // Returns while the item reports it is loading; startAdLoading is called before the
        // request goes out, so binding the row again does not send a second request.
        if (adItem.isAdLoading()) {
            return;
        }
        adItem.startAdLoading();
        Logger.info("StickerBaseAdapter", "doStartLoadAd: " + adItem.getAdInfo().getPid());
        String key =  adItem.getAdInfo().getPid();
        PendingAdRequest pendingAdRequest = new PendingAdRequest(key) {
            // A callback counts only while the list is visible and its pid equals the pid this
            // request was made for; a request for pid A receiving info for pid B ignores it.
            private boolean isCurrent(AdInfo info) {
                Logger.info("StickerBaseAdapter", "checkIsCurrent: " + key + " <##> " + info.getPid() + ", isShown <##> " + adVisible.get());
                return adVisible.get() && StringUtils.isSameText(key, info.getPid());
            }

            private void applyLoaded(AdItem adItem, AdWrapper wrapper) {
                adItem.setAdLoader(wrapper);
                refreshItem(adItem);
            }

            @Override
            public void onLoadResult(AdInfo wrapper, boolean loaded, AdLoadException retry) {
                if (!isCurrent(wrapper)) return;
                // retry
                boolean alreadyRetry = adItem.getBooleanExtra("ad_retry", false);
                if (!alreadyRetry) {
                    Logger.info("StickerBaseAdapter", "onAdLoadFailed: retry =>" + wrapper.getPid());
                    AdManager.getInstance().reload(wrapper);
                    adItem.putExtra("ad_retry", true);
                }
            }

            @Override
            public void onAdReady(AdInfo info, AdWrapper wrapper, boolean retry) {
                if (!isCurrent(info)) return;
                Logger.info("StickerBaseAdapter", "onAdLoadSucc: " + info.getPid() + " <---> " + wrapper.toString() + "; " + wrapper.getTag().toString());
                // Applying the result is posted through ThreadUtils.post rather than run inline in
                // the callback; it stores the wrapper on the item and refreshes that row.
                ThreadUtils.post(() -> {
                    applyLoaded(adItem, wrapper);
                });
            }

            @Override
            public void onAdImpression(AdWrapper wrapper) {
                AdInfo info = wrapper.getAdInfo();
                // Impressions are only logged, and only for a current request.
                if (!isCurrent((info))) return;
                Logger.info("StickerBaseAdapter", "onAdImpression: " + wrapper.getPid());
            }
        };
        AdInfo adInfo = adItem.getAdInfo();
        // The listener joins loadingAds right after load is called, so clearAdRequests can cancel
        // it later.
        AdManager.getInstance().load(adInfo, pendingAdRequest);
        loadingAds.add(pendingAdRequest);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Also stores a ModeExtras of HEADER_VIEW_TYPE in the inherited header field, alongside
        // the view that createHeaderViewHolder wraps.
        this.header = new ModeExtras(HeaderFooterAdapter.HEADER_VIEW_TYPE);
    }

    public void addItemDelayed(ValueExtras item) {
        super.removeItem(item);
        ThreadUtils.postDelayed(this::notifyDataChangedSafely, 500);
    }

    public void clearAdRequests() {
        // Cancels each pending load through AdManager, then empties the set.
        for (BaseListener listener : loadingAds) {
            AdManager.getInstance().cancel(listener);
        }
        loadingAds.clear();
    }

    @Override
    public void clearItems() {
        // Ads are destroyed while the items are still present, because destroyAds walks getItems2.
        // After super.clearItems, the pid log and the pending requests are reset, so a refilled
        // list logs and loads again.
        destroyAds();
        super.clearItems();
        loadedAdKeys.clear();
        clearAdRequests();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // FeedUserInfoQuestionViewHolder is unbound when recycled; other holders get only the
        // superclass handling.
        if (holder instanceof FeedUserInfoQuestionViewHolder) {
            ((FeedUserInfoQuestionViewHolder)holder).unbind();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The header holder wraps headerView itself, so setHeaderView must run before the header
        // row is created.
        BindableViewHolder viewHolder = new BindableViewHolder(headerView);
        setFullSpan2(viewHolder);
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Checks run in this order and the first match wins, so a view type accepted by an earlier
        // check never reaches a later one. Types matched by none fall back to the superclass.
        if (OnlineStickerItem.isTypeId(viewType)) {
            return new StickerGroupViewHolder<>(inflater.inflate(R.layout.sticker_group_viewholder, parent, false));
        } else  if (StickerDocFeedItem.Companion.isTypeId(viewType)) {
            return new UriItemViewHolder<>(inflater.inflate(R.layout.sticker_online_viewholder, parent, false));
        } else if (BaseStickerItem.isStickerType(viewType)){
            return new StickerItemViewHolder<>(inflater.inflate(R.layout.sticker_online_viewholder, parent, false), adOffset);
        } else if (TextFeedItem.Companion.isTypeId(viewType)){
            FeedUserInfoQuestionViewHolder viewHolder = new FeedUserInfoQuestionViewHolder(inflater.inflate(R.layout.item_compose_view, parent, false));
            setFullSpan2(viewHolder);
            return viewHolder;
        } else if (OnlineStickerSmallItem.isTypeId3(viewType)) {
            return new StickerTemplateViewHolder<>(inflater.inflate(R.layout.sticker_template_viewholder, parent, false));
        } else if (OnlineStickerLargeItem.isTypeId2(viewType)) {
            return new StickerItemHolder<>(inflater.inflate(R.layout.sticker_anim_header_viewholder, parent, false));
        } else if (LabelItem.isTypeId(viewType)) {
            return new ThumbnailHolder<>(inflater.inflate(R.layout.sticker_inputpanel_viewholder, parent, false));
        } else if (AdSourceFilter.isSupportedHash(viewType)) {
            FeedAdViewHolder viewHolder = new FeedAdViewHolder(inflater.inflate(R.layout.feed_ad_viewholder, parent, false));
            setFullSpan2(viewHolder);
            return viewHolder;
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, ValueExtras item) {
        if (item instanceof AdItem) {
            AdItem adItem = (AdItem) item;
            // For an AdItem without a loaded wrapper, the first bind of each pid logs the load
            // event, and every such bind calls loadAd, whose loading guard keeps it to one
            // request.
            if (!adItem.hasAdLoader()) {
                String pid = adItem.getAdInfo().getPid();
                if (!loadedAdKeys.contains(pid)) {
                    loadedAdKeys.add(pid);
                    EventTracker.logEvent("StickerList_Feed_Ad_Load");
                }
                loadAd(adItem);
            }
            // The holder is bound even before loading finishes; bindAd returns at once if
            // getAdLoader gives null, and the refresh that follows a successful load binds the row
            // again.
            if (holder instanceof FeedAdViewHolder) {
                ((FeedAdViewHolder)holder).bindAd(adItem.getAdLoader());
            }
        } else if (holder instanceof UriItemViewHolder && item instanceof StickerDocFeedItem) {
            ((UriItemViewHolder)holder).bind(((StickerDocFeedItem) item).getUri(), adListener);
        } else if (holder instanceof StickerItemViewHolder && item instanceof BaseStickerItem) {
            ((StickerItemViewHolder)holder).bind(((BaseStickerItem) item), itemListener);
        } else if (holder instanceof ThumbnailHolder && item instanceof LabelItem) {
            ((ThumbnailHolder)holder).bind((LabelItem) item, itemListener);
        } else if (holder instanceof StickerGroupViewHolder) {
            ((StickerGroupViewHolder) holder).bind((OnlineStickerItem) item, itemListener);
        } else if (holder instanceof StickerTemplateViewHolder && item instanceof OnlineStickerSmallItem) {
            ((StickerTemplateViewHolder) holder).bind((OnlineStickerSmallItem) item, itemListener);
        } else if (holder instanceof StickerItemHolder && item instanceof OnlineStickerLargeItem) {
            ((StickerItemHolder) holder).bind((OnlineStickerLargeItem) item, itemListener);
        } else if (holder instanceof FeedUserInfoQuestionViewHolder && item instanceof TextFeedItem) {
            ((FeedUserInfoQuestionViewHolder)holder).bind((TextFeedItem) item);
        } else {
            // Any pair of holder and item with no branch above falls back to the superclass
            // binding.
            super.bindItem(holder, item);
        }
    }

    public interface AdUriListener {
        void onPrimaryUri(Uri uri);

        void onSecondaryUri(Uri uri);
    }

    public void setAdListener(AdUriListener adListener) {
        this.adListener = adListener;
    }

    /**
     * While hidden, load callbacks fail isCurrent and are dropped; a result dropped this way is
     * not applied later.
     */
    public void markHidden() {
        adVisible.set(false);
    }

    public void markVisible() {
        adVisible.set(true);
    }

    /**
     * Takes effect only for StickerItemViewHolder instances created after this call.
     */
    public void setAdOffset(int adOffset) {
        this.adOffset = adOffset;
    }

}
