/*
 * Extends the feed adapter so bookmarked stickers can be shown and picked in a multi-select mode.
 * In selection mode a tap toggles the item's id in selectedIds and redraws every row, and each
 * picked item shows its 1-based pick order. Outside selection mode a tap goes to the click
 * listener after a debounce check. Empty-feed placeholders get selectionCallback as their click
 * action, and every other view type falls back to FeedAdapter.
 */
package com.bratelio.sticker.moudle.main.style.bookmark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.item.EmptyFeedItem;
import app.ui.item.BaseStickerItem;
import app.ui.item.OnlineStickerItemBase;

import app.bookmark.ItemViewHolder;

import com.style.sticker.R;
import com.bratelio.sticker.feed.FeedAdapter;

import java.util.ArrayList;
import java.util.List;

import app.feed.ValueExtras;

import app.util.ViewUtils;
import app.util.ImageLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class BookmarkAdapter extends FeedAdapter {
    private boolean selectionMode = false;
    /**
     * Kept in tap order, and an id's index here gives the number on its badge. For example, picks
     * A, B, C show 1, 2, 3; removing A then shows B as 1 and C as 2.
     */
    private List<String> selectedIds = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Click action handed to the empty-feed placeholder holder. It stays null until
     * setSelectionCallback is called.
     */
    private Function0<Unit> selectionCallback;
    public Function0<Unit> selectionChangedCallback;// 选中图片回调

    public interface OnItemClickListener {
        void onItemClick(View view, OnlineStickerItemBase item);
    }

    public BookmarkAdapter(@NonNull LayoutInflater layoutInflater, OnItemClickListener listener) {
        super(layoutInflater);
        this.itemClickListener = listener;
    }

    /**
     * notifyDataSetChanged redraws all rows, not only the tapped one, because removing an id
     * shifts the badge numbers of every later pick.
     */
    private void onItemClick(OnlineStickerItemBase item, View view) {
        if (selectionMode) {
            if (selectedIds.contains(item.getId())) {
                selectedIds.remove(item.getId());
            } else {
                selectedIds.add(item.getId());
            }

            if (selectionChangedCallback != null)
                selectionChangedCallback.invoke();
            notifyDataSetChanged();
        } else if (!ViewUtils.isDebouncedClick(view) && itemClickListener != null) {
            itemClickListener.onItemClick(view, item);
        }
    }

    /**
     * Leaving selection mode clears the picks. Entering it keeps whatever ids are already in the
     * list.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode)
            selectedIds.clear();
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        // Placeholder and sticker view types get layouts specific to this adapter; any other type
        // is built by FeedAdapter.
        if (EmptyFeedItem.matchesHash(viewType))
            return new ItemViewHolder(layoutInflater.inflate(R.layout.view_feed_add_item, parent, false));
        else if (BaseStickerItem.isStickerType(viewType))
            return new BookmarkViewHolder(layoutInflater.inflate(R.layout.activity_bookmark_detail_sticker_image, parent, false));
        return super.createItemViewHolder(layoutInflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, ValueExtras item) {
        if (viewHolder instanceof ItemViewHolder) {
            ((ItemViewHolder) viewHolder).setOnClick(selectionCallback);
        }

        // Badge and background visibility are set for both states on each bind because holders are
        // reused.
        if (viewHolder instanceof BookmarkViewHolder && item instanceof OnlineStickerItemBase) {
            BookmarkViewHolder holder = (BookmarkViewHolder) viewHolder;
            OnlineStickerItemBase itemData = (OnlineStickerItemBase) item;
            ImageLoader.loadUrlIntoFresco(holder.binding.stickerPreview, ((OnlineStickerItemBase) item).getThumbUrl());
            holder.binding.selectBadge.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            boolean selected = selectedIds.contains(itemData.getId());

            holder.binding.selectedNormalBg.setVisibility(selected ? View.GONE : View.VISIBLE);
            holder.binding.selectedBadgeBg.setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.binding.selectNumText.setVisibility(selected ? View.VISIBLE : View.GONE);

            if (selected) {
                holder.binding.selectNumText.setText(String.valueOf(selectedIds.indexOf(itemData.getId()) + 1));
            }

            // The click listener is replaced on every bind so it always refers to the item shown
            // now.
            holder.itemView.setOnClickListener(view -> onItemClick(itemData, view));
        }
        super.bindItem(viewHolder, item);
    }

    /**
     * Returns the live list, not a copy, so callers see later toggles, and any edits they make
     * change the badges.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }
    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionCallback(Function0<Unit> selectionCallback) {
        this.selectionCallback = selectionCallback;
    }
}
