/*
 * Binds an online sticker pack row and resets every view that varies between packs, because the
 * holder is recycled. bind fills the text, the avatar and an animated-pack icon. It decides
 * whether the export button is visible from the UGC pack flags and the current user, then lets a
 * stored upload_status drive the button's animations. It rebuilds up to four thumbnails and
 * finally sets the add button from the whitelist state. Row taps are debounced; add taps are not.
 */
package app.sticker.onlinepack;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uc.UserCenter;
import com.style.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.StickerPack;

import app.AppContext;
import app.PackPermissions;
import app.packadapter.PackBaseAdapter;
import app.sticker.anim.StickerAnimations;
import app.ui.item.StickerPackItem;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ViewUtils;
import widget.ProgressLayerDrawable;
import sticker.cloud.UgcPackHelper;

public class StickerPackItemHolder extends BaseStickerHolder {
    public View rootView;
    private TextView titleView;
    private TextView publisherView;
    private SimpleDraweeView avatarView;
    private TextView fileSizeView;
    private View dotView;
    private TextView genTimeView;
    private ImageView addButton;
    private ImageView exportButton;
    private LinearLayout imageList;
    private View operateLayout;
    private TextView downloadCountView;

    public StickerPackItemHolder(View view) {
        super(view);
        rootView = view;
        titleView = view.findViewById(R.id.sticker_pack_title);
        publisherView = view.findViewById(R.id.sticker_pack_publisher);
        avatarView = view.findViewById(R.id.user_avatar);
        fileSizeView = view.findViewById(R.id.sticker_pack_filesize);
        dotView = view.findViewById(R.id.sticker_pack_list_item_dot1);
        genTimeView = view.findViewById(R.id.sticker_pack_gen_time);
        addButton = view.findViewById(R.id.add_button_on_list);
        exportButton = view.findViewById(R.id.export_btn);
        imageList = view.findViewById(R.id.sticker_packs_list_item_image_list);
        operateLayout = view.findViewById(R.id.operate_layout);
        downloadCountView = view.findViewById(R.id.download_count);
    }


    /**
     * Ignores the tap if ViewUtils marks it as a debounced repeat; otherwise it reports an item
     * click.
     */
    private static void notifyItemClicked(PackBaseAdapter.ItemActionListener<StickerPackItem> listener, StickerPackItem item, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        listener.onItemClick(item);
    }

    /**
     * Forwards add taps straight to onAddClick, with no debounce check.
     */
    private static void notifyAddClicked(PackBaseAdapter.ItemActionListener<StickerPackItem> listener, StickerPackItem item, View v) {
        listener.onAddClick(item);
    }

    /**
     * Whitelisted packs get the added icon, with click handling and the background removed. Other
     * packs get the add icon, a click listener and the theme's selectableItemBackground as touch
     * feedback; setting the listener also makes the view clickable again after a recycled
     * whitelisted bind.
     */
    private void updateAddButton(ImageView addButton, StickerPackItem item, final PackBaseAdapter.ItemActionListener<StickerPackItem> listener) {
        if (item.getData().isWhitelisted()) {
            addButton.setImageResource(R.drawable.sticker_3rdparty_added);
            addButton.setClickable(false);
            addButton.setOnClickListener(null);
            ViewUtils.setBackground(addButton, null);
        } else {
            addButton.setImageResource(R.drawable.sticker_3rdparty_add);
            addButton.setOnClickListener(v -> notifyAddClicked(listener, item, v));
            TypedValue typedValue = new TypedValue();
            // With resolveRefs set to true, resolveAttribute puts the background drawable's
            // resource id into typedValue.resourceId.
            addButton.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            addButton.setBackgroundResource(typedValue.resourceId);

        }
    }

