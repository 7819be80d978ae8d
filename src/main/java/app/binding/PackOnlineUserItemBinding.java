/*
 * Binds a sticker pack row whose LinearLayout root holds publisher views, counts, a title, a top
 * image and an image list. Only bind is provided, so the caller inflates the row and passes its
 * root. bind looks up all eleven children by id, in an order that differs from the field and
 * constructor order. It either returns a fully populated binding or throws naming the first id it
 * could not find.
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

public final class PackOnlineUserItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dot;

  @NonNull
  public final TextView downloadCount;

  /**
   * Looked up under the sticker_packs_list_item_image_list id. It is the tenth lookup in bind,
   * though it is the third field.
   */
  @NonNull
  public final LinearLayout imageList;

  @NonNull
  public final LinearLayout operateLayout;

  @NonNull
  public final LinearLayout publisherContainer;

  @NonNull
  public final TextView publisherName;

  @NonNull
  public final TextView shareCount;

  @NonNull
  public final TextView stickerCount;

  @NonNull
  public final TextView packTitle;

  @NonNull
  public final ImageView packTop;

  @NonNull
  public final SimpleDraweeView userAvatar;

  private PackOnlineUserItemBinding(@NonNull LinearLayout rootView, @NonNull TextView dot,
      @NonNull TextView downloadCount, @NonNull LinearLayout imageList,
      @NonNull LinearLayout operateLayout, @NonNull LinearLayout publisherContainer,
      @NonNull TextView publisherName, @NonNull TextView shareCount, @NonNull TextView stickerCount,
      @NonNull TextView packTitle, @NonNull ImageView packTop,
      @NonNull SimpleDraweeView userAvatar) {
    this.rootView = rootView;
    this.dot = dot;
    this.downloadCount = downloadCount;
    this.imageList = imageList;
    this.operateLayout = operateLayout;
    this.publisherContainer = publisherContainer;
    this.publisherName = publisherName;
    this.shareCount = shareCount;
    this.stickerCount = stickerCount;
    this.packTitle = packTitle;
    this.packTop = packTop;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackOnlineUserItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup, so a missing view leaves id pointing at that view.
    // For example, with dot2 and download_count present but operate_layout absent, the message
    // names operate_layout and later views are never searched.
    missingId: {
      // The dot field is bound from the dot2 id.
      id = R.id.dot2;
      TextView dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.download_count;
      TextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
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
      TextView publisherName = ViewBindings.findChildViewById(rootView, id);
      if (publisherName == null) {
        break missingId;
      }

      // The container is found under the sticker_pack_publisher_continer id, so the layout's id
      // must match that name exactly.
      id = R.id.sticker_pack_publisher_continer;
      LinearLayout publisherContainer = ViewBindings.findChildViewById(rootView, id);
      if (publisherContainer == null) {
        break missingId;
      }

      id = R.id.sticker_pack_title;
      TextView packTitle = ViewBindings.findChildViewById(rootView, id);
      if (packTitle == null) {
        break missingId;
      }

      id = R.id.sticker_pack_top;
      ImageView packTop = ViewBindings.findChildViewById(rootView, id);
      if (packTop == null) {
        break missingId;
      }

      id = R.id.sticker_packs_list_item_image_list;
      LinearLayout imageList = ViewBindings.findChildViewById(rootView, id);
      if (imageList == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      SimpleDraweeView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // Arguments follow constructor order, not the lookup order above. The root must be a
      // LinearLayout or the cast throws.
      return new PackOnlineUserItemBinding((LinearLayout) rootView, dot, downloadCount, imageList,
          operateLayout, publisherContainer, publisherName, shareCount, stickerCount, packTitle,
          packTop, userAvatar);
    }
    // getResourceName yields the package-qualified name of the failing id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
