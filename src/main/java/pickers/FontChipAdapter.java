/*
 * Lists font choices as text chips, each drawn in its own typeface, and reports the tapped chip's
 * font resource to a listener. The selection is held as a font resource id, not a list position:
 * setSelectedIndex stores it and rebinds everything, and each bind compares it with the chip's
 * font to choose the selected look.
 */
package pickers;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.style.sticker.R;

import java.util.List;

public class FontChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnFontSelectedListener {
        void onFontSelected(int fontId);
    }

    /**
     * Pairs a label with the font resource it is drawn in and reported as.
     */
    public static class FontChip {
        private final String name;
        private final int fontRes;

        public FontChip(String name, @FontRes int res) {
            this.name = name;
            this.fontRes = res;
        }
    }

    private final List<FontChip> chips;
    private final OnFontSelectedListener listener;
    private final LayoutInflater inflater;
    /**
     * Holds a font resource id despite its name; it starts at 0 until setSelectedIndex is called.
     */
    private int selectedIndex;

    public FontChipAdapter(List<FontChip> chips, LayoutInflater inflater, OnFontSelectedListener listener) {
        this.chips = chips;
        this.listener = listener;
        this.inflater = inflater;
    }

    /**
     * Expects a font resource id, such as one received by onFontSelected, and rebinds every chip
     * so both the old and the new selection redraw.
     */
    public void setSelectedIndex(int fontRes) {
        this.selectedIndex = fontRes;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FontChipViewHolder) {
            ((FontChipViewHolder) holder).bind(chips.get(position), selectedIndex, listener);
        }
    }

    @Override
    public int getItemCount() {
        return chips.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontChipViewHolder(inflater.inflate(R.layout.font_chip_item, parent, false));
    }

    private static class FontChipViewHolder extends RecyclerView.ViewHolder {
        private final TextView label;

        public FontChipViewHolder(@NonNull View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.text_face_btn);
        }

        public void bind(FontChip chip, int selectedIndex, OnFontSelectedListener listener) {
            Typeface typeface = ResourcesCompat.getFont(app.AppContext.getContext(), chip.fontRes);
            // The selected chip gets black text and the selected state; all others get white text.
            boolean selected = selectedIndex == chip.fontRes;
            label.setTypeface(typeface);
            label.setText(chip.name);
            int color = selected ? R.color.black : R.color.uikit_white;
            label.setTextColor(ContextCompat.getColor(itemView.getContext(), color));
            label.setSelected(selected);
            // The anton font is shown at 11sp and every other font at 14sp.
            label.setTextSize(chip.fontRes == R.font.anton ? 11f : 14f);
            label.setOnClickListener(view -> notifySelection(listener, chip, view));
        }

        /**
         * The view is unused; with a null listener a tap does nothing.
         */
        private static void notifySelection(OnFontSelectedListener listener, FontChip chip, View view) {
            if (listener != null) {
                listener.onFontSelected(chip.fontRes);
            }
        }
    }
}
