package com.bratelio.sticker.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter with an optional header row (when {@code header} is set), the items, and an
 * optional footer row (when {@code footer} is set). T is the item type, FD the type of the
 * header/footer values.
 */
public abstract class HeaderFooterAdapter<T, FD> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int HEADER_VIEW_TYPE = Integer.MIN_VALUE + 1;
    public static final int FOOTER_VIEW_TYPE = Integer.MIN_VALUE + 2;

    protected final LayoutInflater inflater;
    protected final List<T> items = new ArrayList<>();
    protected FD header;
    protected FD footer;

    public HeaderFooterAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** The view type of an item row. */
    protected abstract int getItemType(T item);

    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected abstract void bindItem(RecyclerView.ViewHolder holder, T item);

    protected void bindHeader(RecyclerView.ViewHolder holder, FD header) {
    }

    protected void bindFooter(RecyclerView.ViewHolder holder, FD footer) {
    }

    public int getHeaderCount() {
        return header != null ? 1 : 0;
    }

    public boolean isHeader(int position) {
        return header != null && position == 0;
    }

    public boolean isFooter(int position) {
        return footer != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + items.size() + (footer != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return HEADER_VIEW_TYPE;
        }
        if (isFooter(position)) {
            return FOOTER_VIEW_TYPE;
        }
        return getItemType(items.get(position - getHeaderCount()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
            return createHeaderViewHolder(inflater, parent);
        }
        if (viewType == FOOTER_VIEW_TYPE) {
            return createFooterViewHolder(inflater, parent);
        }
        return createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            bindHeader(holder, header);
        } else if (isFooter(position)) {
            bindFooter(holder, footer);
        } else {
            bindItem(holder, items.get(position - getHeaderCount()));
        }
    }

    /** The live item list (header and footer not included). */
    public List<T> getItems() {
        return items;
    }

    /** Same live list as {@link #getItems()}. */
    public List<T> getItems2() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** Adapter position of the item, or -1. */
    public int getPosition(T item) {
        int index = items.indexOf(item);
        return index < 0 ? -1 : index + getHeaderCount();
    }

    /** Adds at the end and notifies the inserted range. */
    public void appendItems(Collection<? extends T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = getHeaderCount() + items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** Adds at the end without notifying. */
    public void addItems(Collection<? extends T> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    /** Inserts at the item index without notifying; true when the list changed. */
    public boolean addItems(int index, Collection<? extends T> list) {
        return list != null && items.addAll(Math.max(0, Math.min(index, items.size())), list);
    }

    /** Redraws the whole list after its callers have added {@code list} at the end. */
    public void addItemsAndRefresh(Collection<? extends T> list) {
        notifyDataSetChanged();
    }

    /** Replaces all items and redraws. */
    public void setItems(Collection<? extends T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void insertItem(int index, T item) {
        index = Math.max(0, Math.min(index, items.size()));
        items.add(index, item);
        notifyItemInserted(index + getHeaderCount());
    }

    public void removeItem(T item) {
        int position = getPosition(item);
        if (position >= 0) {
            items.remove(position - getHeaderCount());
            notifyItemRemoved(position);
        }
    }

    public void removeItems(Collection<? extends T> list) {
        if (list != null && items.removeAll(list)) {
            notifyDataSetChanged();
        }
    }

    public void refreshItem(T item) {
        int position = getPosition(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Makes a row span every column of a staggered grid (the holder's params are set now if they exist). */
    public void setFullSpan(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams slp;
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            slp = (StaggeredGridLayoutManager.LayoutParams) lp;
        } else if (lp != null) {
            slp = new StaggeredGridLayoutManager.LayoutParams(lp);
        } else {
            slp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        slp.setFullSpan(true);
        view.setLayoutParams(slp);
    }

    public void setFullSpan2(RecyclerView.ViewHolder holder) {
        setFullSpan(holder);
    }
}
