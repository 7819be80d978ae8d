/*
 * Binds the image_text_item layout to four child views: an image, a content LinearLayout, an
 * overlay FrameLayout and a label. inflate builds the tree, optionally attaches it, and passes the
 * root to bind. bind checks the IDs in field order and either returns a holder with all four views
 * set or throws for the first absent one.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.libs.stickerpackuser.R;

public final class ImageTextItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout overlayLayout;

  @NonNull
  public final TextView labelView;

  private ImageTextItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconView,
      @NonNull LinearLayout contentLayout, @NonNull FrameLayout overlayLayout,
      @NonNull TextView labelView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.contentLayout = contentLayout;
    this.overlayLayout = overlayLayout;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would return the parent, and bind would then search from
    // the wrong view; attaching by addView keeps root as this layout. A non-null parent is needed
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.image_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field named iconView reads the image_view ID, which sticker_pack_edit also uses;
      // lookups stay below this root, so the shared name is harmless.
      id = R.id.image_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.text_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.overlay_layout;
      FrameLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = R.id.label_view;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      return new ImageTextItemBinding((FrameLayout) rootView, iconView, contentLayout, overlayLayout,
          labelView);
    }
    // Example: if image_view, text_layout and overlay_layout resolve but label_view does not, id
    // still holds label_view's ID and the message ends in id/label_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
