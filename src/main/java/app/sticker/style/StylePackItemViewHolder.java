/*
 * Binds one online sticker pack row: a red dot driven by the item's position, padding chosen by
 * the UI style, and then either a view supplied by a renderer or the default layout of publisher,
 * count, title and up to five thumbnails. setUiStyle must run before bind whenever the style is
 * nonzero, since it creates the renderer that bind calls. Clicks on the row or on the renderer's
 * view notify the listener and then mark the pack as viewed. The share and add buttons send
 * operate codes 4 and 1. Marking a pack as viewed records its id, zeroes its position and
 * refreshes the wrapper adapter.
 */
package app.sticker.style;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppContext;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineStickerPack.ThumbSize;

import sticker.adapter.StickerWrapperAdapter;
import factory.PackRendererFactory;
import sticker.helper.PgcHelper;
import app.sticker.onlinepack.BaseStickerHolder;
import app.ui.item.OnlineStickerPackItem;
import app.util2.Logger;
import app.packadapter.PackBaseAdapter;
import sticker.reddot.RedDotRecorder;
import renderer.PackRenderer;
import app.util.CollectionUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ViewUtils;

public class StylePackItemViewHolder extends BaseStickerHolder {

    private TextView titleView;
    private TextView publisherView;
    private TextView countView;
    private LinearLayout thumbsLayout;
    private View shareButton;
    private View addButton;
    private ImageView animTagView;
    /**
     * Assigned only in setUiStyle; bind uses it whenever uiStyle is nonzero.
     */
    private PackRenderer promoProvider;
    /**
     * 104 removes the content padding; 0 skips the renderer path entirely.
     */
    private int uiStyle;
    private final FrameLayout contentView;
    private final View redDotView;

    public View itemRoot;

    public StylePackItemViewHolder(View itemView) {
        super(itemView);
        itemRoot = itemView;
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        countView = itemView.findViewById(R.id.sticker_count);
        thumbsLayout = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        shareButton = itemView.findViewById(R.id.share_btn);
        addButton = itemView.findViewById(R.id.add_btn);
        animTagView = itemView.findViewById(R.id.anim_tag);
        contentView = itemView.findViewById(R.id.content_view);
        redDotView = itemView.findViewById(R.id.red_dot);
    }

    /**
     * Handles clicks on the renderer's own view; a debounced click is dropped before either the
     * listener or the viewed marking runs.
     */
    private void onExtraViewClick(PackBaseAdapter.ItemActionListener listener,
                                  OnlineStickerPackItem packItem, View view) {
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        listener.onItemClick(packItem);
        markPackViewed(packItem);
    }

    /**
     * The listener is notified before markPackViewed, so it still sees the item's original
     * position.
     */
    private void onItemClick(PackBaseAdapter.ItemActionListener listener, OnlineStickerPackItem packItem, View view) {
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        listener.onItemClick(packItem);
        markPackViewed(packItem);
    }

    /**
     * Sends operate code 4; it is static because it touches no holder state.
     */
    private static void onShareClick(PackBaseAdapter.ItemActionListener listener, OnlineStickerPackItem packItem, View view) {
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        listener.onItemOperate(4, packItem);
    }

    /**
     * Sends operate code 1.
     */
    private static void onAddClick(PackBaseAdapter.ItemActionListener listener, OnlineStickerPackItem packItem, View view) {
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        listener.onItemOperate(1, packItem);
    }

    // Records the opened pack and clears its red dot.
    private void markPackViewed(OnlineStickerPackItem packItem) {
        // Position 0 already means viewed, since bind hides the red dot for it, so there is
        // nothing to record.
        if (packItem.getPosition() == 0) {
            return;
        }

        OnlineStickerPack stickerPack = packItem.getPack();
        // The pack is recorded only when the row is bound through a StickerWrapperAdapter whose
        // limit is 0; in any other case the click changes nothing here.
        if (getBindingAdapter() instanceof StickerWrapperAdapter) {
            StickerWrapperAdapter adapter = (StickerWrapperAdapter) getBindingAdapter();
            if (adapter.getLimit() == 0) {
                String stickerPackId = stickerPack.getIdentifier();
                RedDotRecorder.INSTANCE.recordPackId(stickerPackId);
                // Zeroing the position makes the next bind hide the red dot, and the adapter is
                // then asked to refresh.
                packItem.setPosition(0);
                adapter.refresh();
            }
        }
    }

