/*
 * RecyclerView adapter for the card feed. It builds a holder for each card type, a header holder
 * that wraps a supplied view, and a footer whose loading state is switched off. Card items are
 * bound with the shared CardActionListener. Ad items load their ad lazily the first time they are
 * bound. When the ad is ready, the callback stores the loader on the item and refreshes it on the
 * UI thread. That refresh binds the item again, and this time a pluggable holder receives the
 * loader.
 */
package app.feed.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.item.AdItem;
import app.ui.item.CardItem;
import app.cards.CardActionListener;
import app.feed.ModeExtras;
import app.feed.ValueExtras;
import app.home.card.BaseCardHolder;
import app.home.card.PackListCardHolder;
import app.home.card.PluggableCardHolder;
import app.home.card.PresetCardHolder;
import app.home.card.StickerCardViewHolder;
import app.home.card.UserCardViewHolder;

import ads2.AdInfo;
import ads2.AdWrapper;

import ad.manager.AdManager;
import ad.render2.AdSourceFilter;
import ads.events.NoOpListener;

import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.HeaderFooterAdapter;

public class CardFeedAdapter extends FeedAdapter {
    private View footerView;
    private CardActionListener listener;

    public CardFeedAdapter(LayoutInflater inflater, CardActionListener listener) {
        super(inflater);
        // The header slot gets a ModeExtras built with the footer view type; setFooterView sets it
        // again the same way.
        this.header = new ModeExtras(HeaderFooterAdapter.FOOTER_VIEW_TYPE);
        this.listener = listener;
    }

    private void loadItem(AdItem item) {
        // The loading flag stops repeated binds during scrolling from starting a second request
        // for the same item.
        if (!item.isAdLoading()) {
            item.startAdLoading();
            AdManager.getInstance().loadAd(item.getAdInfo(), new NoOpListener() {
                private void applyAd(AdItem item, AdWrapper loader) {
                    item.setAdLoader(loader);
                    refreshItem(item);
                }

                @Override
                public void onAdReady(AdInfo info, AdWrapper loader, boolean cached) {
                    // The ad callback may arrive off the main thread, and the item update and
                    // refresh must run on the UI thread.
                    ThreadUtils.runOnUiThread(() -> {
                        applyAd(item, loader);
                    });
                }
            });
        }

    }

    public void setFooterView(View header) {
        // The view passed in here is the one createHeaderViewHolder wraps, so it must be set
        // before the header holder is created.
        this.footerView = header;
        this.header = new ModeExtras(HeaderFooterAdapter.FOOTER_VIEW_TYPE);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder footer = super.createFooterViewHolder(inflater, parent);
        // The footer is shown with both loading and no-more turned off.
        if (footer.itemView instanceof CommonFooterView) {
            ((CommonFooterView)footer.itemView).setLoadable(false);
            ((CommonFooterView)footer.itemView).setNoMore(false);
        }

        return footer;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        BindableViewHolder headerViewHolder = new BindableViewHolder(this.footerView);
        this.setFullSpan(headerViewHolder);
        return headerViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.card_common_holder, parent, false);
        // Ad-source hash view types are checked first, before the value is mapped to a card data
        // type.
        if (AdSourceFilter.isSupportedHash(viewType)){
            return PluggableCardHolder.create(view, viewType);
        } else {
            // Card data types not listed here, and types with no matching case, fall through to
            // the base adapter.
            switch (CardItem.toCardDataType(viewType)) {
                case STICKER:
                    return new StickerCardViewHolder(view);
                case PACK:
                    return new PackListCardHolder(view);
                case TOOLS:
                    return new PresetCardHolder(view);
                case USER:
                    return new UserCardViewHolder(view);
            }
        }

        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, ValueExtras source) {
        // An ad item without a loader starts a load and leaves the holder unbound until the
        // refresh. Once the loader is present, only a PluggableCardHolder receives it.
        if (source instanceof AdItem) {
            AdItem item = (AdItem)source;
            if (!item.hasAdLoader()) {
                this.loadItem(item);
            } else if (viewHolder instanceof PluggableCardHolder) {
                ((PluggableCardHolder)viewHolder).setItem(item.getAdLoader());
            }
        } else if (viewHolder instanceof BaseCardHolder && source instanceof CardItem) {
            ((BaseCardHolder)viewHolder).bindCard((CardItem)source, this.listener);
        } else {
            // Items that are neither ads nor cards bound to a BaseCardHolder use the base
            // adapter's binding.
            super.bindItem(viewHolder, source);
        }

    }
}
