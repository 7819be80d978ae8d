/*
 * Caches references to the twelve required child views of a sticker pack list row whose root is a
 * LinearLayout. No inflate method exists, so callers inflate the row themselves and pass its root
 * to bind. bind looks up each child in a fixed order, throws naming the first id it cannot find,
 * and otherwise hands every reference to the private constructor, which stores them in final
 * fields. The field names do not always match the layout ids, so any rename has to keep the ids
 * that bind searches for.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

public final class PackOnlineItemBinding implements ViewBinding {
  /**
   * Returned by getRoot, typed as LinearLayout because bind casts the passed view to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addButtonOnList;

  @NonNull
  public final TextView dot2;

  @NonNull
  public final TextView downloadCount;

  @NonNull
  public final ImageView exportButton;

  @NonNull
  public final LinearLayout normalMode;

  @NonNull
  public final LinearLayout operateLayout;

  @NonNull
  public final TextView shareCount;

  @NonNull
  public final TextView stickerCount;

  @NonNull
  public final TextView stickerPackPublisher;

  @NonNull
  public final TextView stickerPackTitle;

  @NonNull
  public final LinearLayout stickerPackImageList;

  /**
   * Unlike the ImageView fields, this one is a Fresco SimpleDraweeView, so its image is set
   * through Fresco's drawee APIs and not plain ImageView setters.
   */
  @NonNull
  public final SimpleDraweeView userAvatar;

  private PackOnlineItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView addButtonOnList,
      @NonNull TextView dot2, @NonNull TextView downloadCount, @NonNull ImageView exportButton,
      @NonNull LinearLayout normalMode, @NonNull LinearLayout operateLayout,
      @NonNull TextView shareCount, @NonNull TextView stickerCount,
      @NonNull TextView stickerPackPublisher, @NonNull TextView stickerPackTitle,
      @NonNull LinearLayout stickerPackImageList, @NonNull SimpleDraweeView userAvatar) {
    this.rootView = rootView;
    this.addButtonOnList = addButtonOnList;
    this.dot2 = dot2;
    this.downloadCount = downloadCount;
    this.exportButton = exportButton;
    this.normalMode = normalMode;
    this.operateLayout = operateLayout;
    this.shareCount = shareCount;
    this.stickerCount = stickerCount;
    this.stickerPackPublisher = stickerPackPublisher;
    this.stickerPackTitle = stickerPackTitle;
    this.stickerPackImageList = stickerPackImageList;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The only factory. The view must already be inflated and its root must be a LinearLayout.
   */
  @NonNull
  public static PackOnlineItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // id is reassigned before every lookup, so on a break it names the failed one. Example: if
    // add_button_on_list, dot2 and download_count are found but export_btn is absent, the block
    // exits with id equal to R.id.export_btn, and the exception names that resource.
    missingId: {
      id = R.id.add_button_on_list;
      ImageView addButtonOnList = ViewBindings.findChildViewById(rootView, id);
      if (addButtonOnList == null) {
        break missingId;
      }

      id = R.id.dot2;
      TextView dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }

      id = R.id.download_count;
      TextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      // The id is export_btn even though the field is exportButton; the layout must declare this
      // exact id.
      id = R.id.export_btn;
      ImageView exportButton = ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.normal_mode;
      LinearLayout normalMode = ViewBindings.findChildViewById(rootView, id);
      if (normalMode == null) {
        break missingId;
      }

      id = R.id.operate_layout;
      LinearLayout operateLayout = ViewBindings.findChildViewById(rootView, id);
      if (operateLayout == null) {
        break missingId;
      }

      id = R.id.share_count;
      TextView shareCount = ViewBindings.findChildViewById(rootView, id);
      if (shareCount == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      id = R.id.sticker_pack_publisher;
      TextView stickerPackPublisher = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackPublisher == null) {
        break missingId;
      }

      id = R.id.sticker_pack_title;
      TextView stickerPackTitle = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackTitle == null) {
        break missingId;
      }

      // The long id sticker_packs_list_item_image_list maps to the shorter field
      // stickerPackImageList.
      id = R.id.sticker_packs_list_item_image_list;
      LinearLayout stickerPackImageList = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackImageList == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      SimpleDraweeView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even after every child lookup
      // has succeeded.
      return new PackOnlineItemBinding((LinearLayout) rootView, addButtonOnList, dot2,
          downloadCount, exportButton, normalMode, operateLayout, shareCount, stickerCount,
          stickerPackPublisher, stickerPackTitle, stickerPackImageList, userAvatar);
    }
    // Reached only through a break, with id still set to the failed lookup; getResourceName gives
    // its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
