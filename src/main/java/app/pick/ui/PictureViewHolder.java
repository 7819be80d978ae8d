/*
 * Draws one picture cell: the image, a round badge with its selection number, a multi-select box
 * and a dimming overlay. bind does a full draw and then calls bindDetails. ImagePickerAdapter also
 * calls bindDetails on its own for payload updates, refreshing only the badge and the click
 * handler.
 */
package app.pick.ui;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

import java.io.File;
import java.util.Map;

import app.util.ImageLoader;
import app.util.ViewUtils;
import app.drawable.AvatarDrawableProvider;

public class PictureViewHolder extends RecyclerView.ViewHolder {

    private final String tag = "PictureViewHolder";

    private final SimpleDraweeView preview;
    private final SimpleDraweeView multiNum;
    private final FrameLayout multiBox;
    private final FrameLayout hideBox;
    /**
     * Set by the adapter before bind. Only bind reads it, so a payload-only rebind leaves the
     * overlay as it was.
     */
    private boolean showHide = false;

    public PictureViewHolder(@NonNull View itemView) {
        super(itemView);
        preview = itemView.findViewById(R.id.preview);
        multiNum = itemView.findViewById(R.id.multi_num);
        multiBox = itemView.findViewById(R.id.multi_box);
        hideBox = itemView.findViewById(R.id.is_hide);
    }

    private static void dispatchClick(ImagePickerAdapter.ImagePickerListener listener, boolean multiSelect, int position, Integer selectedNumber, File file, View view) {
        // Debounced clicks are dropped. In multi-select, the row asks to be selected if it had no
        // number at bind time, and to be deselected otherwise. Outside multi-select, the file's
        // absolute path is reported as picked.
        if (listener != null && !ViewUtils.isDebouncedClick(view)) {
            if (multiSelect) {
                listener.onSelectChanged(position, selectedNumber == null);
            } else {
                listener.onPicked(file.getAbsolutePath());
            }
        }
    }

    public void bind(PictureItem item, boolean multiSelect, Map<Integer, Integer> selectedOrder, int position, ImagePickerAdapter.ImagePickerListener listener) {
        hideBox.setVisibility(showHide ? View.VISIBLE : View.GONE);
        multiBox.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        File file = (File) item.getContent();
        ImageLoader.setFrescoUri(preview, Uri.fromFile(file));
        bindDetails(item, multiSelect, selectedOrder, position, listener);
    }

    public void bindDetails(PictureItem item, boolean multiSelect, Map<Integer, Integer> selectedOrder, int position, ImagePickerAdapter.ImagePickerListener listener) {
        // The map is keyed by adapter position, so position must be the adapter position, not a
        // list index.
        Integer selectedNumber = selectedOrder.get(position);
        // An unselected cell gets an empty grey badge, while a selected one shows its number on
        // the accent colour in bold text sized by common_14.
        AvatarDrawableProvider drawableProvider = AvatarDrawableProvider.builder().beginConfig().fontSize(ViewUtils.getDimensionSize(R.dimen.common_14)).bold().endConfig()
                .buildRound(selectedNumber != null ? selectedNumber.toString() : "", ContextCompat.getColor(itemView.getContext(), selectedNumber != null ? R.color.colorAccent : R.color.grey));
        multiNum.setImageDrawable(drawableProvider);
        File file = (File) item.getContent();
        itemView.setOnClickListener(view -> dispatchClick(listener, multiSelect, position, selectedNumber, file, view));
    }

    public void setShowHide(Boolean b) {
        showHide = b;
    }
}
