/*
 * Shows a label item's image in the preview view and forwards row clicks to a listener. bind turns
 * the label text into a URI, taking one of two parsing routes depending on its prefix, and passes
 * it to Fresco. Clicks pass a debounce check before they reach the listener.
 */
package sticker.ui;

import android.net.Uri;
import android.view.View;

import app.ui.item.LabelItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

import sticker.adapter.BaseViewHolder;
import sticker.adapter.StickerBaseAdapter.ItemListener2;

import app.util.ImageLoader;
import app.util.UriUtils;
import app.util.ViewUtils;

public class ThumbnailHolder<T extends LabelItem> extends BaseViewHolder {

    private final SimpleDraweeView previewView;

    public ThumbnailHolder(View view) {
        super(view);

        previewView = view.findViewById(R.id.preview);
    }

    public void bind(final LabelItem item, final ItemListener2 listener) {
        Uri uri;
        // Labels beginning with "res" go through parseUri and all others go through toUri. A null
        // label would throw here before any image is set.
        if (item.getLabel().startsWith("res")) {
            uri = UriUtils.parseUri(item.getLabel());
        } else {
            uri = UriUtils.toUri(item.getLabel());
        }

        ImageLoader.setFrescoUri(previewView, uri);

        itemView.setOnClickListener(v -> dispatchClick(listener, item, v));
    }

    private static void dispatchClick(ItemListener2 itemListener, LabelItem item, View v) {
        // 防抖动
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }

        if (itemListener != null) {
            itemListener.onItemClick(v, item);
        }
    }
}
