package com.bratelio.sticker.feed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Plain holder for feed rows (headers, wrapped views); Listener is the feed's load-more callback. */
public class BindableViewHolder extends RecyclerView.ViewHolder {

    /** Callbacks of a feed's footer: load the next page, or a footer action (see CommonFooterView.ACTION_*). */
    public interface Listener {
        void onLoadMore();

        void onAction(int action);
    }

    public BindableViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
