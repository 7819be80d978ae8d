/*
 * Binds an already inflated clickable card item to typed fields for its CardView, content layout
 * and image. It fails fast with the resource name of the first required child it cannot find. Only
 * bind is offered, so the caller inflates the layout and passes its root.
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

public final class ClickableCardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView clickView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView img;

  private ClickableCardItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView clickView, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView img) {
    this.rootView = rootView;
    this.clickView = clickView;
    this.contentLayout = contentLayout;
    this.img = img;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickableCardItemBinding bind(@NonNull View rootView) {
    // The id of the first missing child view is kept for the error message.
    int id;
    missingId: {
      // click_view is checked before img, so when both are absent the error names click_view.
      id = R.id.click_view;
      CardView clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      // contentLayout is the root itself rather than a looked-up child, so contentLayout and
      // getRoot() return the same view. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      return new ClickableCardItemBinding((ConstraintLayout) rootView, clickView, contentLayout,
          img);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
