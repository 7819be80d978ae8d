/*
 * Shows a small sticker's thumbnail and passes a click on the whole row to the listener's
 * onItemAction with that sticker.
 */
package sticker.adapter;

import android.view.View;

import app.ui.item.OnlineStickerSmallItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

import app.util.ImageLoader;

public class StickerTemplateViewHolder<T extends OnlineStickerSmallItem> extends BaseViewHolder {

    private final SimpleDraweeView preview;

    public StickerTemplateViewHolder(View view) {
        super(view);
        preview = view.findViewById(R.id.preview);
    }

    public void bind(OnlineStickerSmallItem sticker, StickerBaseAdapter.ItemListener2<T> itemListener) {
        ImageLoader.loadUrlIntoFresco(preview, sticker.getThumbUrl());
        // The click listener is set on each bind, so a reused holder reports the sticker it
        // currently shows.
        itemView.setOnClickListener(v -> onPreviewClick(itemListener, sticker, v));
    }

    private static void onPreviewClick(StickerBaseAdapter.ItemListener2 itemListener, OnlineStickerSmallItem sticker, View v) {
        // A null listener makes clicks do nothing.
        if (itemListener != null) {
            itemListener.onItemAction(v, sticker);
        }

    }
}
