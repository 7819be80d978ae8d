/*
 * Holds the preview image view for a large online sticker row. bind loads the item's thumbnail URL
 * through Fresco and routes clicks on the whole row to the listener, ignoring them when no
 * listener was given.
 */
package sticker.ui;

import android.view.View;

import app.ui.item.OnlineStickerLargeItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

import sticker.adapter.BaseViewHolder;
import sticker.adapter.StickerBaseAdapter.ItemListener2;

import app.util.ImageLoader;

public class StickerItemHolder<T extends OnlineStickerLargeItem> extends BaseViewHolder {

    private final SimpleDraweeView previewView;

    public StickerItemHolder(View view) {
        super(view);

        previewView = view.findViewById(R.id.preview);
    }

    public void bind(final OnlineStickerLargeItem item, final ItemListener2<T> listener) {
        ImageLoader.loadUrlIntoFresco(previewView, item.getThumbUrl());
        // Setting the listener on each bind replaces the one left by the row's previous item, so
        // clicks report the item that was bound last.
        itemView.setOnClickListener(v -> dispatchClick(listener, item, v));
    }

    private static void dispatchClick(ItemListener2 itemListener, OnlineStickerLargeItem item, View v) {
        if (itemListener != null) {
            itemListener.onItemClick(v, item);
        }
    }
}
