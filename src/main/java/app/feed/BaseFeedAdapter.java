/*
 * Base for feed adapters on HeaderFooterAdapter; its createHeaderViewHolder returns null, so
 * subclasses that need a header must override it.
 */
package app.feed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.feed.HeaderFooterAdapter;

public abstract class BaseFeedAdapter<T, FD> extends HeaderFooterAdapter<T, FD> {

    public BaseFeedAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

}
