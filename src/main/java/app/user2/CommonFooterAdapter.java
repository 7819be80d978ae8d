/*
 * Sticker adapter whose footer is the common feed footer with loading switched off.
 * createFooterViewHolder inflates the footer, wraps it in a FooterViewHolder bound to the
 * inherited listener, and marks the holder full span through setFullSpan2.
 */
package app.user2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.sticker.R;
import com.bratelio.sticker.feed.CommonFooterView;

import sticker.adapter.StickerBaseAdapter;

public class CommonFooterAdapter extends StickerBaseAdapter {

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View footerView = inflater.inflate(R.layout.feed_common_footer, parent, false);
        com.bratelio.sticker.feed.FooterViewHolder holder = new com.bratelio.sticker.feed.FooterViewHolder(footerView, listener);
        // Loading is disabled only when the inflated root is a CommonFooterView; any other root is
        // used as it is.
        if (footerView instanceof CommonFooterView) {
            ((CommonFooterView) footerView).setLoadable(false);
        }
        setFullSpan2(holder);
        return holder;
    }

    public CommonFooterAdapter(@NonNull LayoutInflater layoutInflater, ItemListener2 listener) {
        super(layoutInflater, listener);
    }
}
