/*
 * Binds an inflated sticker pack list item, rooted at a FrameLayout, to seven required children:
 * an image tag, an inner FrameLayout, four text views and a LinearLayout. bind checks them in
 * field order and throws on the first one absent, so every field of a returned binding is
 * non-null.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class StickerPackItemBinding4 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView animTag;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final TextView stickerCount;

  /**
   * Field names differ from the ids: dot comes from sticker_pack_list_item_dot, publisher and
   * title from ids with the sticker_pack_ prefix, and imageList from
   * sticker_packs_list_item_image_list. A search for a field name will therefore not find its id.
   */
  @NonNull
  public final TextView dot;

  @NonNull
  public final TextView publisher;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout imageList;

  /**
   * Parameter order must match the argument order at the end of bind. Four adjacent parameters are
   * TextView, so a swap would compile but bind the wrong text.
   */
  private StickerPackItemBinding4(@NonNull FrameLayout rootView, @NonNull ImageView animTag,
      @NonNull FrameLayout contentView, @NonNull TextView stickerCount, @NonNull TextView dot,
      @NonNull TextView publisher, @NonNull TextView title, @NonNull LinearLayout imageList) {
    this.rootView = rootView;
    this.animTag = animTag;
    this.contentView = contentView;
    this.stickerCount = stickerCount;
    this.dot = dot;
    this.publisher = publisher;
    this.title = title;
    this.imageList = imageList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerPackItemBinding4 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.anim_tag;
      ImageView animTag = ViewBindings.findChildViewById(rootView, id);
      if (animTag == null) {
        break missingId;
      }

      id = R.id.content_view;
      FrameLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      // If the dot view is missing, the error reports the id stored here, for example
      // package:id/sticker_pack_list_item_dot.
      id = R.id.sticker_pack_list_item_dot;
      TextView dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.sticker_pack_publisher;
      TextView publisher = ViewBindings.findChildViewById(rootView, id);
      if (publisher == null) {
        break missingId;
      }

      id = R.id.sticker_pack_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.sticker_packs_list_item_image_list;
      LinearLayout imageList = ViewBindings.findChildViewById(rootView, id);
      if (imageList == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the item's top element is not a FrameLayout.
      return new StickerPackItemBinding4((FrameLayout) rootView, animTag, contentView,
          stickerCount, dot, publisher, title, imageList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
