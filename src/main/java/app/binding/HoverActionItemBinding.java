/*
 * Holds typed references to the views of the item_hover_action layout, whose ConstraintLayout root
 * is stored twice: as the private root and as the public container field. inflate builds the view
 * against an optional parent and hands it to bind, which checks each required child by id and
 * throws a NullPointerException naming the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class HoverActionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView ad;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Guideline line;

  @NonNull
  public final ImageView shadow;

  private HoverActionItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView ad,
      @NonNull ConstraintLayout container, @NonNull ImageView icon, @NonNull Guideline line,
      @NonNull ImageView shadow) {
    this.rootView = rootView;
    this.ad = ad;
    this.container = container;
    this.icon = icon;
    this.line = line;
    this.shadow = shadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This class offers no one-argument overload, so callers always state the parent and whether to
   * attach. A true attachToParent needs a non-null parent.
   */
  @NonNull
  public static HoverActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hover_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HoverActionItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    missingId: {
      // The ad lookup runs before the root cast, so a layout without ad reports that id even if
      // its root is not a ConstraintLayout.
      id = R.id.ad;
      CardView ad = ViewBindings.findChildViewById(rootView, R.id.ad);
      if (ad == null) {
        break missingId;
      }

      // The root layout itself is also exposed as a field.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // This id comes from the androidx.media library's R class rather than the app's, so the
      // layout's icon view must carry that library id.
      id = androidx.media.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, androidx.media.R.id.icon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.line;
      Guideline line = ViewBindings.findChildViewById(rootView, R.id.line);
      if (line == null) {
        break missingId;
      }

      id = R.id.shadow;
      ImageView shadow = ViewBindings.findChildViewById(rootView, R.id.shadow);
      if (shadow == null) {
        break missingId;
      }

      // The same object is passed as both rootView and container, so getRoot() and container
      // return the same layout.
      return new HoverActionItemBinding(container, ad, container, icon, line, shadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
