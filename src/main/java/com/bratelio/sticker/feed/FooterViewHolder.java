package com.bratelio.sticker.feed;

import android.view.View;

import androidx.annotation.NonNull;

/** Holder of a feed's footer row: passes the footer state and listener to its CommonFooterView. */
public class FooterViewHolder extends BindableViewHolder {

    public FooterViewHolder(@NonNull View itemView, BindableViewHolder.Listener listener) {
        super(itemView);
        if (itemView instanceof CommonFooterView) {
            ((CommonFooterView) itemView).setListener(listener);
        }
    }

    public void bind(int state, BindableViewHolder.Listener listener) {
        if (itemView instanceof CommonFooterView) {
            CommonFooterView footer = (CommonFooterView) itemView;
            footer.setListener(listener);
            footer.setState(state);
        }
    }
}