    public void bind(StickerPackItem item, final PackBaseAdapter.ItemActionListener<StickerPackItem> listener) {
        StickerPack stickerPack = item.getData();
        Context context = publisherView.getContext();
        publisherView.setText("@" + stickerPack.obtainPublisher());
        fileSizeView.setText(Formatter.formatShortFileSize(context, stickerPack.getTotalSize()));
        // These visibility resets undo whatever an earlier bind of this recycled holder left
        // showing.
        fileSizeView.setVisibility(View.VISIBLE);
        genTimeView.setVisibility(View.GONE);
        dotView.setVisibility(View.GONE);
        downloadCountView.setVisibility(View.GONE);
        avatarView.setImageResource(R.drawable.default_avatar);
        // A boxpack extra overrides the avatar; otherwise the pack's avatar URL is loaded, falling
        // back to the default image when it is empty.
        if (item.getBooleanExtra("boxpack", false)) {
            avatarView.setImageResource(R.drawable.pack_box_icon_grey);
        } else {
            if (StringUtils.isEmpty(stickerPack.getAvatar())) {
                avatarView.setImageResource(R.drawable.default_avatar);
            } else {
                ImageLoader.loadAvatar(avatarView, stickerPack.getAvatar());
            }
        }

        Drawable drawable = null;
        if (stickerPack.isAnimatedStickerPack()) {
            drawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.main_home_pack_icon_animate);
        }
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // Passing null for a non-animated pack clears the icon left by a previous bind.
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setText(StringUtils.trimToEmpty(stickerPack.getName()));
        rootView.setOnClickListener(v -> notifyItemClicked(listener, item, v));
        // Hidden by default. It is shown only for identifiers starting with ugc_ that are not yet
        // uploaded, where the user is not the owner or the current user's id differs from the
        // publisher.
        exportButton.setVisibility(View.GONE);
        if (StringUtils.isStartWith(stickerPack.getIdentifier(), "ugc_")) {
            PackPermissions packPermissions = UgcPackHelper.getPackFlags(stickerPack.getIdentifier());
            if (!(Boolean) packPermissions.uploaded) {
                if (!(Boolean) packPermissions.owner || !TextUtils.equals(UserCenter.getInstance().getCurrentUser().getId(), stickerPack.getPublisher())) {
                    exportButton.setVisibility(View.VISIBLE);
                }
            }

        }
        // Reflects the stored upload state on the export button
        int uploadStatus = stickerPack.getExtras().getIntExtra("upload_status", 0);
        // Status 1 runs updateIconAnimated and then stores 2, so the next bind of this pack takes
        // case 2. Case 2 sets the transfer icon only when the button isn't already showing a
        // ProgressLayerDrawable, so a running progress icon is not replaced. Status 3 hides the
        // button and status 4 shows it, both with animation; any other value leaves the button as
        // set above.
        switch (uploadStatus) {
            case 3:
                StickerAnimations.hideWithAnimation(exportButton);
                break;
            case 2:
                if (!(exportButton.getDrawable() instanceof ProgressLayerDrawable)) {
                    StickerAnimations.setTransferIcon(exportButton, true, StickerAnimations.TransferType.UPLOAD);
                }
                break;
            case 1:
                StickerAnimations.updateIconAnimated(exportButton, true, StickerAnimations.TransferType.UPLOAD);
                stickerPack.getExtras().putExtra("upload_status", 2);
                break;
            case 4:
                StickerAnimations.showIconWithAnimation(exportButton, true, StickerAnimations.TransferType.UPLOAD);
                break;
            default:
                break;
        }
        operateLayout.setVisibility(View.GONE);
        imageList.removeAllViews();
        // Shows at most four thumbnails; for example, 7 stickers show 4. Each loads from the URI
        // that StickerPackLoader builds from the pack identifier and the image file name.
        int stickerSize = Math.min(4, stickerPack.getStickers().size());
        for (int i = 0; i < stickerSize; i++) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.sticker_pack_list_item_image, imageList, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) simpleDraweeView.getLayoutParams();
            // Only the right margin is replaced, which spaces the thumbnails apart.
            params.setMargins(params.leftMargin, params.topMargin,
                    imageList.getContext().getResources().getDimensionPixelSize(R.dimen.common_8), params.bottomMargin);
            simpleDraweeView.setLayoutParams(params);
            ImageLoader.loadImage(simpleDraweeView, StickerPackLoader.getStickerUri(stickerPack.getIdentifier(), stickerPack.getStickers().get(i).getImageFileName()));
            imageList.addView(simpleDraweeView);
        }
        // Runs last, so the add button reflects the item's current whitelist state.
        updateAddButton(addButton, item, listener);
    }
}
