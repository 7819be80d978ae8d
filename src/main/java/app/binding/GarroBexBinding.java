/*
 * Binds the layout it inflates: an empty-state ConstraintLayout with an image and a text, plus a
 * RecyclerView named stickers, all under a ConstraintLayout root. inflate creates the tree and
 * passes it to bind. bind resolves the four children in order and throws, naming the first one not
 * found, so a returned binding always has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class GarroBexBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout empty;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final TextView emptyOops;

  @NonNull
  public final RecyclerView stickers;

  private GarroBexBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout empty, @NonNull ImageView emptyImage,
      @NonNull TextView emptyOops, @NonNull RecyclerView stickers) {
    this.rootView = rootView;
    this.empty = empty;
    this.emptyImage = emptyImage;
    this.emptyOops = emptyOops;
    this.stickers = stickers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GarroBexBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so a break leaves it at the failing id. For example,
    // if empty and empty_image resolve but empty_oops does not, the exception message names
    // empty_oops and stickers is never searched.
    int id;
    missingId: {
      id = R.id.empty;
      ConstraintLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.empty_oops;
      TextView emptyOops = ViewBindings.findChildViewById(rootView, id);
      if (emptyOops == null) {
        break missingId;
      }

      id = R.id.stickers;
      RecyclerView stickers = ViewBindings.findChildViewById(rootView, id);
      if (stickers == null) {
        break missingId;
      }

      return new GarroBexBinding((ConstraintLayout) rootView, empty, emptyImage, emptyOops,
          stickers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static GarroBexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens through addView, so the bound root
    // is always the inflated view itself. Passing true for attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sticker_select_stickers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
