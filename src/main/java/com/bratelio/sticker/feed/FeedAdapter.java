package com.bratelio.sticker.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

import com.style.sticker.R;

import app.feed.ModeExtras;
import app.feed.ValueExtras;

/**
 * Feed list adapter: items are ValueExtras whose code is their view type; the footer is a
 * CommonFooterView row whose state (ModeExtras mode) is set with setFooterState:
 * 0 none, 1 more to load, 2 loading, 3 failed, 4 no more, 5 empty.
 */
public abstract class FeedAdapter extends HeaderFooterAdapter<ValueExtras, ValueExtras> {

    protected BindableViewHolder.Listener listener;
    private boolean footerLoadable = true;

    public FeedAdapter(LayoutInflater inflater) {
        super(inflater);
        footer = new ModeExtras(FOOTER_VIEW_TYPE);
    }

    /** Called with the whole item list after items are appended, for per-item state (e.g. red dots). */
    @SuppressWarnings("rawtypes")
    public void updateItems(List items) {
    }

    @Override
    public void appendItems(Collection<? extends ValueExtras> list) {
        super.appendItems(list);
        updateItems(items);
    }

    public void setListener(BindableViewHolder.Listener listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemType(ValueExtras item) {
        return item.getCode();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new BindableViewHolder(new View(parent.getContext()));
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.feed_common_footer, parent, false);
        FooterViewHolder holder = new FooterViewHolder(view, listener);
        setFullSpan2(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return onCreateViewHolder(inflater, parent, viewType);
    }

    /** Holder for an item type no subclass handles: an empty row. */
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new BindableViewHolder(new View(parent.getContext()));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, ValueExtras item) {
    }

    @Override
    protected void bindFooter(RecyclerView.ViewHolder holder, ValueExtras footer) {
        if (holder.itemView instanceof CommonFooterView) {
            ((CommonFooterView) holder.itemView).setLoadable(footerLoadable);
        }
        if (holder instanceof FooterViewHolder && footer instanceof ModeExtras) {
            ((FooterViewHolder) holder).bind(((ModeExtras) footer).getMode(), listener);
        }
    }

    /** Whether footer state 1 loads the next page by itself (true) or first shows "load more" (false). */
    public void setFooterHasMore(boolean loadable) {
        footerLoadable = loadable;
    }

    public int getFooterState() {
        return footer instanceof ModeExtras ? ((ModeExtras) footer).getMode() : 0;
    }

    /** Sets the footer state (see the class comment) and redraws the footer row. */
    public void setFooterState(int state) {
        setFooterStateAndRefresh(state, true);
    }

    public void setFooterStateAndRefresh(int state, boolean refresh) {
        if (!(footer instanceof ModeExtras)) {
            return;
        }
        ((ModeExtras) footer).setMode(state);
        if (refresh) {
            if (attached != null && attached.isComputingLayout()) attached.post(() -> notifyItemChanged(getItemCount() - 1)); else notifyItemChanged(getItemCount() - 1);
        }
    }

    /** notifyDataSetChanged, posted when the list is in a layout pass (where notifying throws). */
    public void notifyDataChangedSafely() {
        RecyclerView view = attached;
        if (view != null && view.isComputingLayout()) {
            view.post(this::notifyDataSetChanged);
        } else {
            notifyDataSetChanged();
        }
    }

    private RecyclerView attached;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attached = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        attached = null;
    }
}
