/*
 * Grid adapter that shows local images as square Fresco previews of a fixed pixel size and reports
 * taps to a listener. The entry "camera" shows a built-in gallery icon instead of an image. Every
 * other entry is resolved either as a file on external storage or as a sticker file name. setDatas
 * replaces the whole list on the UI thread, and clicks report an index looked up in that current
 * list.
 */
package app.sticker.chooser;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;

import task.UiTask;

import app.config.ConfigLoader;
import app.util.UriUtils;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.facebook.imagepipeline.common.ResizeOptions;

import com.facebook.drawee.controller.AbstractDraweeController;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.AppContext;

public class LocalImageAdapter extends RecyclerView.Adapter<LocalImageAdapter.ImageViewHolder>
{
    /**
     * May be null; dispatchClick then drops taps silently.
     */
    private OnItemClickListener listener;
    /**
     * Edge length in pixels, used both for the cell's layout size and for Fresco's decode resize,
     * so decoded bitmaps match the cell.
     */
    private int size;

    /**
     * Owned by the adapter and only rewritten inside setDatas' UI task; callers' lists are copied
     * in, never kept.
     */
    private List<String> paths = new ArrayList<>();

    LocalImageAdapter(OnItemClickListener listener, int size)
    {
        this.listener = listener;
        this.size = size;
    }

    /**
     * The index is found with indexOf at click time, so a duplicated path reports its first
     * position, e.g. ["a","b","a"] tapping the third cell reports 0.
     */
    private void dispatchClick(String item, View v)
    {
        if (listener != null)
            listener.onItemClick(v, item, paths.indexOf(item));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, final int position)
    {
        final String path = paths.get(position);

        // The "camera" marker gets a static drawable and no image request, but still gets a click
        // listener below.
        if (TextUtils.equals("camera", path))
        {
            holder.preview.setImageResource(R.drawable.gallery);
        }
        else
        {
            // A null entry returns before the click listener is set, so that cell is not reported
            // by dispatchClick.
            if (path == null)
                return;

            Uri uri = UriUtils.isSdcardPath(path) ?  Uri.fromFile(new File(path)) : StickerPackLoader.getStickerFileUri(path);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(size, size))
                    .build();

            // Passing the holder's old controller lets Fresco reuse it when a recycled cell is
            // rebound; animation autoplay follows the config flag.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(ConfigLoader.getInstance().isAlwaysEnabled())
                    .setOldController(holder.preview.getController())
                    .build();

            holder.preview.setController(controller);
        }

        holder.preview.setOnClickListener(v -> dispatchClick(path, v));
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(AppContext.get()).inflate(R.layout.local_image, parent, false);
        ImageViewHolder holder = new ImageViewHolder(v);

        //Set the size of image
        ViewGroup.LayoutParams ivLp = holder.preview.getLayoutParams();
        // Written before the holder is returned, so every cell is size by size pixels regardless
        // of the layout file.
        ivLp.width = size;
        ivLp.height = size;
        return holder;
    }

    @Override
    public int getItemCount()
    {
        return paths.size();
    }

    public void setDatas(final List<String> paths)
    {
        // Clear, addAll and notifyDataSetChanged run together in one UI task, so RecyclerView
        // never sees the list change without a notification; the caller's list is read only when
        // the task runs.
        ThreadUtils.postToUi(new UiTask()
        {
            @Override
            public void run()
            {
                LocalImageAdapter.this.paths.clear();
                LocalImageAdapter.this.paths.addAll(paths);
                notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder
    {
        public SimpleDraweeView preview;

        public ImageViewHolder(View itemView)
        {
            super(itemView);

            preview = itemView.findViewById(R.id.sticker_preview);
        }
    }

    public interface OnItemClickListener
    {
        /**
         * pos is the index in the adapter's current list, as computed by dispatchClick.
         */
        void onItemClick(View v, String path, int pos);
    }
}
