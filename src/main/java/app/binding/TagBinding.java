/*
 * Wraps a MaterialCardView layout containing one TextView, tag_text, exposing the card both as the
 * root and as cardView. Only bind is offered. It needs a single lookup and throws naming tag_text
 * when that view is absent.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.style.sticker.R;

public final class TagBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView tagText;

  private TagBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cardView,
      @NonNull TextView tagText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TagBinding bind(@NonNull View rootView) {
    // The card is the root itself, and findChildViewById skips the root, so the card is cast
    // rather than looked up.
    MaterialCardView cardView = (MaterialCardView) rootView;

    TextView tagText;
    tagText = ViewBindings.findChildViewById(rootView, R.id.tag_text);
    if (tagText == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(R.id.tag_text)));
    }

    return new TagBinding(cardView, cardView, tagText);
  }
}
