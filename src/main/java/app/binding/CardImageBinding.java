/*
 * Gives typed access to a card layout whose ConstraintLayout root holds a MaterialCardView and a
 * SimpleDraweeView. There is no inflate method, so callers inflate the layout themselves and pass
 * its root to bind. bind finds both children by id and throws with the first missing id.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.card.MaterialCardView;
import com.style.sticker.R;

public final class CardImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final SimpleDraweeView ima;

  private CardImageBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView card,
      @NonNull SimpleDraweeView ima) {
    this.rootView = rootView;
    this.card = card;
    this.ima = ima;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // card is looked up before ima, so when both are absent the exception names card.
    missingId: {
      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.ima;
      SimpleDraweeView ima = ViewBindings.findChildViewById(rootView, id);
      if (ima == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException and no
      // binding is created.
      return new CardImageBinding((ConstraintLayout) rootView, card, ima);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
