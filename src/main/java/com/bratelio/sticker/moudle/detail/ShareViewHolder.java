/*
 * Shows the share row. bind makes the row visible, inflates its stub area, and gives all five
 * share buttons one shared click handler. The handler sends the tapped button's view id to the
 * listener's onShareGroupClick, so the listener tells the share targets apart by id alone.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;

import app.ui.item.PackSelectItem;

import com.style.sticker.R;

public class ShareViewHolder extends BaseDetailViewHolder {
    public ShareViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final PackSelectItem item, final StickerPreviewAdapter.Listener listener) {
        itemView.setVisibility(View.VISIBLE);

        ViewStub viewStub = itemView.findViewById(R.id.share_area);
        // The stub is removed from its parent after inflating, so the check inflates it only on
        // the first bind of this holder.
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.inflate();
        }

        View.OnClickListener clickListener = v -> {
            onShareClicked(listener, v);
        };
        itemView.findViewById(R.id.wa_share_btn).setOnClickListener(clickListener);
        itemView.findViewById(R.id.ins_story_btn).setOnClickListener(clickListener);
        itemView.findViewById(R.id.ins_btn).setOnClickListener(clickListener);
        itemView.findViewById(R.id.fb_btn).setOnClickListener(clickListener);
        itemView.findViewById(R.id.other_btn).setOnClickListener(clickListener);
    }

    private static void onShareClicked(StickerPreviewAdapter.Listener listener, View v) {
        if (listener == null) {
            return;
        }
        // The id is one of the five button ids wired in bind.
        int id = v.getId();
        listener.onShareGroupClick(id);
    }
}
