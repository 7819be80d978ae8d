/*
 * setStickerUris turns each URI into an ImageItem holding its string form and redraws the grid.
 * onCreateViewHolder builds a bare ImageView cell in code, the same for every view type, and
 * onBindViewHolder parses the stored string back into a URI for ImageLoader and sets the cell's
 * click listener. Positions index the list directly, with no header or footer rows.
 */
package com.bratelio.sticker.moudle.detail;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.uikit.fragment.ImageItem;

import java.util.ArrayList;
import java.util.List;

import app.util.ImageLoader;
import model.ListItem;

/**
 * The sticker grid of PackDetailsActivity: one square cell per sticker URI. A tap hands the
 * sticker's ImageItem to the listener.
 */
public class StickerAdapter<T extends ListItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Callbacks from the grid to the screen. */
    public interface Listener<T> {
        void onShareGroupClick(int id);

        void onHeaderClick();

        void onItemClick(android.view.View v, T value);

        void onReportClick();

        void onFooterClick();

        void onRatingChanged(int id);
    }

    private final LayoutInflater inflater;
    private final Listener<T> listener;
    /**
     * One entry per sticker, in the order the URIs were given.
     */
    private final List<ImageItem> items = new ArrayList<>();

    public StickerAdapter(LayoutInflater inflater, Listener<T> listener) {
        this.inflater = inflater;
        this.listener = listener;
    }

    public void setStickerUris(List<Uri> uris) {
        // Clearing first means a null list leaves the grid empty.
        items.clear();
        if (uris != null) {
            for (Uri uri : uris) {
                items.add(new ImageItem(uri.toString()));
            }
        }
        // The whole list has been replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView cell = new ImageView(inflater.getContext());
        // Row height is a third of the parent's width, or of the screen width while the parent has
        // no width yet; a 1080 px parent gives 360 px rows.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : parent.getResources().getDisplayMetrics().widthPixels / 3;
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageItem item = items.get(position);
        ImageLoader.loadUriWithPlaceholder((ImageView) holder.itemView, Uri.parse(item.getPath()));
        // The cast to T is unchecked and erased, so the listener receives the ImageItem itself;
        // the listener is set again on each bind, so a recycled cell reports its current item.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, (T) item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
