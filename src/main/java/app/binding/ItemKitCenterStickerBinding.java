/*
 * Binds a list item whose FrameLayout root contains a CardView card_view and an ImageView preview.
 * inflate builds R.layout.item_kit_center_sticker and hands the root to bind, which returns an
 * instance only when both children resolve.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class ItemKitCenterStickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView preview;

  private ItemKitCenterStickerBinding(@NonNull FrameLayout rootView, @NonNull CardView cardView,
      @NonNull ImageView preview) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists, so callers pass the parent the item will live in and
   * decide whether to attach.
   */
  @NonNull
  public static ItemKitCenterStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the returned view the item root, which bind needs for
    // its cast.
    View root = inflater.inflate(R.layout.item_kit_center_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKitCenterStickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // card_view is checked first, so a layout missing both views reports card_view.
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // ClassCastException results if the root is not a FrameLayout, before any field is set.
      return new ItemKitCenterStickerBinding((FrameLayout) rootView, cardView, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
