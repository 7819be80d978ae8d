/*
 * Backs the pack detail list: a FeedAdapter that mixes a header and footer view, pack rows,
 * sticker cells and feed ads. createItemViewHolder picks a holder per view type. bindItem routes
 * each item to ad loading, sticker binding or the row holder's own bind, and records measured
 * heights that callers read through the getters. setStickers swaps in a new sticker set while the
 * rows before it stay in place, and with showAll off the reported count is capped at nine. Clicks
 * go out through the Listener, which also runs the add-to-collection flow and calls back to
 * refresh a cell's icon.
 */
package com.bratelio.sticker.moudle.detail;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.item.AdItem;
import app.ui.item.BaseStickerItem;
import app.ui.item.OnlineStickerItemBase;
import app.ui.item.PackSelectItem;

import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.FeedViewType;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ads.events.NoOpListener;
import ads2.AdInfo;
import ads2.AdWrapper;
import ad.manager.AdManager;
import ad.render2.AdSourceFilter;

import analytics2.EventTracker;
import app.config.ConfigLoader;
import app.feed.ModeExtras;
import app.feed.ValueExtras;
import app.collection.CollectionRepository;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ViewUtils;
import app.util2.Logger;

import app.util.ThreadUtils;

import sticker.adapter.FeedAdViewHolder;
import sticker.helper.TelegramHelper;

import task.UiTask;

public class StickerPreviewAdapter<T extends ValueExtras> extends FeedAdapter {
    private Listener listener2;
    private View footerView;
    private View headerView;
    /**
     * Pixel heights measured after layout; they stay zero until the first measurement.
     */
    private int footerHeight;
    private int headerHeight;
    private int itemHeight;
    private boolean showAll = true;
    /**
     * True for the user's own pack; the collection icon and the preview padding and rounding are
     * then skipped.
     */
    private boolean isMine = false;

    /**
     * Call this before the header holder is created, since createHeaderViewHolder wraps whatever
     * view is stored here. The ModeExtras goes into the inherited header field with the header
     * view type.
     */
    public void setHeaderView(View view) {
        this.headerView = view;
        header = new ModeExtras(FeedViewType.HEADER_VIEW_TYPE);
    }

    public void setFooterView(View view) {
        footerView = view;
        footer = new ModeExtras(FeedViewType.FOOTER_VIEW_TYPE);
    }

    /**
     * Notifies only on a real change, so repeated calls with the same value cause no redraw.
     */
    public void setShowAll(boolean showAll) {
        if (this.showAll != showAll) {
            this.showAll = showAll;
            notifyDataChangedSafely();
        }
    }

    /**
     * Only stores the flag: cells pick it up the next time they are bound, because no refresh is
     * triggered here.
     */
    public void setMine(boolean isMine) {
        Logger.d("StickerPreviewAdapter","setIsMine: ");
        this.isMine = isMine;
    }

    /**
     * Callbacks raised by the detail list; T is the item type passed back in onStickerClick.
     */
    public interface Listener<T extends ValueExtras> {
        void onStickerClick(View view, T item);

        void onTrayIconClick();

        void onFollowStateChanged(boolean on);


        void onReport();

        void onShareGroupClick(int viewId);

        void onTabChanged(int tabId);

        /**
         * function0, when invoked, posts a refresh of the clicked cell's collection icon.
         */
        void addSticker(OnlineSticker sticker, kotlin.jvm.functions.Function0 function0);

    }

