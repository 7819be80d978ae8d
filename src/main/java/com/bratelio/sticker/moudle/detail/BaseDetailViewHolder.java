/*
 * Base for pack-detail rows, each filling its item view from a PackSelectItem and the adapter
 * listener.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;

import app.ui.item.BaseItemHolder;
import app.ui.item.PackSelectItem;

public abstract class BaseDetailViewHolder extends BaseItemHolder {
    public BaseDetailViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(PackSelectItem item, StickerPreviewAdapter.Listener listener);
}
