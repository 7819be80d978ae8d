/*
 * Binds an item view whose root ConstraintLayout is also exposed as the field layout, plus one
 * required ImageView. Callers inflate the view themselves and pass its root to bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class StickerImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView img;

  private StickerImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull ImageView img) {
    this.rootView = rootView;
    this.layout = layout;
    this.img = img;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // layout is the root itself, so no lookup or null check applies to it; the cast throws
      // ClassCastException when the root is of another type.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // rootView and layout refer to the same object.
      return new StickerImageBinding((ConstraintLayout) rootView, layout, img);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
