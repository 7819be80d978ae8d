/*
 * Binds one sticker pack to a list row: publisher, a sticker-count string, the trimmed name, an
 * animated tag, and a horizontal strip of up to five thumbnails. The constructor looks up each
 * child view once. bindPack fills those views and rebuilds the strip on every bind, calling
 * createStickerView once per slot. Taps on the whole row are debounced before they reach the
 * listener passed to bindPack.
 */
package app.style.pack;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.AppContext;
import app.packadapter.PackBaseAdapter;
import app.sticker.onlinepack.BaseStickerHolder;
import app.ui.item.StickerPackItem;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ViewUtils;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.StickerPack;

public class StylePackItemHolder extends BaseStickerHolder {
    public View rootView;

    private TextView titleView;
    private TextView publisherView;
    private TextView countView;
    private LinearLayout imageListLayout;
    private ImageView animTagView;

    public StylePackItemHolder(View view) {
        super(view);
        rootView = view;
        titleView = view.findViewById(R.id.sticker_pack_title);
        publisherView = view.findViewById(R.id.sticker_pack_publisher);
        countView = view.findViewById(R.id.sticker_count);
        imageListLayout = view.findViewById(R.id.sticker_packs_list_item_image_list);
        animTagView = view.findViewById(R.id.anim_tag);
    }

    /**
     * Builds the image for slot index of the strip. It returns null when the sticker file name
     * contains "brand_preset" or when any step throws, for example an index past the end of the
     * sticker list. With showAdd, stickers shift one slot to the right: for a pack of 7 stickers,
     * slot 0 shows the add drawable and slots 1 to 4 show stickers 0 to 3.
     */
    private SimpleDraweeView createStickerView(Context context, StickerPack pack, boolean showAdd, int index) {
        try {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.pack_style_item_image, imageListLayout, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) simpleDraweeView.getLayoutParams();
            // A weight of 1 on each image makes the strip split its width evenly among however
            // many images are added.
            params.weight = 1;
            simpleDraweeView.setLayoutParams(params);
            Uri uri;
            // When the add button is shown, the first slot holds the add icon.
            int realIndex = showAdd ? index - 1 : index;
            if (showAdd && index == 0) {
                uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                        .path(String.valueOf(R.drawable.ico_list_addsticker)).build();
            } else {
                String name = pack.getStickers().get(realIndex).getImageFileName();
                if (StringUtils.containsAny(name, "brand_preset")) {
                    return null;
                } else {
                    uri = StickerPackLoader.getStickerAssetUri(pack.getIdentifier(), name);
                }
            }
            // The image is loaded at the width and height set in the inflated item layout.
            ImageLoader.setFrescoImageSized(simpleDraweeView, uri, params.width, params.height);
            return simpleDraweeView;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Returns without notifying when ViewUtils reports the click as debounced, so rapid repeat
     * taps reach onItemClick once.
     */
    private static void handleItemClick(@NonNull PackBaseAdapter.ItemActionListener listener, StickerPackItem item, View view) {
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        listener.onItemClick(item);
    }

    public void bindPack(final StickerPackItem item, boolean showAdd,
                         @NonNull PackBaseAdapter.ItemActionListener<StickerPackItem> l) {
        StickerPack pack = item.getValue();
        // An item with no pack keeps whatever the row showed from its previous binding.
        if (pack == null) return;

        Context context = publisherView.getContext();
        publisherView.setText(pack.obtainPublisher());
        countView.setText(AppContext.get().getResources().getString(R.string.style_sticker_count, String.valueOf(
                        pack.getStickers().size())));

        titleView.setText(StringUtils.trimToEmpty(pack.getName()));

        rootView.setOnClickListener(v -> handleItemClick(l, item, v));

        // Holders are recycled, so the old thumbnails are removed before the new ones are added.
        imageListLayout.removeAllViews();
        SimpleDraweeView simpleDraweeView;
        // Slots are capped at five, and the add slot counts toward the cap: 3 stickers with
        // showAdd give 4 slots, and 10 stickers without it give 5. Null results are skipped, so
        // the strip can hold fewer images than slots.
        int count = Math.min(5, pack.getStickers().size() + (showAdd ? 1 : 0));
        for (int i = 0; i < count; i++) {
            simpleDraweeView = createStickerView(context, pack, showAdd, i);
            if (simpleDraweeView != null) {
                imageListLayout.addView(simpleDraweeView);
            }
        }
        animTagView.setVisibility(pack.isAnimatedStickerPack() ? View.VISIBLE : View.GONE);
    }
}
