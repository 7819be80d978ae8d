/*
 * Lists fonts in a RecyclerView, each row showing its label drawn in its own typeface, and tracks
 * one selected font. A tap makes the row's holder select that item on the adapter that bound it,
 * which rebinds every row, and then forwards the item to the FontSelectListener. Selection is
 * matched by font resource id rather than object identity, so two items sharing a resource are
 * highlighted together.
 */
package com.bratelio.sticker.moudle.maker.obtenia;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.style.sticker.R;

import java.util.List;

import app.AppContext;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final List<FontItem> items;
	private final FontSelectListener listener;
	private final LayoutInflater inflater;
	/**
	 * Null until setSelectedItem is called; no row is highlighted then.
	 */
	private FontItem selectedItem;

	public FontAdapter(List<FontItem> items, LayoutInflater inflater, FontSelectListener l) {
		this.items = items;
		this.listener = l;
		this.inflater = inflater;
	}

	public void setSelectedItem(FontItem selectedItem) {
		this.selectedItem = selectedItem;
		// A full refresh is needed because the previously selected row must also lose its
		// highlight, and its position is not tracked.
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof FontViewHolder) {
			FontViewHolder fontViewHolder = (FontViewHolder) holder;
			fontViewHolder.bind(items.get(position), selectedItem, listener);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Only one view type exists. attachToRoot is false because RecyclerView attaches the row
		// itself.
		return new FontViewHolder(inflater.inflate(R.layout.obtenia_maker_font_item, parent, false));
	}

	public interface FontSelectListener {
		void onFontSelect(FontItem item);
	}

	/**
	 * fontName is kept for callers; bind reads only label and fontRes.
	 */
	public static class FontItem {
		private final int fontRes;
		private final String label;
		private final String fontName;

		public FontItem(String label, String fontName, @FontRes int fontRes) {
			this.label = label;
			this.fontName = fontName;
			this.fontRes = fontRes;
		}

		public String getFontName() {
			return fontName;
		}

		public String getLabel() {
			return label;
		}
	}


	private static class FontViewHolder extends RecyclerView.ViewHolder {

		private final TextView label;

		public FontViewHolder(@NonNull View itemView) {
			super(itemView);
			label = itemView.findViewById(R.id.text_face_btn);
		}

		private void onItemClick(FontItem item, FontSelectListener listener, View v) {
			// Selection is updated before the listener runs, so the listener already sees the new
			// selected item in the adapter.
			RecyclerView.Adapter adapter = getBindingAdapter();
			if (adapter instanceof FontAdapter) {
				((FontAdapter) adapter).setSelectedItem(item);
			}
			if (listener != null) {
				listener.onFontSelect(item);
			}
		}

		public void bind(FontItem fontItem, FontItem selectedItem, FontSelectListener listener) {
			// The typeface is loaded on every bind from the application context.
			Typeface typeface = ResourcesCompat.getFont(AppContext.getContext(), fontItem.fontRes);
			boolean isSelected = selectedItem != null && selectedItem.fontRes == fontItem.fontRes;
			label.setTypeface(typeface);
			label.setText(fontItem.label);
			label.setSelected(isSelected);
			// Rebinding replaces the click listener, so a recycled row always reports the item it
			// currently shows.
			label.setOnClickListener(v -> onItemClick(fontItem, listener, v));
		}
	}
}
