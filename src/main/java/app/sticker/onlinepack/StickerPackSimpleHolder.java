/*
 * Binds a local sticker pack row with its title, an "@"-prefixed publisher, the formatted total
 * size and up to four sticker thumbnails loaded from file paths. Row taps pass a debounce check
 * before they reach the adapter's listener. The thumbnail strip is cleared and rebuilt on each
 * bind, so a recycled holder never keeps images from the pack it showed before.
 */
package app.sticker.onlinepack;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.packdetail.PackDetailAdapter.LocalPackItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

import app.util.UriUtils;
import app.util.ViewUtils;
import app.util.ImageLoader;
import app.util.CollectionUtils;

import app.packadapter.PackBaseAdapter;

import wapack.PackInfo;

public class StickerPackSimpleHolder extends BaseStickerHolder {
    public View rootView;
    private TextView titleView;
    private TextView publisherView;
    private TextView fileSizeView;
    private LinearLayout imageList;

    public StickerPackSimpleHolder(View view) {
        super(view);
        rootView = view;
        titleView = view.findViewById(R.id.sticker_pack_title);
        publisherView = view.findViewById(R.id.sticker_pack_publisher);
        fileSizeView = view.findViewById(R.id.sticker_pack_filesize);
        imageList = view.findViewById(R.id.sticker_packs_list_item_image_list);
    }

    /**
     * Drops the tap when ViewUtils reports it as a debounced repeat click; otherwise it passes the
     * item to onItemClick.
     */
    private static void notifyItemClicked(PackBaseAdapter.ItemActionListener<LocalPackItem> listener, LocalPackItem item, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        listener.onItemClick(item);
    }

    public void bind(LocalPackItem item, final PackBaseAdapter.ItemActionListener<LocalPackItem> listener) {
        PackInfo packInfo = item.getPack();
        Context context = publisherView.getContext();
        publisherView.setText("@" + packInfo.getPublisher());
        fileSizeView.setText(Formatter.formatShortFileSize(context, packInfo.getTotalSize()));
        titleView.setText(packInfo.getName());
        rootView.setOnClickListener(v -> notifyItemClicked(listener, item, v));
        // Clearing first matters because holders are recycled; without it, thumbnails would pile
        // up across binds.
        imageList.removeAllViews();
        // Caps the thumbnails at four: a pack with 10 stickers shows 4, and one with 2 shows 2.
        int stickerSize = Math.min(4, CollectionUtils.sizeOf(packInfo.getStickers()));
        for (int i = 0; i < stickerSize; i++) {
            // Inflating with the strip as parent but not attached produces LinearLayout params,
            // which the cast below relies on.
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) LayoutInflater.from(context)
                    .inflate(R.layout.sticker_pack_list_item_image, imageList, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) simpleDraweeView.getLayoutParams();
            // Only the right margin is replaced, which spaces the thumbnails apart; the other
            // margins keep their layout values.
            params.setMargins(params.leftMargin, params.topMargin,
                    imageList.getContext().getResources().getDimensionPixelSize(R.dimen.common_8), params.bottomMargin);
            simpleDraweeView.setLayoutParams(params);
            // A null sticker entry still gets an empty view added, so the strip keeps that slot.
            if (packInfo.getStickers().get(i) != null) {
                ImageLoader.setFrescoUri(simpleDraweeView, UriUtils.parse("file://" + packInfo.getStickers().get(i).getPath()));
            }
            imageList.addView(simpleDraweeView);
        }
    }
}