    public void bind(OnlineStickerPackItem packItem,
                     PackBaseAdapter.ItemActionListener<OnlineStickerPackItem> listener,
                     boolean editMode) {
        OnlineStickerPack stickerPack = packItem.getPack();
        // An item with no pack returns before anything changes, so the views and listeners stay as
        // the previous bind left them.
        if (stickerPack == null) {
            return;
        }

        int rank = packItem.getPosition();
        // Any nonzero position shows the dot; for example, position 3 shows it and 0 hides it.
        redDotView.setVisibility(rank == 0 ? View.GONE : View.VISIBLE);

        // Style 104 uses no padding; every other style, including 0, uses 10, 10, 15 and 10 dp for
        // left, top, right and bottom.
        if (uiStyle == 104) {
            contentView.setPadding(0, 0, 0, 0);
        } else {
            contentView.setPadding(IoUtils.dpToPx(10.0F), IoUtils.dpToPx(10.0F), IoUtils.dpToPx(15.0F), IoUtils.dpToPx(10.0F));
        }

        boolean handled = false;
        // Style 0 never reaches the renderer; any other style relies on setUiStyle having run
        // first.
        if (uiStyle != 0) {
            View promoView = promoProvider.createView(itemView.getContext());
            // When the renderer supplies no view of its own, it binds straight into contentView.
            View targetView = promoView == null ? contentView : promoView;
            handled = promoProvider.bind(targetView, packItem, listener);
            if (promoView != null) {
                promoView.setOnClickListener(view ->
                        onExtraViewClick(listener, packItem, view));
            }
            // Once rendered, a view of the renderer's own replaces contentView's children, and the
            // default layout below is skipped.
            if (handled && promoView != null) {
                contentView.removeAllViews();
                contentView.addView(promoView);
            }
        }

        // handled is false for style 0 or when the renderer declines to bind, and the default
        // layout then fills the row.
        if (handled) {
            return;
        }

        Context context = publisherView.getContext();
        publisherView.setText(stickerPack.getAuthorInfo().getName());
        PgcHelper.INSTANCE.setVUserFlag(
                publisherView, stickerPack.getAuthorInfo().isArtist()
        );
        // The count shown is the number of medium thumbnails.
        countView.setText(AppContext.get().getResources().getString(R.string.style_sticker_count,
                String.valueOf(CollectionUtils.sizeOf(stickerPack.getThumbWithSize(ThumbSize.MEDIUM)))));
        titleView.setText(StringUtils.trimToEmpty(stickerPack.getName()));
        itemRoot.setOnClickListener(v -> onItemClick(listener, packItem, v));
        if (packItem.getPack().isWhitelisted()) {
            shareButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        }
        shareButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(v -> onShareClick(listener, packItem, v));
        addButton.setOnClickListener(v -> onAddClick(listener, packItem, v));

        // Thumbnails are rebuilt on each bind so that a recycled row does not keep the previous
        // pack's images.
        thumbsLayout.removeAllViews();
        // The row shows at most 5 thumbnails, or fewer if the pack has fewer medium thumbnails.
        int LIMIT = 5;
        int stickers_size = stickerPack.getThumbWithSize(ThumbSize.MEDIUM).size();
        int size = Math.min(LIMIT, stickers_size);
        // count tracks how many thumbnails are shown, while idx walks the lists, and the same idx
        // indexes both the sticker list and the thumbnail list. Brand preset stickers are skipped
        // without counting. For example, with 7 thumbnails where idx 1 is a preset, the size is 5
        // and indices 0, 2, 3, 4 and 5 are shown.
        for (int count = 0, idx = 0; count < size && idx < stickers_size; ++idx) {
            // A failure on one thumbnail is swallowed and the loop moves to the next idx; if it
            // happens after count was incremented, it still uses up one of the five slots.
            try {
                String thumbStickerId = stickerPack.getStickers().get(idx).getId();
                if (!StringUtils.containsAny(thumbStickerId, "brand_preset")) {
                    ++count;
                } else {
                    continue;
                }
                LinearLayout.LayoutParams params;
                SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(context)
                        .inflate(R.layout.pack_style_item_image, thumbsLayout, false);
                params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // A weight of 1 gives each thumbnail an equal share of the row width.
                params.weight = 1;
                imageView.setLayoutParams(params);
                // The image is loaded at the size set by the inflated layout params.
                ImageLoader.loadUrlIntoFrescoSized(imageView, stickerPack.getThumbWithSize(ThumbSize.MEDIUM).get(idx), params.width, params.height);
                thumbsLayout.addView(imageView);
            } catch (Exception ignored) {
            }
        }

        // An anim value of 1 shows the animated tag; any other value hides it.
        animTagView.setVisibility(stickerPack.getAnim() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The adapter calls this right after creating the holder; each call replaces the renderer with
     * one made for the new style.
     */
    public void setUiStyle(int uiStyle) {
        Logger.d("StylePackItemViewHolder", "pack item ui style = " + uiStyle);
        this.uiStyle = uiStyle;
        promoProvider = PackRendererFactory.INSTANCE.create(uiStyle);
    }
}
