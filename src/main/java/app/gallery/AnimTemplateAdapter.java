/*
 * RecyclerView adapter that shows animated template previews from the app's anim asset folder.
 * Each item is a file name. The holder turns it into an asset URI, loads it into a
 * SimpleDraweeView through a Fresco controller, and passes that full URI to the
 * OnTemplateClickListener on click.
 */
package app.gallery;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

import app.config.ConfigLoader;

import app.util.ViewUtils;

import app.util2.Logger;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.List;

import com.facebook.drawee.controller.AbstractDraweeController;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class AnimTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final AnimTemplateAdapter.OnTemplateClickListener listener;
    private final List<String> items;

    public AnimTemplateAdapter(List<String> items, LayoutInflater inflater, OnTemplateClickListener listener) {
        // The list is kept by reference, so items the caller adds later appear once it notifies
        // the adapter.
        this.items = items;
        this.inflater = inflater;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AnimTemplateViewHolder) {
            ((AnimTemplateViewHolder) holder).bind(items.get(position), listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.anim_template_item, parent, false);
        RecyclerView.ViewHolder holder = new AnimTemplateViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list each time, so the list must not change without a
        // notify.
        return items.size();
    }

    private static class AnimTemplateViewHolder extends RecyclerView.ViewHolder {

        private final SimpleDraweeView preview;
        private final String tag = "AnimTemplateViewHolder";

        public AnimTemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            this.preview = itemView.findViewById(R.id.preview);
        }

        public void bind(String url, OnTemplateClickListener listener) {
            final String previewUrl = "asset:///anim/" + url;
            Logger.d(tag, previewUrl);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(previewUrl)).build();
            // Autoplay follows ConfigLoader's isAlwaysEnabled flag; passing the old controller
            // lets Fresco reuse it when the holder is recycled.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                    .setAutoPlayAnimations(ConfigLoader.getInstance().isAlwaysEnabled())
                    .setOldController(preview.getController())
                    .build();
            preview.setController(controller);
            // The listener is replaced on each bind, so a recycled row reports its current URI.
            itemView.setOnClickListener(view -> handleClick(listener, previewUrl, view));
        }

        private static void handleClick(OnTemplateClickListener listener, String url, View view) {
            // The click is dropped when the listener is null or when ViewUtils.isDebouncedClick
            // flags it.
            if (listener != null && !ViewUtils.isDebouncedClick(view)) {
                listener.onTemplateClick(url);
            }
        }
    }

    public interface OnTemplateClickListener {
        void onTemplateClick(String url);
    }
}
