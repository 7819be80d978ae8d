/*
 * Fills one folder row with the title, the count as text and a Fresco preview loaded from the
 * item's path as a file URI. Clicking the row passes the item's cover string, not its path, to the
 * listener given at bind time.
 */
package app.pick.ui;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import app.util.ImageLoader;

public class FolderViewHolder extends RecyclerView.ViewHolder {

    private final String tag = "FolderViewHolder";
    private final TextView title;
    private final TextView count;
    private final SimpleDraweeView preview;

    public FolderViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        count = itemView.findViewById(com.style.sticker.R.id.count);
        preview = itemView.findViewById(com.style.sticker.R.id.preview);
    }

    public void bind(FolderItem item, FolderAdapter.FolderClickListener listener) {
        title.setText(item.getTitle());
        count.setText(String.valueOf(item.getCount()));
        ImageLoader.setFrescoUri(preview, Uri.fromFile(new File(item.getPath())));
        // The lambda captures this bind's item and listener, so a recycled row reports the item it
        // was last bound to.
        itemView.setOnClickListener(view -> dispatchClick(listener, item, view));
    }

    private static void dispatchClick(FolderAdapter.FolderClickListener listener, FolderItem item, View view) {
        // Clicks are ignored while no listener is set.
        if (listener != null) {
            listener.onFolderClick(item.getCover());
        }
    }
}
