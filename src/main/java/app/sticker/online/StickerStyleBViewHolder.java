/*
 * Binds one sticker thumbnail into a list cell and forwards taps to the adapter's listener,
 * skipping repeated quick taps.
 */
package app.sticker.online;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

import app.ui.item.BaseStickerItem;
import app.util.ImageLoader;
import app.util.ViewUtils;
import sticker.adapter.BaseViewHolder;
import sticker.adapter.StickerBaseAdapter;

/** Style B sticker cell: the sticker image alone; a tap opens the sticker. */
public class StickerStyleBViewHolder extends BaseViewHolder {

    private final SimpleDraweeView previewImage;

    public StickerStyleBViewHolder(View itemView) {
        super(itemView);
        previewImage = itemView.findViewById(R.id.sticker_preview);
    }

    public void bind(BaseStickerItem item, StickerBaseAdapter.ItemListener2 listener) {
        // Resets the image first, so a recycled cell does not keep the previous sticker's picture
        // while the new thumbnail is requested.
        previewImage.setImageResource(R.drawable.sticker_error);
        ImageLoader.loadUrlIntoFresco(previewImage, item.getThumbUrl());
        itemView.setOnClickListener(v -> {
            // A null listener makes taps do nothing.
            if (!ViewUtils.isDebouncedClick(v) && listener != null) {
                listener.onItemClick(v, item);
            }
        });
    }
}
