/*
 * Binds a list cell that shows a sticker image, its creation time text and a menu button under a
 * FrameLayout root. Callers inflate the cell and pass its root to bind, which looks up
 * menu_button, sticker_image and tv_create_time in that order and throws NullPointerException
 * naming the first one not found.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

/** Views of the sticker list style -1 cell (view_sl_1): image, creation time and menu button. */
public final class ItemSlStyle1Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so whatever view carries menu_button is accepted.
   */
  @NonNull
  public final View menuButton;

  @NonNull
  public final SimpleDraweeView stickerImage;

  @NonNull
  public final TextView tvCreateTime;

  private ItemSlStyle1Binding(@NonNull FrameLayout rootView, @NonNull View menuButton,
      @NonNull SimpleDraweeView stickerImage, @NonNull TextView tvCreateTime) {
    this.rootView = rootView;
    this.menuButton = menuButton;
    this.stickerImage = stickerImage;
    this.tvCreateTime = tvCreateTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSlStyle1Binding bind(@NonNull View rootView) {
    // Holds the id just searched; with sticker_image and tv_create_time both absent, the block
    // exits at sticker_image and the message names it.
    int id;
    missingId: {
      id = R.id.menu_button;
      View menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.sticker_image;
      SimpleDraweeView stickerImage = ViewBindings.findChildViewById(rootView, id);
      if (stickerImage == null) {
        break missingId;
      }

      id = R.id.tv_create_time;
      TextView tvCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateTime == null) {
        break missingId;
      }

      // Runs only after all three children resolve; a root that is not a FrameLayout throws
      // ClassCastException.
      return new ItemSlStyle1Binding((FrameLayout) rootView, menuButton, stickerImage, tvCreateTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
