/*
 * Adapter for a flat list of stickers, each keyed by a string that is either an sdcard file path
 * or a sticker id resolved through StickerPackLoader. Each row first shows a placeholder, then
 * loads the image through Fresco, resized to a square of imageSize. Clicks and long clicks pass
 * the key and its index in the list to ClickListener. setDatas only stores the list, so callers
 * must notify the adapter themselves.
 */
package app.selection;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;

import java.io.File;
import java.util.List;

import app.config.ConfigLoader;
import app.ui.DataAdapter;
import app.util.UriUtils;

public class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> implements DataAdapter<String> {

    private final LayoutInflater inflater;
    private final int placeholderRes;
    private final int imageSize;
    private ClickListener clickListener;
    /**
     * Kept by reference from setDatas; null until then, which makes getItemCount return 0.
     */
    private List<String> items;
    private int padding;

    /**
     * imageWidth is used for both the width and the height, so every cell is square.
     */
    StickerAdapter(ClickListener listener, @NonNull LayoutInflater inflater, int placeholderRes, int imageWidth,
                   int imagePadding) {
        this.imageSize = imageWidth;
        this.padding = imagePadding;
        this.inflater = inflater;
        this.placeholderRes = placeholderRes;
        this.clickListener = listener;
    }

    private void notifyClick(String uuid, View view) {
        if (clickListener != null) {
            // indexOf gives the first match, so a duplicated key always reports its first
            // position, and a key no longer in the list reports -1.
            clickListener.onItemClick(view, uuid, items.indexOf(uuid));
        }
    }


    private boolean notifyLongClick(String uuid, View view) {
        if (clickListener != null) {
            clickListener.onItemLongClick(view, uuid, items.indexOf(uuid));
        }
        // Always consumes the long press, even without a listener, so no ordinary click follows
        // it.
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int i) {
        String uuid = items.get(i);
        // Holders are recycled, so the placeholder hides the previous sticker until the new
        // request loads.
        holder.preview.setImageResource(placeholderRes);
        Uri uri;
        // Paths on external storage become file URIs; any other key is treated as a sticker id.
        if (UriUtils.isSdcardPath(uuid)) {
            uri = Uri.fromFile(new File(uuid));
        } else {
            uri = StickerPackLoader.getStickerFileUri(uuid);
        }
        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(imageSize, imageSize))
                .build();
        // Passing the view's current controller lets Fresco reuse it when a holder is rebound.
        // Animations autoplay only when the config flag is on.
        com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setAutoPlayAnimations(ConfigLoader.getInstance().isAlwaysEnabled())
                .setOldController(holder.preview.getController())
                .build();
        holder.preview.setController(controller);

        holder.preview.setOnClickListener(view -> notifyClick(uuid, view));
        holder.preview.setOnLongClickListener(view -> notifyLongClick(uuid, view));
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.local_sticker_image, parent, false);
        StickerViewHolder holder = new StickerViewHolder(view);
        ViewGroup.LayoutParams params = holder.preview.getLayoutParams();
        // Sets the preview to a square of imageSize before the padding is applied inside it.
        params.width = params.height = imageSize;
        holder.preview.setLayoutParams(params);
        holder.preview.setPadding(padding, padding, padding, padding);
        return holder;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void setDatas(List<String> items) {
        // Only the reference is stored; no change notification is sent.
        if (this.items != items) {
            this.items = items;
        }
    }

    public interface ClickListener {

        void onItemClick(View view, String uuid, int position);

        void onItemLongClick(View view, String uuid, int position);
    }
}
