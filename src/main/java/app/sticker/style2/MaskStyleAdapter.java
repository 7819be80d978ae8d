/*
 * A RecyclerView adapter that offers a fixed set of mask drawables as square, selectable preview
 * cells. Without a source bitmap each cell shows the mask drawable itself. After setSourceBitmap,
 * each cell shows that bitmap cut by its mask, with the mask outline drawn by a second view above
 * it. The adapter keeps the selected index itself. A click updates that index, marks the cell, and
 * reports the mask resource id and position to the listener.
 */
package app.sticker.style2;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskForegroundImageView;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskImageView;

import java.util.ArrayList;
import java.util.List;

public class MaskStyleAdapter extends RecyclerView.Adapter<MaskStyleAdapter.MaskViewHolder> {

    /**
     * Order here fixes each mask's adapter position. The same position is passed to the listener
     * and used by getSelectedMaskRes.
     */
    private static int[] maskResIds = new int[]{
            R.drawable.sticker_filled_1,
            R.drawable.sticker_filled_2,
            R.drawable.sticker_filled_3,
            R.drawable.sticker_filled_4,
            R.drawable.sticker_filled_5,
            R.drawable.sticker_filled_6,
            R.drawable.sticker_filled_7,
            R.drawable.sticker_filled_8,
            R.drawable.sticker_filled_9,
            R.drawable.sticker_filled_10,
            R.drawable.sticker_filled_11,
            R.drawable.sticker_filled_12,
            R.drawable.sticker_filled_13,
            R.drawable.sticker_filled_14,
            R.drawable.sticker_filled_15,
            R.drawable.sticker_filled_16,
            R.drawable.sticker_filled_17,
            R.drawable.sticker_filled_18,
    };
    /**
     * Filled from maskResIds by the instance initializer below, so it holds 18 entries and no
     * method adds to or removes from it afterwards.
     */
    private List<Integer> items = new ArrayList<>();
    /**
     * Starts at 0, so before any click the first mask counts as selected and getSelectedMaskRes
     * returns R.drawable.sticker_filled_1.
     */
    private int selectedPosition = 0;
    /**
     * Null until setSourceBitmap is called. Its nullness picks between the masked-bitmap and
     * plain-drawable branches in onBindViewHolder.
     */
    private Bitmap sourceBitmap;

    {
        for (int resId : maskResIds) {
            items.add(resId);
        }
    }

    @NonNull
    @Override
    public MaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_mask_layout, parent, false);

        MaskViewHolder maskViewHolder = new MaskViewHolder(view);

        // Container, preview and overlay are all forced to the same square size from common_100,
        // whatever sizes the inflated layout declares.
        int size = parent.getResources().getDimensionPixelSize(R.dimen.common_100);
        maskViewHolder.container.getLayoutParams().width = size;
        maskViewHolder.container.getLayoutParams().height = size;

        maskViewHolder.preview.getLayoutParams().width = size;
        maskViewHolder.preview.getLayoutParams().height = size;

        maskViewHolder.maskPreview.getLayoutParams().width = size;
        maskViewHolder.maskPreview.getLayoutParams().height = size;

        return maskViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MaskViewHolder holder, int position) {
        // The lambda captures the position passed to this bind. Because items never change, that
        // position keeps pointing at the same mask.
        holder.preview.setOnClickListener(v -> {
            onItemClicked(position, holder, v);
        });

        // Both branches are needed because holders are recycled. Without the INVISIBLE case, a
        // cell reused from the selected position would keep showing the flag.
        if (selectedPosition == position) {
            holder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            holder.selectedFlag.setVisibility(View.INVISIBLE);
        }

        // Any exception from the mask views is caught and dropped. The cell then keeps whatever
        // image it showed from its previous binding.
        try {
            if (sourceBitmap != null) {
                holder.preview.setMaskedBitmap(sourceBitmap, items.get(position));
                holder.maskPreview.setMaskRes(items.get(position));
            } else {
                holder.preview.setImageResource(items.get(position));
                holder.maskPreview.setMaskRes(items.get(position));
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private OnMaskSelectListener listener;

    /**
     * Only the clicked holder's flag is set here and no notify call is made. Other cells reflect
     * the new selectedPosition only when they are next bound.
     */
    private void onItemClicked(int position, MaskViewHolder holder, View view) {
        selectedPosition = position;
        holder.selectedFlag.setVisibility(View.VISIBLE);

        if (listener != null) {
            listener.onMaskSelected(items.get(position), position);
        }
    }

    /**
     * notifyDataSetChanged rebinds every visible cell, so all previews switch between masked and
     * plain rendering together.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        notifyDataSetChanged();
    }

    /**
     * Example: after the third cell (position 2) is clicked, this returns
     * R.drawable.sticker_filled_3.
     */
    public int getSelectedMaskRes() {
        return items.get(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Holds a single listener, and a new call replaces the old one. Passing null stops callbacks,
     * because onItemClicked checks for null.
     */
    public void setOnMaskSelectListener(OnMaskSelectListener listener) {
        this.listener = listener;
    }

    public interface OnMaskSelectListener {
        void onMaskSelected(int maskResId, int position);
    }

    static class MaskViewHolder extends RecyclerView.ViewHolder {

        View container;
        View selectedFlag;
        MaskImageView preview;
        MaskForegroundImageView maskPreview;

        public MaskViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.preview_container);
            selectedFlag = itemView.findViewById(R.id.selected_flag);
            preview = itemView.findViewById(R.id.preview);
            maskPreview = itemView.findViewById(R.id.mask_preview_bg_mask);

        }
    }
}
