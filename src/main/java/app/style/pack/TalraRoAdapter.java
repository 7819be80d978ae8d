/*
 * Recycler adapter for the local pack list, built on PackBaseAdapter. It shows a header view
 * supplied by the caller, StylePackItemHolder rows for StickerPackItem types, and a footer built
 * by the base class. init must be called with the header view before the header holder is created,
 * because createHeaderViewHolder wraps the stored view. The showFooter flag is passed to each row
 * as its showAdd argument.
 */
package app.style.pack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ModeExtras;
import app.feed.ValueExtras;
import app.packadapter.PackBaseAdapter;
import app.ui.item.StickerPackItem;

import com.style.sticker.R;
import com.bratelio.sticker.feed.BindableViewHolder;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedItemType;

public class TalraRoAdapter extends PackBaseAdapter {

    @NonNull
    final private ItemActionListener<StickerPackItem> itemListener;
    private View headerView;
    private boolean showFooter;
    public TalraRoAdapter(LayoutInflater inflater, ItemActionListener<StickerPackItem> listener) {
        super(inflater);
        itemListener = listener;
    }

    @Override
    public void init(View headerView) {
        this.headerView = headerView;
        // Setting the inherited header entry to a HEADER item is what gives the list a header
        // position.
        header = new ModeExtras(FeedItemType.HEADER);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int itemType) {
        if (StickerPackItem.isTypeId(itemType)) {
            return new StylePackItemHolder(inflater.inflate(R.layout.style_local_packs_item, viewGroup, false));
        }
        return super.createItemViewHolder(inflater, viewGroup, itemType);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder viewHolder = super.createFooterViewHolder(inflater, parent);
        // Only a CommonFooterView footer has its loadable and no-more flags turned off; any other
        // footer is returned as the base class built it.
        if (viewHolder.itemView instanceof CommonFooterView) {
            ((CommonFooterView) viewHolder.itemView).setLoadable(false);
            ((CommonFooterView) viewHolder.itemView).setNoMore(false);
        }
        return viewHolder;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, ValueExtras extras) {
        // The base binding runs first. Only a StylePackItemHolder paired with a StickerPackItem is
        // then filled by bindPack; every other pairing gets the base binding alone.
        super.bindItem(holder, extras);
        if (holder instanceof StylePackItemHolder && extras instanceof StickerPackItem) {
            StickerPackItem item = (StickerPackItem) extras;
            ((StylePackItemHolder) holder).bindPack(item, showFooter, itemListener);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Reuses the single headerView instance that was given to init.
        BindableViewHolder bindableViewHolder = new BindableViewHolder(headerView);
        setFullSpan2(bindableViewHolder);
        return bindableViewHolder;
    }

    public void setShowFooter(boolean show) {
        this.showFooter = show;
    }
}
