/*
 * Shows one online sticker in the picker grid: bind collapses or restores the row, loads the large
 * thumbnail, and routes taps to the listener's onStickerPicked.
 */
package app.pick.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.util.ImageLoader;
import app.util.ViewUtils;

public class StickerPreviewHolder extends RecyclerView.ViewHolder {
    private final SimpleDraweeView preview;

    public StickerPreviewHolder(@NonNull View itemView) {
        super(itemView);
        preview = itemView.findViewById(R.id.preview);
    }


    /**
     * The row is sized before the image load starts, and the click handler is replaced on every
     * bind, so a recycled view reports its current sticker.
     */
    public void bind(final OnlineSticker sticker, boolean hidden, ImagePickerAdapter.ImagePickerListener listener) {
        doHide(hidden);
        ImageLoader.loadUrlIntoFresco(preview, sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE));
        preview.setOnClickListener(v -> dispatchClick(listener, sticker, v));
    }

    /**
     * A null listener or a tap inside the debounce window does nothing.
     */
    private static void dispatchClick(ImagePickerAdapter.ImagePickerListener listener, final OnlineSticker sticker, View v) {
        if (listener != null && !ViewUtils.isDebouncedClick(v)) {
            listener.onStickerPicked(sticker);
        }
    }

    /**
     * Hidden rows get zero width and height as well as GONE, so they take no grid space; visible
     * rows go back to full width and wrapping height.
     */
    private void doHide(boolean hidden) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (hidden) {
            params.height = 0;
            params.width = 0;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        itemView.setLayoutParams(params);
        itemView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
