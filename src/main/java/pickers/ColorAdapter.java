/*
 * Shows colour swatches for picking a text colour and reports taps to a single listener. setItems
 * fills the list, onCreateViewHolder picks one of two item layouts by the style fixed at
 * construction, and onBindViewHolder paints each swatch as a left-to-right gradient or a single
 * solid colour.
 */
package pickers;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.sticker.R;

import app.AppContext;
import sticker.style.ColorSpec;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    static class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView swatch;

        ColorViewHolder(View view) {
            super(view);
            swatch = view.findViewById(R.id.color_view);
        }
    }

    public enum ColorItemStyle {
        NORMAL,
        ANIM
    }

    private List<ColorSpec> items;
    private OnColorSelectedListener listener;
    /**
     * Set in the constructor and read in onCreateViewHolder: NORMAL uses the text colour item
     * layout, ANIM the animation maker one.
     */
    private ColorItemStyle itemStyle = ColorItemStyle.NORMAL;

    public interface OnColorSelectedListener {
        void onColorSelected(ColorSpec spec, int position);
    }

    public ColorAdapter(ColorItemStyle style) {
        this.itemStyle = style;
        this.items = new ArrayList<>();
    }

    private void onItemClicked(ColorSpec spec, int position, View view) {
        // Taps are dropped until a listener is set.
        if (listener == null) return;

        listener.onColorSelected(spec, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        ColorSpec spec = items.get(position);

        // A spec with several colours becomes a horizontal gradient through them in order;
        // otherwise only the first colour is shown.
        if (spec.hasMultipleColors()) {
            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, spec.getColors());
            holder.swatch.setImageDrawable(background);
        } else {
            ColorDrawable background = new ColorDrawable();
            background.setColor(spec.firstColor());
            holder.swatch.setImageDrawable(background);
        }

        // The position passed on is the one captured when this item was bound.
        holder.swatch.setOnClickListener(view -> {
            this.onItemClicked(spec, position, view);
        });
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = AppContext.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId = (itemStyle == ColorItemStyle.NORMAL) ? R.layout.pe_text_color_item : R.layout.anim_maker_text_color_item;
        View view = inflater.inflate(layoutId, parent, false);
        return new ColorViewHolder(view);
    }

    /**
     * Replaces the contents in place; the adapter keeps its own list object rather than the one
     * passed in.
     */
    public void setItems(List<ColorSpec> newItems) {
        items.clear();
        items.addAll(newItems);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
