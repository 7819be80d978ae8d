/*
 * Binds an item layout with a ConstraintLayout root to its image, the CardView behind it, the
 * image's parent container and an item background view. bind looks the four children up by id in
 * order and throws a NullPointerException naming the first one absent. There is no inflate, so the
 * caller supplies an already inflated root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class ImageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView img;

  @NonNull
  public final CardView imgBg;

  /**
   * A nested ConstraintLayout distinct from root: it is found by the img_parent id among the
   * root's descendants rather than taken from rootView.
   */
  @NonNull
  public final ConstraintLayout imgParent;

  @NonNull
  public final View itemBg;

  private ImageItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView img,
      @NonNull CardView imgBg, @NonNull ConstraintLayout imgParent, @NonNull View itemBg) {
    this.root = root;
    this.img = img;
    this.imgBg = imgBg;
    this.imgParent = imgParent;
    this.itemBg = itemBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.img_bg;
      CardView imgBg = ViewBindings.findChildViewById(rootView, id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.img_parent;
      ConstraintLayout imgParent = ViewBindings.findChildViewById(rootView, id);
      if (imgParent == null) {
        break missingId;
      }

      id = R.id.item_bg;
      View itemBg = ViewBindings.findChildViewById(rootView, id);
      if (itemBg == null) {
        break missingId;
      }

      // All four lookups have succeeded at this point, so every field of the new binding is
      // non-null. Only the root cast can still fail.
      return new ImageItemBinding((ConstraintLayout) rootView, img, imgBg, imgParent, itemBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
