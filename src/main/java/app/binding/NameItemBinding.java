/*
 * Binds an item layout with a ConstraintLayout root to an image and a name text. bind finds
 * imageView2 and then name under the root, returning the binding or throwing a
 * NullPointerException naming the first missing id. Callers inflate the layout themselves.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class NameItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Looked up through the imageView2 id, so the field name and the resource id differ.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  private NameItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView image,
      @NonNull TextView name) {
    this.root = root;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static NameItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      id = R.id.imageView2;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Reached only when both lookups returned views. The root cast can still throw if the root
      // is not a ConstraintLayout.
      return new NameItemBinding((ConstraintLayout) rootView, image, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