    public StickerPreviewAdapter(@NonNull LayoutInflater inflater, Listener<ValueExtras> listener) {
        super(inflater);
        listener2 = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        BindableViewHolder holder = new BindableViewHolder(footerView);
        setFullSpan2(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        BindableViewHolder holder = new BindableViewHolder(headerView);
        setFullSpan2(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // A config switch value of 1 selects pack_detail_sticker_image_1; any other value uses the
        // default sticker layout.
        if (BaseStickerItem.isStickerType(viewType)) {
            int layoutRes;
            if (ConfigLoader.getInstance().getPackDetailsSwitch() == 1L) {
                layoutRes = R.layout.pack_detail_sticker_image_1;
            } else {
                layoutRes = R.layout.pack_detail_sticker_image;
            }
            return new StickerViewHolder(inflater.inflate(layoutRes, parent, false));
        }
        if (AdSourceFilter.isSupportedHash(viewType)) {
            FeedAdViewHolder holder = new FeedAdViewHolder(inflater.inflate(R.layout.feed_ad_viewholder, parent, false));
            setFullSpan2(holder);
            return holder;
        }
        // The pack rows below all inflate pack_operate_item. InfoViewHolder and ContactViewHolder,
        // for example, each inflate their own stub (info_area, contact_area) inside it.
        if (viewType == PackSelectItem.TYPE_PACK_HEADER) {
            StarRatingViewHolder holder = new StarRatingViewHolder(inflater.inflate(R.layout.pack_operate_item, parent, false));
            setFullSpan2(holder);
            return holder;
        }
        if (viewType == PackSelectItem.TYPE_PACK_ITEM) {
            ShareViewHolder holder = new ShareViewHolder(inflater.inflate(R.layout.pack_operate_item, parent, false));
            setFullSpan2(holder);
            return holder;
        }
        if (viewType == PackSelectItem.TYPE_PACK_FOOTER) {
            ReportViewHolder holder = new ReportViewHolder(inflater.inflate(R.layout.pack_operate_item, parent, false));
            setFullSpan2(holder);
            return holder;
        }
        if (viewType == PackSelectItem.TYPE_PACK_EMPTY) {
            StylePackHeaderViewHolder holder = new StylePackHeaderViewHolder(inflater.inflate(R.layout.pack_operate_item, parent, false));
            setFullSpan2(holder);
            return holder;
        }
        if (viewType == PackSelectItem.TYPE_PACK_LOADING) {
            InfoViewHolder holder = new InfoViewHolder(inflater.inflate(R.layout.pack_operate_item, parent, false));
            setFullSpan2(holder);
            return holder;
        }

        if (viewType == PackSelectItem.TYPE_PACK_ERROR) {
            ContactViewHolder holder = new ContactViewHolder(inflater.inflate(R.layout.pack_operate_item, parent, false));
            setFullSpan2(holder);
            return holder;
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, ValueExtras item) {
        // An exception while binding one cell is logged and swallowed, so the cell stays as far as
        // it got instead of crashing the list.
        try {
            if (item instanceof AdItem) {
                AdItem loaderItem = (AdItem) item;
                // The first bind of an ad item starts its load. The holder is still bound below
                // with whatever loader the item holds, which may be none yet.
                if (!loaderItem.hasAdLoader()) {
                    loadMore(loaderItem);
                }
                if (holder instanceof FeedAdViewHolder) {
                    ((FeedAdViewHolder) holder).bindAd(loaderItem.getAdLoader());
                }

            } else if (holder instanceof StickerViewHolder && item instanceof BaseStickerItem) {
                // Height is read in a posted runnable, after the cell has been measured. Sticker
                // cells store it as the item height and pack rows as the header height.
                holder.itemView.post(() -> itemHeight = holder.itemView.getMeasuredHeight());
                StickerViewHolder resolved = (StickerViewHolder) holder;

                String thumbUrl = ((BaseStickerItem) item).getThumbUrl();
                resolved.trayFlag.setVisibility(View.GONE);
                // Thumbnails starting with res:/ mark the tray-icon slot, which shows the add view
                // instead of an image.
                boolean isTrayIcon = StringUtils.isStartWith(thumbUrl, "res:/");
                // Telegram links are checked first, so a Telegram thumbnail never takes the
                // tray-icon or collection paths. Its click opens the Telegram add flow for the
                // name taken from the link.
                if (TelegramHelper.isTelegramLink(thumbUrl)) {
                    resolved.setPreviewStyle(isMine, true);
                    resolved.stickerImage.setVisibility(View.VISIBLE);
                    resolved.addView.setVisibility(View.INVISIBLE);
                    ImageLoader.setFrescoUri(resolved.stickerImage, TelegramHelper.getTelegramIconUri(thumbUrl));
                    String tgName = TelegramHelper.extractTelegramName(thumbUrl);
                    holder.itemView.setOnClickListener(v -> onTelegramClick(tgName, v));
                } else {
                    if (isTrayIcon) {
                        resolved.stickerImage.setVisibility(View.INVISIBLE);
                        resolved.addView.setVisibility(View.VISIBLE);
                    } else {
                        // setStickers sets the tray_icon extra on at most one sticker. trayFlag
                        // was reset to GONE above so that recycled cells do not keep it.
                        if (item.getBooleanExtra("tray_icon", false)) {
                            resolved.trayFlag.setVisibility(View.VISIBLE);
                        }
                        resolved.stickerImage.setVisibility(View.VISIBLE);
                        resolved.addView.setVisibility(View.INVISIBLE);
                        ImageLoader.loadUrlIntoFresco(resolved.stickerImage, thumbUrl);

                        resolved.setPreviewStyle(isMine,false);
                    }
                    holder.itemView.setOnClickListener(v -> onItemClick(isTrayIcon, item, v));
                    // The icon image and its click are set only when config enables collection and
                    // the pack is not the user's. setPreviewStyle sets its visibility under the
                    // same conditions.
                    if (ConfigLoader.getInstance().isOpenCollectionInPd()&&!isMine && !TelegramHelper.isTelegramLink(thumbUrl)){
                        if (CollectionRepository.getInstance().hasSticker(((BaseStickerItem) item).getId())) {
                            resolved.collectionIcon.setImageResource(R.drawable.icon_pd_sticker_collection);
                        } else {
                            resolved.collectionIcon.setImageResource(R.drawable.icon_pd_sticker_collection_no);
                        }

                        resolved.collectionIcon.setOnClickListener(v -> onCollectionClick(item,thumbUrl,resolved,v));
                    }
                }
            } else if (holder instanceof BaseDetailViewHolder && item instanceof PackSelectItem) {
                // All pack rows write the same headerHeight, so it ends up as the height of
                // whichever row's posted runnable ran last.
                holder.itemView.post(() -> updateHeaderHeight(holder));
                ((BaseDetailViewHolder) holder).bind((PackSelectItem) item, listener2);
            } else {
                super.bindItem(holder, item);
            }
        } catch (Exception e) {
            Logger.e("StickerPreviewAdapter", e);
        }
    }

    // Without showAll at most 9 items are shown
    private int getShownItemCount() {
        return showAll ? super.getItemCount() : Math.min(super.getItemCount(), 9);
    }

    private void updateHeaderHeight(RecyclerView.ViewHolder holder) {
        setHeaderHeight(holder.itemView.getMeasuredHeight());
    }

    private void updateFooterHeight(RecyclerView.ViewHolder holder) {
        setFooterHeight(holder.itemView.getMeasuredHeight());
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * Redraws the cells, so each sticker's collection icon follows the collection state again.
     */
    public void refreshCollection() {
        notifyDataChangedSafely();
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setFooterHeight(int footerHeight) {
        this.footerHeight = footerHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    /**
     * isAdLoading stops repeated binds of the same ad item from starting parallel loads. The item
     * is marked before the request is made.
     */
    private void loadMore(final AdItem item) {
        if (item.isAdLoading()) {
            return;
        }
        item.startAdLoading();
        AdManager.getInstance().load(item.getAdInfo(), new NoOpListener() {
            @Override
            public void onAdReady(AdInfo info, AdWrapper adLoader, boolean isStub) {
                // Hands the result to ThreadUtils.post instead of touching the item and adapter
                // inside the ad callback.
                ThreadUtils.post(() -> onAdLoaded(adLoader, item));
            }

            private void refreshAds() {
                notifyDataChangedSafely();
            }

            // Marks the loader consumed with AdManager, stores it on the item and refreshes only
            // that item. For a source that AdSourceFilter reports as blocked, a full data refresh
            // follows 500 ms later.
            private void onAdLoaded(AdWrapper adLoader, AdItem item) {
                AdManager.getInstance().consume(adLoader);
                item.setAdLoader(adLoader);
                refreshItem(item);
                if (!AdSourceFilter.isNotBlocked(item.getAdSource())) {
                    ThreadUtils.postDelayed(this::refreshAds, 500L);
                }
            }
        });
    }

    /**
     * isTray comes from the res:/ check at bind time. Debounced clicks and a missing listener are
     * ignored.
     */
    private void onItemClick(boolean isTray, ValueExtras item, View v) {
        if (!ViewUtils.isDebouncedClick(v)) {
            if (listener2 != null) {
                if (isTray) {
                    listener2.onTrayIconClick();
                } else {
                    listener2.onStickerClick(v, item);
                }
            }
        }
    }

    /**
     * The view's context is cast to Activity for the Telegram helper. Any failure there, a failed
     * cast included, is printed and dropped.
     */
    private void onTelegramClick(String name, View v) {
        if (!ViewUtils.isDebouncedClick(v)) {
            if (listener2 != null) {
                EventTracker.logEvent("PackDetail_TgItem_Click");
                try {
                    TelegramHelper.startAddStickers((Activity) v.getContext(), name, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces every sticker item with cells built from stickers, and marks at most one of them as
     * the tray icon by matching the name taken from packUri.
     */
    public void setStickers(List<SimpleSticker> stickers, Uri packUri) {
        Uri trayIcon = packUri;
        ThreadUtils.schedule(new UiTask() {
            @Override
            public void run() {
                // Example: items [row, row, s1, s2] give index 2, so s1 and s2 are removed and the
                // new stickers go in at index 2, after the rows. With no sticker items at all,
                // insertion starts at 0. compareAndSet keeps only the first sticker's index.
                AtomicInteger trayIconIndex = new AtomicInteger(-1);
                List<ValueExtras> currentList = new ArrayList<>();
                for (int i = 0; i < getItems2().size(); i++) {
                    if (getItems2().get(i) instanceof BaseStickerItem) {
                        trayIconIndex.compareAndSet(-1, i);
                        currentList.add(getItems2().get(i));
                    }
                }
                trayIconIndex.compareAndSet(-1, 0);
                List<ValueExtras> newList = new ArrayList<>();
                String pkgName = getPackNameFromUri(trayIcon);

                boolean foundTrayIcon = false;
                for (SimpleSticker ss : stickers) {
                    // Only local stickers may match by the name in their own URI; network URLs can
                    // match only by id.
                    boolean isRemote = URLUtil.isNetworkUrl(ss.getUri().toString());
                    OnlineSticker sticker = new OnlineSticker();
                    sticker.setOriginal(ss.getUri().toString());
                    sticker.setId(ss.getId());
                    OnlineStickerItemBase item = new OnlineStickerItemBase(sticker);
                    if (pkgName != null && !StringUtils.isStartWith(ss.toString(), "res:/")) {
                        Logger.d("StickerPreviewAdapter", "setStickers: " + pkgName + ";" + item.getId());
                        // Example: a packUri ending in abc.png gives abc. The first sticker with
                        // id abc, or a local sticker whose URI segment is abc.something, gets
                        // tray_icon, and foundTrayIcon blocks any later match.
                        if (StringUtils.isSameText(pkgName, item.getId()) && !foundTrayIcon) {
                            foundTrayIcon = true;
                            item.putExtra("tray_icon", true);
                        } else if (!isRemote && StringUtils.isSameText(pkgName, getPackNameFromUri(ss.getUri())) && !foundTrayIcon) {
                            foundTrayIcon = true;
                            item.putExtra("tray_icon", true);
                        }
                    }
                    newList.add(item);
                }
                // Removing stickers never shifts the items before the first sticker, so the saved
                // index is still valid for the insert.
                removeItems(currentList);
                addItems(trayIconIndex.get(), newList);
                notifyDataSetChanged();
            }
        }, 0, 0);
    }

    @Override
    public int getItemCount() {
        return getShownItemCount();
    }

    /**
     * Returns null because it is the body of a Kotlin Function0, whose invoke must return a value.
     * The icon update is posted to the sticker image view so it runs on that view's UI thread.
     */
    private static Object postCollectionUpdate(StickerViewHolder holder, ValueExtras item) {
        holder.stickerImage.post(() ->
                refreshCollectionIcon( item,  holder));
        return null;
    }

    private static void refreshCollectionIcon(ValueExtras item, StickerViewHolder holder) {
        // Looks up the sticker id in the collection when it runs, so the icon reflects the state
        // after the listener's change.
        if (CollectionRepository.getInstance().hasSticker(((BaseStickerItem) item).getId())) {
            holder.collectionIcon.setImageResource(R.drawable.icon_pd_sticker_collection);
        } else {
            holder.collectionIcon.setImageResource(R.drawable.icon_pd_sticker_collection_no);
        }
    }

    /**
     * Builds an OnlineSticker carrying only the id and thumbnail for the listener's addSticker.
     */
    private void onCollectionClick(ValueExtras item, String thumbUrl, StickerViewHolder holder, View v)   {
        OnlineSticker sticker = new OnlineSticker();
        sticker.setId(((BaseStickerItem) item).getId());
        sticker.setThumbnail(thumbUrl);
        listener2.addSticker(sticker,()-> postCollectionUpdate(holder,item));
    }

    /**
     * 通过Uri获取包名
     */
    private String getPackNameFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Example: a URI ending in /packs/my_pack.webp gives my_pack. A segment made only of dots
        // splits into zero parts and yields null.
        String pkgStr = uri.getLastPathSegment();
        if (!StringUtils.isEmpty(pkgStr)) {
            String[] split = pkgStr.split("\\.");
            if (split.length > 0) {
                return split[0];
            }
        }
        return null;
    }

}
