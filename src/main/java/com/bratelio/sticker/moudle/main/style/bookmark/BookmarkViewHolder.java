/*
 * Holds one bookmark sticker cell and builds its view binding once, so BookmarkAdapter can reach
 * the preview, badge and selection views.
 */
package com.bratelio.sticker.moudle.main.style.bookmark;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.GarroBexItemBinding;

public class BookmarkViewHolder extends RecyclerView.ViewHolder {
    public GarroBexItemBinding binding;
    BookmarkViewHolder(View itemView) {
        super(itemView);
        binding = GarroBexItemBinding.bind(itemView);
    }
}
