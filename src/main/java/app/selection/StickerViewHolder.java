/*
 * Holds a sticker's preview image and the cover view drawn over it to mark selection, both looked
 * up once when the holder is created.
 */
package app.selection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

public class StickerViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView preview;
    public View cover;

    StickerViewHolder(View itemView) {
        super(itemView);
        preview = itemView.findViewById(R.id.sticker_preview);
        cover = itemView.findViewById(R.id.block_cover);
    }
}
